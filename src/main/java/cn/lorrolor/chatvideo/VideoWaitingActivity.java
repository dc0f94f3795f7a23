/*
 * Shows the ringing screen before a video call, either answering an invitation or placing one.
 * ACTIVITY_TYPE_CALL hides the answer button and starts the call through NSDKMsgUtils. initData
 * checks permissions, reads the type and texts from the intent, shows the agent's icon and name,
 * subscribes to the CHAT_VIDEO observer channel and loops a ringtone. The screen ends on refuse or
 * answer, on observer flags 1, 4 or 5, or on a failed network check; answering and flag 1 both
 * open ChatVideoActivity. onDestroy clears the CHAT_VIDEO observers and releases the player.
 */
package cn.lorrolor.chatvideo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorrolor.api.impl.XNSDKUICore;
import cn.lorrolor.base.NBaseActivity;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.conversation.NConversationManager;
import cn.lorrolor.utils.MD5Util;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.NetUtil;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.common.ToastUtils;
import cn.lorrolor.utils.common.XNGeneralDialog;
import cn.lorrolor.utils.entity.ObMsgBean;
import cn.lorrolor.utils.imageutil.ImageShow;
import cn.lorrolor.utils.permisions.PermisionUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.lorrolor.xnchatui.R;

/**
 * 等待接受视频邀请页面
 */
@NBSInstrumented
public class VideoWaitingActivity extends NBaseActivity implements View.OnClickListener, ObserverTools.OnObserverToolListener, NBaseActivity.OnNetWorkListener {
    private TextView hintTv, kfNameTv;
    private ImageView iconImg, loadingImg;
    private MediaPlayer mediaPlayer;
    private View anwserBtn;
    private String converId, description;
    /**
     * Values for startActivity's actvityType; only ACTIVITY_TYPE_CALL starts a call, so any other
     * value, or a missing extra (read as 0), gives the answer flow.
     */
    public static final int ACTIVITY_TYPE_ANSWER = 0,
            ACTIVITY_TYPE_CALL = 1;    //发起


    private static final String KEY_CONVER_ID = "KEY_CONVER_ID";
    private static final String KEY_DESCRIPTION = "KEY_CONVER_ID";
    private static String ACTIVITY_TYPE = "ACTIVITY_TYPE";
    private int activityType;

    public static void startActivity(Context context, int actvityType, String id, String description) {
        Intent intent = new Intent(context, VideoWaitingActivity.class);
        intent.putExtra(ACTIVITY_TYPE, actvityType);
        intent.putExtra(KEY_CONVER_ID, id);
        intent.putExtra(KEY_DESCRIPTION, description);
        // FLAG_ACTIVITY_NEW_TASK lets this screen be started from a context that is not an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int initLayout() {
        return R.layout.nt_activity_video_waiting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        checkPermission();
        setOnNetWorkListener(this);
        Intent intent = getIntent();
        activityType = intent.getIntExtra(ACTIVITY_TYPE, 0);
        converId = intent.getStringExtra(KEY_CONVER_ID);
        description = intent.getStringExtra(KEY_DESCRIPTION);
        // startVideo depends on activityType, so it has to come after the extras are read.
        startVideo();
        NConversationManager conversationManager = NSDKMsgUtils.getInstance().getConversationManager();
        // The agent icon is cached under picthumbdir with the MD5 of its URL plus ".jpg" as the
        // file name, and nt_cust_serv is given as the fallback drawable.
        ImageShow.getInstance(this)
                .DisplayImage(1,
                        GlobalUtilFactory.getGlobalUtil().picthumbdir + MD5Util.encode(conversationManager.waiterIconUrl) + ".jpg",
                        conversationManager.waiterIconUrl,
                        iconImg,
                        null, R.drawable.nt_cust_serv, R.drawable.nt_cust_serv,true, null);
        ImageShow.getInstance(this).DisplayImage(5, GlobalUtilFactory.getGlobalUtil().picthumbdir, R.drawable.nt_chat_video_waiting_loading, loadingImg);
        kfNameTv.setText(conversationManager.waitername);
        // The intent description replaces the layout's hint only when it is non-empty.
        if (!TextUtils.isEmpty(description)) {
            hintTv.setText(description);
        }
        ObserverTools instance = ObserverTools.getInstance(ObMsgBean.CHAT_VIDEO);
        // Registers for flags 1, 4 and 5 handled in onNext; onDestroy undoes this with
        // deleteObservers on the whole channel.
        instance.addXNObserver(this, this);
        // The ring loops until onDestroy releases the player.
        mediaPlayer = MediaPlayer.create(this, R.raw.ring);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }

