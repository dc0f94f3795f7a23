/*
 * Runs the in-progress video call screen: onCreate finds the views and moves the local preview
 * container into a floating window. initData then joins the channel named by the global
 * videoTaskId through the VideoChatProxy singleton and subscribes to call-timer notifications. If
 * the proxy reports a call already running, the remote view is attached at once and the camera and
 * microphone toggles are replayed from the shared NConversationManager flags; otherwise
 * permissions are checked. Proxy callbacks post their view work to the UI thread. onDestroy
 * detaches the status listener, the timer observer and the floating window.
 */
package cn.lorrolor.chatvideo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.lorrolor.api.Lorrolor;
import cn.lorrolor.api.impl.XNSDKUICore;
import cn.lorrolor.base.NBaseActivity;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.conversation.NConversationManager;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.common.TimeTool;
import cn.lorrolor.utils.common.ToastUtils;
import cn.lorrolor.utils.common.XNUIUtils;
import cn.lorrolor.utils.entity.ObMsgBean;
import cn.lorrolor.utils.permisions.PermisionUtils;
import cn.lorrolor.videochat.IChatVideoStatusChangeListener;
import cn.lorrolor.videochat.VideoChatProxy;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.lorrolor.xnchatui.R;

/**
 * 用来做视频的添加与删除 默认开关摄像头  闪光灯  转换摄像头
 */
@NBSInstrumented
public class ChatVideoActivity extends NBaseActivity implements IChatVideoStatusChangeListener, View.OnClickListener, View.OnTouchListener, ObserverTools.OnObserverToolListener {
    private ViewGroup nt_base_layout;
    private FrameLayout remoteContainer, localContainer;
    private TextView cameraChangeTv, reversCameraTv, voiceChangeTv, kfName, timeTv;
    /**
     * Session proxy singleton, set in initData and nulled in onDestroy after its status listener
     * is detached.
     */
    private VideoChatProxy instance;
    /**
     * Shared conversation state whose camera, microphone and camera-side flags are written by the
     * toggle handlers and read back in initData.
     */
    private NConversationManager conversationManager;
    /**
     * Two control bars that are shown on a tap of the remote view and hidden again by the
     * five-second timer in hideBottomButton.
     */
    private View bottomParent, bottomParent2;
    /**
     * Owns localContainer after it is removed from the activity layout; destroyed in onDestroy.
     */
    private FloatingWindow floatingView;
    /**
     * Both torch handles are used only by lightSwitch: manager on API 23 and above, m_Camera below
     * that, kept open while lit so it can be released later.
     */
    private CameraManager manager;
    private Camera m_Camera = null;

    public ChatVideoActivity() {
    }

