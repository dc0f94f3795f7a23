/*
 * Shows a camera and album picker panel of fixed height 235 in the chat extension area and turns
 * its taps into chat actions. Camera and album taps pass a function-name string resource to
 * FunctionCallBack, while picked photos are sent one at a time on a java.util.Timer thread.
 * initData registers the fragment for photo-change messages, and onDetach removes the observers
 * tied to the same context. Photo-change notifications and onResume refresh the picker view, and
 * becoming visible calls notifyData on it.
 */
package cn.lorrolor.chatoperator.album;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorrolor.album.cameraselect.bean.Image;
import cn.lorrolor.chatoperator.base.BaseChatExtensionFragment;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.funcplus.FunctionCallBack;
import cn.lorrolor.uiview.CameraSelectView;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.entity.ObMsgBean;

import com.lorrolor.xnchatui.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraSelectFragment extends BaseChatExtensionFragment implements CameraSelectView.OnCameraClickListener, ObserverTools.OnObserverToolListener {
    private CameraSelectView cameraSelectView;

    @Override
    protected void initCustomData(Bundle savedInstanceState) {
    }

    @Override
    public float getContainerHeight() {
        return 235;
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nt_fragment_camera_select, container, false);
        // The field stays null until this runs, which is why onNext checks it before use.
        cameraSelectView = (CameraSelectView) view.findViewById(R.id.xn_camera_select);
        return view;
    }

    @Override
    protected void initListener() {
        cameraSelectView.setCameraClickListener(this);
    }

    @Override
    protected void initData() {
        ObserverTools.getInstance(ObMsgBean.CHAT_PHOTO_CHANGE).addXNObserver(getContext(), this);
    }

    @Override
    protected void recycle() {

    }

    @Override
    public void onClickCamera() {
        FunctionCallBack.getInstance().lorrolorCallBack(getActivity(), getActivity().getResources().getString(R.string.xn_function_camera));
    }

    @Override
    public void onClickAlbum() {
        FunctionCallBack.getInstance().lorrolorCallBack(getActivity(), getActivity().getResources().getString(R.string.xn_function_picture));
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraSelectView.refreshData();
    }

    /**
     * Reset when a batch starts; each batch tracks its own next index inside its timer task.
     */
    private int count;

    @Override
    public void onClickSendPhoto(final List<Image> list) {
        // A null or empty selection creates no timer and sends nothing.
        if (list != null && list.size() > 0) {
            count = 0;
            final Timer timer = new Timer();
            // 每隔100ms发送一张图片，全部发送后停止
            timer.schedule(new TimerTask() {
                // Each task starts its own index at 0, so two batches started close together do
                // not share progress.
                private int index;

                @Override
                public void run() {
                    if (index < list.size()) {
                        NSDKMsgUtils.getInstance().sendPicMsg(list.get(index).path, list.get(index).path, 0);
                        index++;
                    }
                    // This is a separate check rather than an else, so the run that sends the last
                    // photo also cancels the timer. With three photos, runs at about 0, 100 and
                    // 200 ms raise index to 3, and the third run stops.
                    if (index >= list.size()) {
                        timer.cancel();
                        // The list is the caller's copy of its selection.
                        list.clear();
                    }
                }
            }, 0, 100);
        }
    }

    @Override
    public void onVisiabilityChanged(boolean visiable) {
        super.onVisiabilityChanged(visiable);
        if(visiable){
            cameraSelectView.notifyData();
        }
    }

    /**
     * 相册图片变化时刷新列表
     */
    @Override
    public void onNext(int msgType, Object... msgContent) throws Exception {

        // A message handled before initView has set the view is ignored.
        if (cameraSelectView != null) {
            cameraSelectView.refreshData();
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Removal is keyed by getContext(), matching the registration made in initData.
        ObserverTools.getInstance(ObMsgBean.CHAT_PHOTO_CHANGE).deleteContextObservers(getContext());

    }
}