    private void checkNet() {
        // On mobile data, a dialog lets the user back out, which finishes the screen, while
        // confirming keeps waiting; with no network at all, a toast is shown and the screen
        // closes.
        if (NetUtil.isMobileNet()) {
            XNGeneralDialog generalDialog = new XNGeneralDialog(this);
            generalDialog.builder(generalDialog, getString(R.string.xn_video_waiting_mobile_net_hint), getString(R.string.xn_confirm), getString(R.string.xn_cancel), new XNGeneralDialog.OnCustomDialogListener() {
                @Override
                public void back(String name) {
                    finish();
                }

                @Override
                public void confirm(String name) {

                }
            });
            generalDialog.show();
            VdsAgent.showDialog((Dialog) generalDialog);
        } else if (!GlobalUtilFactory.getGlobalUtil().checkNetState()) {
            ToastUtils.getInstance().showToast(this, getString(R.string.nt_exit_not_net_video_chat));
            finish();
        }
    }

    /**
     * 6.0权限判断
     */
    private boolean checkPermission() {
        // Returns true only when a check below API 23 fails; unlike the call screen,
        // permissionFail here shows a toast and does not finish.
        if (Build.VERSION.SDK_INT < 23)      //版本号小于6.0
        {
            boolean cameraUsable = PermisionUtils.cameraIsCanUse();
            if (cameraUsable) {
                if (PermisionUtils.checkAudioPermission(context)) {
                    permissionFail();
                    return true;
                }
            } else {
                permissionFail();
                return true;
            }
        }
        String[] permissions6 = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
        Activity activity = (Activity) context;
        // A result of 1 from the request with code 200 is handled as a refusal.
        if (1 == XNSDKUICore.getInstance().setPermissions(activity, 200, permissions6)) {
            permissionFail();
        }
        return false;
    }

    private void permissionFail() {
        ToastUtils.getInstance().showToast(context, context.getResources().getString(R.string.xn_toast_videoauthority));
    }

    private void startVideo() {
        // Only an outgoing call starts the chat here and hides the answer button; an incoming one
        // waits for the user to answer.
        if (activityType == ACTIVITY_TYPE_CALL) {  //发起
            anwserBtn.setVisibility(View.GONE);
            NSDKMsgUtils.getInstance().startChatVideo();
        }
    }

    private void initView() {
        View exitIv = findViewById(R.id.nt_iv_video_waiting_exit);
        iconImg = (ImageView) findViewById(R.id.nt_iv_video_waiting_kficon);
        hintTv = (TextView) findViewById(R.id.nt_tv_video_waiting_kf_hint);
        kfNameTv = (TextView) findViewById(R.id.nt_tv_video_waiting_kf_name);
        anwserBtn = findViewById(R.id.nt_iv_video_waiting_answer);
        loadingImg = (ImageView) findViewById(R.id.nt_iv_video_waiting_loading);

        anwserBtn.setOnClickListener(this);
        exitIv.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        int id = v.getId();
        // Exit refuses the invitation before closing; answer joins the chat and hands over to
        // ChatVideoActivity, finishing this screen so it is not left behind it.
        if (id == R.id.nt_iv_video_waiting_exit) {
            NSDKMsgUtils.getInstance().refuseVideoChat();
            finish();
        } else if (id == R.id.nt_iv_video_waiting_answer) {
            NSDKMsgUtils.getInstance().jionVideoChat();
            ChatVideoActivity.startActivity(this);
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 回掉监听
     *
     * @param chatFlag chatFlag
     * @param object   对象
     * @throws Exception 异常
     */
    @Override
    public void onNext(int chatFlag, Object... object) throws Exception {
        // Flag 1 opens the call screen; flag 5 just closes.
        switch (chatFlag) {
            case 1:
                ChatVideoActivity.startActivity(this);
                finish();
                break;
            case 4:
                // For flag 4, object[0] carries a text that is toasted and shown as a chat
                // message; any failure, such as an empty array, is swallowed. finish is called
                // right away while this runs later, which is why the toast uses the application
                // context.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String s = object[0].toString();
                            ToastUtils.getInstance().showToast(GlobalUtilFactory.appContext, s);
                            NSDKMsgUtils.getInstance().showRightTextMsg(s, 2);
                        } catch (Exception e) {
                        }
                    }
                });
                finish();
                break;
            case 5:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every observer on the CHAT_VIDEO channel, not only this activity's.
        ObserverTools.getInstance(ObMsgBean.CHAT_VIDEO).deleteObservers();
        mediaPlayer.release();
    }

    @Override
    public void onWIFI() {

    }

    @Override
    public void onMOBILE() {
        // Both a switch to mobile data and a network error run the same checkNet prompt or exit.
        checkNet();
    }

    @Override
    public void onERROR() {
        checkNet();
    }
}
