/*
 * Shows a horizontal strip of device photos from a PhotoLoader, lets the user tick photos on and
 * off, and reports album, camera and send taps to an OnCameraClickListener. The constructors
 * inflate the layout. Only when the context is an Activity do they also build the adapter and wire
 * item clicks. refreshData restarts the loader, and its callback reapplies the ticks from
 * selectImgList to the new list. images, selectImgList and each Image's isChecked flag are shared
 * state: onItemClick changes a flag and the list together, and the send tap copies the list out
 * before clearing both and resetting the button and counter.
 */
package cn.lorrolor.uiview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorrolor.album.cameraselect.CameraPhotoAdapter;
import cn.lorrolor.album.cameraselect.PhotoLoader;
import cn.lorrolor.album.cameraselect.bean.Image;
import cn.lorrolor.utils.common.XNThemeManager;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.lorrolor.xnchatui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 照片选择器
 */
@NBSInstrumented
public class CameraSelectView extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * 列表中每一项
     */
    private List<Image> images;
    /**
     * 发送按钮
     */
    private Button btnSend;
    /**
     * 数据适配器
     */
    private CameraPhotoAdapter adapter;
    /**
     * 点击的点击监听回调
     */
    private OnCameraClickListener cameraClickListener;
    /**
     * 显示选择发送图片数的textview
     */
    private TextView              tvSelectNum;
    /**
     * Photos the user has ticked, in tick order. contains and remove use Image equality, so after
     * a reload a photo stays ticked only if its new Image object equals the stored one.
     */
    private ArrayList<Image>      selectImgList = new ArrayList<>();
    /**
     * Set only when the view is built with an Activity. While it is null, refreshData does
     * nothing, and setSendClickable reads its resources.
     */
    private Activity activity;

    public CameraSelectView(Context context) {
        super(context);
        init(context);
    }

    public CameraSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CameraSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this LinearLayout, and
     * view is this same group.
     */
    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.xn_layout_camera_view, this, true);

        btnSend = view.findViewById(R.id.xn_btn_send);
        HorizontalListView list = view.findViewById(R.id.xn_list_photo);
        TextView tvAlbum = view.findViewById(R.id.xn_tv_album);
        TextView tvCamera = view.findViewById(R.id.xn_tv_camera);

        tvSelectNum = view.findViewById(R.id.xn_tv_select_num);
        tvAlbum.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        btnSend.setOnClickListener(this);

        // Outside an Activity, activity and adapter stay null and no item listener is set, so
        // nothing is ever loaded into the strip.
        if (context instanceof Activity) {
            activity = (Activity) context;
            adapter = new CameraPhotoAdapter(activity);
            list.setOnItemClickListener(this);
            list.setAdapter(adapter);
            hasPermission(activity);
        }
    }

    /**
     * 刷新
     */
    public void refreshData() {
        if (activity != null) {
            loadData(activity);
        }
    }

    /**
     * 加载数据
     * @param activity Activity
     */
    private void loadData(Activity activity) {
        // Restarting loader id 0 drops any earlier load with that id and runs a fresh query, so
        // each refresh delivers the latest photos to loadSuccess.
        activity.getLoaderManager().restartLoader(0, null, new PhotoLoader(activity, new PhotoLoader.LoadPhotoListener() {
            @Override
            public void loadSuccess(List<Image> data) {
                images = data;
                int selectCount = 0;
                for (Image image : images) {
                    if (image != null) {
                        // Rebuilds each loaded photo's tick from selectImgList, so ticks survive a
                        // reload only for photos still in that list.
                        image.isChecked = selectImgList.contains(image);
                        if (image.isChecked) {
                            selectCount++;
                        }
                    }
                }
                // When no loaded photo matches a stored one, the leftover entries are dropped and
                // the button is reset. For example, two ticked photos that no longer appear in
                // data give selectCount 0 and an empty list. If at least one still matches,
                // unmatched entries stay in the list.
                if (selectCount == 0) {
                    selectImgList.clear();
                    setSendClickable(0, false);
                }

                // The adapter gets the same list object held in images, and onItemClick indexes
                // that list by position.
                adapter.setList(data);
            }
        }));
    }

    /**
     * 判断是否有权限
     * @param context Context
     * @return boolean
     */
    private boolean hasPermission(Activity context) {
        int permission = context.checkCallingPermission("android.permission.READ_EXTERNAL_STORAGE");
        return permission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Flips the clicked photo's flag and mirrors it in selectImgList. The contains guards keep
     * duplicates out and skip removing absent entries. The instrumentation exit call runs on every
     * return path, including the early one for a null item.
     */
    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        VdsAgent.onItemClick(this, parent, view, position, id);
        // Indexes images by the click position, so images must be the same list the adapter was
        // given in loadSuccess. If a click comes before any load, images is null here.
        Image image = images.get(position);
        if (image == null) {
            NBSActionInstrumentation.onItemClickExit();
            return;
        }

        //判断是否已选中
        image.isChecked = !image.isChecked;
        if (image.isChecked) {
            //已选中,但是集合中没有
            if (!selectImgList.contains(image)) {
                selectImgList.add(image);
            }
        } else {
            //未选中,集合中存在
            if (selectImgList.contains(image)) {
                selectImgList.remove(image);
            }
        }

        boolean flag;
        // Send is enabled only while at least one photo is ticked. Ticking two photos and then
        // unticking one leaves size 1, so the button stays enabled and the counter shows 1.
        if (selectImgList.size() > 0) {
            flag = true;
        } else {
            flag = false;
        }

        setSendClickable(selectImgList.size(), flag);
        adapter.notifyDataSetChanged();
        NBSActionInstrumentation.onItemClickExit();
    }

    /**
     * 设置发送按钮是否可点击
     */
    private void setSendClickable(int length, boolean isClick) {
        // Clickability and background change together so the button's look follows whether it
        // accepts taps. The counter is filled by formatting a string resource with length as its
        // argument.
        btnSend.setClickable(isClick);
        btnSend.setBackground(XNThemeManager.getDrawable(isClick ? R.drawable.nt_fillet_button_blue
                : R.drawable.nt_radius_gray_gb));

        tvSelectNum.setText(String.format(Locale.getDefault(), activity.getResources().getString(R.string.xn_camera_select), length));
    }

    /**
     * Redraws the rows after a 200 ms delay on this view's message queue. The null check covers
     * views built without an Activity, where no adapter exists.
     */
    public void notifyData() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if(adapter != null){
                	adapter.notifyDataSetChanged();
                }
            }
        }, 200);
    }

    /**
     * 按钮的点击事件
     * @param view view
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        VdsAgent.onClick(this, view);
        // With no listener set, every button tap is ignored, including send, so ticks are kept.
        if (cameraClickListener == null) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        int clickId = view.getId();

        if (clickId == R.id.xn_tv_album) {
            cameraClickListener.onClickAlbum();
        } else if (clickId == R.id.xn_tv_camera) {
            cameraClickListener.onClickCamera();
        } else if (clickId == R.id.xn_btn_send) {
            // Send does nothing until a load has delivered a non-empty list, even if selectImgList
            // holds entries.
            if (images == null || images.size() == 0) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The listener gets a copy of selectImgList. The flags are cleared after
            // this, and the list itself is emptied here.
            cameraClickListener.onClickSendPhoto(new ArrayList<>(selectImgList));
            selectImgList.clear();
            // Clears the flag on every loaded photo so the rows match the now-empty list before
            // the adapter redraws.
            for (Image image : images) {
                if (image != null) {
                    image.isChecked = false;
                }
            }
            setSendClickable(0, false);
            adapter.notifyDataSetChanged();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void setCameraClickListener(OnCameraClickListener cameraClickListener) {
        this.cameraClickListener = cameraClickListener;
    }

    /**
     * Callbacks for the album link, the camera link and the send button. onClickSendPhoto receives
     * a copy that the view does not change afterwards.
     */
    public interface OnCameraClickListener {
        void onClickAlbum();

        void onClickCamera();

        void onClickSendPhoto(List<Image> sendList);
    }
}