    /**
     * Carries no extras; the channel to join comes from global state read in initData.
     */
    public static void startActivity(Context context) {
        Intent starter = new Intent(context, ChatVideoActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int initLayout() {
        return R.layout.nt_activity_chat_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because initData hands the containers it finds to the proxy and
        // toggles its buttons.
        initView();
        initData();
    }

    /**
     * 初始化视图 以及设置按钮的选中状态
     */
    private void initView() {
        remoteContainer = (FrameLayout) findViewById(R.id.remote_video_view_container);
        cameraChangeTv = (TextView) findViewById(R.id.tv_chat_camera_change);
        voiceChangeTv = (TextView) findViewById(R.id.tv_chat_voice_change);
        reversCameraTv = (TextView) findViewById(R.id.tv_chat_revers_camera);

        localContainer = (FrameLayout) findViewById(R.id.local_video_view_container);
        nt_base_layout = (ViewGroup) findViewById(R.id.nt_base_layout);
        kfName = (TextView) findViewById(R.id.tv_chat_video_kf_name);
        bottomParent = findViewById(R.id.ll_bottom_parent);
        bottomParent2 = findViewById(R.id.ll_bottom_parent2);
        timeTv = (TextView) findViewById(R.id.tv_chat_video_time);

        // Only a click on the remote container shows the controls; onClick leaves the local
        // container's branch empty.
        localContainer.setOnClickListener(this);
        remoteContainer.setOnClickListener(this);

        // 五秒隐藏底部，仅在点击屏幕后的五秒内显示
        floatingView = new FloatingWindow(this);
        // The container is detached from the layout before being handed to the floating window,
        // since a view can have only one parent; 95 by 170 dp is converted to pixels for the
        // current screen density.
        nt_base_layout.removeView(localContainer);
        floatingView.initFloatWindow(localContainer, XNUIUtils.dip2px(this, 95), XNUIUtils.dip2px(this, 170));
        floatingView.showFloatWindow();
        // Starts the first countdown, so the controls vanish after five seconds unless the remote
        // view is tapped.
        hideBottomButton();
    }

    /**
     * 初始化视频SDK
     */
    private void initData() {
        conversationManager = NSDKMsgUtils.getInstance().getConversationManager();
        kfName.setText(conversationManager.waitername);
        String taskId = GlobalUtilFactory.getGlobalUtil().videoTaskId;
        instance = VideoChatProxy.getInstance();
        // The activity registers itself as the status listener, which is why onDestroy must call
        // destroyIChatVideoStatusChangeListener.
        instance.init(getApplicationContext(), this);
        instance.setupLocalVideo(this, localContainer);
        instance.joinChannel(taskId);
        // Subscribes to the call-timer channel; onNext with flag 2 refreshes timeTv, and onDestroy
        // removes this registration.
        ObserverTools.getInstance(ObMsgBean.CHAT_VIDEO_TIME).addXNObserver(this, this);
        // When a call is already under way, the remote view is attached now rather than waiting
        // for onFirstRemoteVideoDecoded.
        if (instance.isStarting()) {
            instance.setupRemoteVideo(getBaseContext(), remoteContainer);
            // Both buttons start unselected, so one call of a toggle handler when a flag is false
            // re-mutes that stream and writes the same false back to the flag.
            if (!conversationManager.isOpenCamera) {
                onLocalVideoMuteClicked(cameraChangeTv);
            }
            if (!conversationManager.isOpenMicrophone) {
                onLocalAudioMuteClicked(voiceChangeTv);
            }
        } else {
            // Permissions are checked only when no call was running yet.
            checkPersimission();
        }
    }

    /**
     * 6.0权限判断
     */
    private void checkPersimission() {
        // Below API 23 the camera is probed directly and the audio helper is consulted;
        // permissionFail, which closes the screen, is called when the camera probe fails or when
        // checkAudioPermission returns true.
        if (Build.VERSION.SDK_INT < 23) {
            //版本号小于6.0
            boolean cameraUsable = PermisionUtils.cameraIsCanUse();
            if (cameraUsable) {
                if (PermisionUtils.checkAudioPermission(context)) {
                    permissionFail();
                    return;
                }
            } else {
                permissionFail();
                return;

            }
        }
        // These four permissions are requested with request code 200, and a result of 1 from
        // setPermissions is handled as a refusal.
        String[] permissions6 = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,};
        // context is a base-class field; this cast requires it to be an Activity.
        Activity activity = (Activity) context;
        if (1 == XNSDKUICore.getInstance().setPermissions(activity, 200, permissions6)) {
            permissionFail();
        }
    }

    private void permissionFail() {
        ToastUtils.getInstance().showToast(context, context.getResources().getString(R.string.xn_toast_videoauthority));
        finish();
    }

    /**
     * 视频改变  view.
     *
     * @param view the view
     */
    public void onLocalVideoMuteClicked(View view) {
        TextView mediaChange = (TextView) view;
        // Selected means the camera is off. For example, a first tap from the unselected state
        // selects the button, mutes local video, switches the label and icon to the open-camera
        // action, hides the local SurfaceView and stores isOpenCamera as false.
        if (mediaChange.isSelected()) {
            mediaChange.setSelected(false);
        } else {
            mediaChange.setSelected(true);
        }
        VideoChatProxy.getInstance().muteLocalVideoStream(mediaChange.isSelected());
        mediaChange.setText(mediaChange.isSelected() ? getString(R.string.xn_video_open_camera) : getString(R.string.xn_video_close_camera));
        mediaChange.setCompoundDrawablesWithIntrinsicBounds(0, mediaChange.isSelected() ? R.drawable.nt_video_chat_video_open : R.drawable.nt_video_chat_video_close, 0, 0);
        //开启或关闭摄像头
        for (int i = 0; i < localContainer.getChildCount(); i++) {
            View childAt = localContainer.getChildAt(i);
            if (childAt instanceof SurfaceView) {
                childAt.setVisibility(mediaChange.isSelected() ? View.GONE : View.VISIBLE);
            }
        }
        // Stored inverted so that the flag means camera on, which is the sense initData reads it
        // in.
        conversationManager.isOpenCamera = !mediaChange.isSelected();
    }

    /**
     * 声音改变
     *
     * @param view the view
     */
    public void onLocalAudioMuteClicked(View view) {
        TextView voiceChange = (TextView) view;
        // Same selected-means-muted convention as the video toggle: a tap from unselected mutes
        // the microphone, shows the open-voice label and stores isOpenMicrophone as false.
        boolean selected = voiceChange.isSelected();
        if (selected) {
            voiceChange.setSelected(false);
        } else {
            voiceChange.setSelected(true);
        }
        instance.muteLocalAudioStream(voiceChange.isSelected());
        voiceChange.setText(!voiceChange.isSelected() ? getString(R.string.xn_video_close_voice) : getString(R.string.xn_video_open_voice));
        voiceChange.setCompoundDrawablesWithIntrinsicBounds(0, voiceChange.isSelected() ? R.drawable.nt_video_chat_voice_open : R.drawable.nt_video_chat_voice_close, 0, 0);
        conversationManager.isOpenMicrophone = !voiceChange.isSelected();
    }

    /**
     * On switch camera clicked.
     *
     * @param view the view
     */
    public void onSwitchCameraClicked(View view) {
        instance.switchCamera();
        // The flag records only whether an odd number of switches has been made, so it stays in
        // step with the camera as long as every switch goes through this method.
        conversationManager.isReversalCamra = !conversationManager.isReversalCamra;
    }

    /**
     * On enc call clicked.
     *
     * @param view the view
     */
    public void onEncCallClicked(View view) {
        leaveVideoChat();
    }

    private void leaveVideoChat() {
        // The channel is left before finishing; onBackClicked finishes without leaving, so the
        // session stays with the proxy.
        instance.leaveChannel();
        finish();
    }

    /**
     * On back clicked.
     *
     * @param view the view
     */
    public void onBackClicked(View view) {
        finish();
    }

    /**
     * VideoSDK监听
     *
     * @param uid
     * @param width
     * @param height
     * @param elapsed
     */
    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        // The remote view is attached on the UI thread once the first remote frame has been
        // decoded.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.setupRemoteVideo(getBaseContext(), remoteContainer);
            }
        });
    }

    @Override
    public void onUserOffline(int uid, int reason) {
        // When the remote user goes offline, the remote views are cleared and this side leaves the
        // channel too, which closes the screen.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                remoteContainer.removeAllViews();
                leaveVideoChat();
            }
        });
    }

    @Override
    public void onUserMuteVideo(final int uid, final boolean muted) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Expects the first child of remoteContainer to be the remote SurfaceView tagged
                // with its uid. With no child yet, the remote view is created; otherwise it is
                // hidden or shown only when the tag matches the uid in the callback.
                SurfaceView surfaceView = (SurfaceView) remoteContainer.getChildAt(0);
                if (surfaceView == null) {
                    instance.setupRemoteVideo(getBaseContext(), remoteContainer);
                } else {
                    Object tag = surfaceView.getTag();
                    if (tag != null && (int) tag == uid) {
                        surfaceView.setVisibility(muted ? View.GONE : View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void netError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A network error only shows a bottom toast; the call is not ended.
                ToastUtils.getInstance().showBottomToast(ChatVideoActivity.this, getString(R.string.xn_video_net_error));
            }
        });

    }

    @Override
    public int getVideoProfile() {
        // -1 is returned when no custom video profile is configured.
        return Lorrolor.getInstance().getCustomVideoProfile() != null ?
                Lorrolor.getInstance().getCustomVideoProfile().setVideoProfile() : -1;
    }

    /**
     * 隐藏底部设置
     *
     * @param v the v
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        // The try block keeps an exception in the handler from skipping the onClickEventExit call
        // below.
        try {
            int id = v.getId();
            if (id == R.id.local_video_view_container) {

            } else if (id == R.id.remote_video_view_container) {
                // A tap on the remote view shows both bars and schedules another hide five seconds
                // later.
                bottomParent.setVisibility(View.VISIBLE);
                bottomParent2.setVisibility(View.VISIBLE);
                hideBottomButton();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 用户触摸屏幕五秒后隐藏
     *
     * @param v     the v
     * @param event the event
     * @return the boolean
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press shows both bars and the release starts the five-second hide; returning false
        // leaves the event unconsumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                bottomParent.setVisibility(View.VISIBLE);
                bottomParent2.setVisibility(View.VISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                hideBottomButton();
                break;
        }
        return false;
    }

    /**
     * 发送五秒延迟隐藏底部.
     */
    private void hideBottomButton() {
        // Earlier pending hides are not removed, so whichever pending hide fires first closes both
        // bars.
        bottomParent.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomParent.setVisibility(View.GONE);
                bottomParent2.setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * 闪光灯控制 暂时先不放出来
     * 6.0及以上的手机使用camera2的手电筒模式，6.0之前的手机使用camera1的旧方法
     *
     * @param lightStatus 闪光灯当前是否开启，为true时关闭，为false时打开
     */
    private void lightSwitch(boolean lightStatus) {
        if (lightStatus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    // Camera id "0" is passed to setTorchMode, and any exception is only logged.
                    manager.setTorchMode("0", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (m_Camera != null) {
                    m_Camera.stopPreview();
                    m_Camera.release();
                    // Nulling the handle after release lets the next turn-on open a fresh camera.
                    m_Camera = null;
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    manager.setTorchMode("0", true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                PackageManager pm = this.getPackageManager();
                FeatureInfo[] features = pm.getSystemAvailableFeatures();
                for (FeatureInfo f : features) {
                    // The torch is lit only when the camera-flash feature is among the system
                    // features; the camera is opened only if none is held and is kept in m_Camera
                    // so turning off can release it.
                    if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                        if (m_Camera == null) {
                            m_Camera = Camera.open();
                        }
                        Camera.Parameters parameters = m_Camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        m_Camera.setParameters(parameters);
                        m_Camera.startPreview();
                    }

                }
            }

        }

    }

    public void onLocalFlashlightClicked(View view) {
    }

    /**
     * 关闭页面，释放视频状态监听与观察者
     */
    @Override
    protected void onDestroy() {
        // The listener is detached before the reference is dropped so the proxy stops calling into
        // this activity; the channel itself is not left here.
        if (instance != null) {
            instance.destroyIChatVideoStatusChangeListener();
            instance = null;
        }
        ObserverTools.getInstance(ObMsgBean.CHAT_VIDEO_TIME).deleteContextObservers(this);
        if (floatingView != null) {
            floatingView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onNext(int chatFlag, Object... object) throws Exception {
        // Only flag 2 is handled: the elapsed call time in seconds is read from the proxy and
        // formatted, and a value of zero leaves the label unchanged.
        switch (chatFlag) {
            case 2:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int chatVideoTime = VideoChatProxy.getInstance().getChatVideoTime();
                        if (chatVideoTime != 0) {
                            String timeStr = TimeTool.getTimeStrBySecond(chatVideoTime);
                            NLogger.t("声网").i("NtChatAgora" + "   " + "视频时间" + timeStr + chatVideoTime);
                            timeTv.setText(timeStr);
                        }
                    }
                });
                break;
        }
    }


}
