/*
 * Plays a live stream full screen in landscape, taking the stream address and title from intent
 * extras. Before anything plays, getState asks a status endpoint through getLiveRequest. A data
 * value of "0" configures and starts NEVideoView in start(); any other value shows the finished
 * view. Network or request failures show the error view, whose replay button repeats the check. A
 * live_error_show broadcast either shows the finished view or repeats the check, but only when
 * isPath is set. onDestroy releases the player, unregisters that receiver and cancels any pending
 * request.
 */
package com.welnono.mtha_app_android.live.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.base.BaseParse;
import com.welnono.mtha_app_android.live.utils.NEMediaController;
import com.welnono.mtha_app_android.live.view.NEVideoView;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SharedPrefUtil;
import com.netease.neliveplayer.NEMediaPlayer;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 直播播放
 */
public class LivePlayerActivity extends BaseActivity {


    /**
     * Buffering prompt: showLoading makes it visible while a status request is pending,
     * closeLoading hides it, and start() also hands it to the video view as its buffer prompt.
     */
    private View mBuffer;
    public NEVideoView mVideoView;
    private ImageView mPlayBack, liveBack;
    private TextView mFileName;
    private RelativeLayout mPlayToolbar;
    private ImageView liveReplay;
    private NEMediaController mMediaController;
    private NEMediaPlayer mMediaPlayer;
    private String mVideoPath;
    private String mTitle;
    private String mDecodeType = "software";
    /**
     * Only assigned here, so start() always takes the livestream branch with buffer strategy 0.
     */
    private String mMediaType = "livestream";

    public static final int NELP_LOG_SILENT = 8;
    /**
     * Passed to setHardwareDecoder in start().
     */
    private boolean mHardware = true;
    private View liveError, liveFinish;

    /**
     * Never changed in this class; when true, onPause pauses the video and onResume restarts it
     * unless it is already paused.
     */
    private boolean pauseInBackgroud = false;//设置是否后台播放


    /**
     * Holds the last live_flag extra from a live_error_show broadcast. A value of 1 shows the
     * finished view; any other value, including the default 0, schedules a new status check.
     */
    private int liveFlag;
    /**
     * Handle of the latest request started by getLiveRequest; onDestroy cancels it if one exists.
     */
    private Callback.Cancelable cancel;


    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_live_player);
        hidenTop();
        init();
    }

    private void init() {
        mPlayBack = (ImageView) findView(R.id.player_exit);

        liveBack = (ImageView) findView(R.id.player_back);
        mFileName = (TextView) findView(R.id.file_name);
        mPlayToolbar = (RelativeLayout) findView(R.id.play_toolbar);
        mBuffer = findView(R.id.buffering_prompt);
        liveFinish = findView(R.id.relative_live_show);
        liveError = findView(R.id.linear_live_error);
        mVideoView = (NEVideoView) findView(R.id.video_view);
        liveReplay = (ImageView) findView(R.id.iv_live_replay);


    }

    @Override
    protected void initData() {
        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        IntentFilter mDynamicFilter = new IntentFilter();
        mDynamicFilter.addAction("live_error_show");
        registerReceiver(receiver, mDynamicFilter);

        mMediaPlayer = new NEMediaPlayer();
        mMediaController = new NEMediaController(mContext);
        mPlayToolbar.setVisibility(View.VISIBLE);
        mVideoPath = getIntent().getStringExtra("live_path");
        mTitle = getIntent().getStringExtra("live_title");

        if (!TextUtils.isEmpty(mTitle)){
            setFileName(mTitle);
        }
        // Only a path equal to the fixed stream address sets isPath, which enables the broadcast
        // handler. Any other path, including a missing extra (null), shows the finished view
        // straight away.
        if (!"rtmp://live.example/live/stream".equals(mVideoPath)){
            liveFinish.setVisibility(View.VISIBLE);
        }else {
            isPath = true;
        }

    }

    /**
     * Applies the view settings and then starts playback. It is called only from getState when the
     * status is "0", so each replay reapplies the same settings.
     */
    private void start(){
        if (mMediaType.equals("livestream")) {
            mVideoView.setBufferStrategy(0);
        } else {
            mVideoView.setBufferStrategy(1);
        }
        mVideoView.setMediaController(mMediaController);
        mVideoView.setBufferPrompt(mBuffer);
        mVideoView.setMediaType(mMediaType);
        mVideoView.setHardwareDecoder(mHardware);
        mVideoView.setPauseInBackground(pauseInBackgroud);
        mVideoView.setVideoPath(mVideoPath);
        // NELP_LOG_SILENT (8) is set on the separate NEMediaPlayer instance, which this class uses
        // only for the log level and the version string.
        mMediaPlayer.setLogLevel(NELP_LOG_SILENT);
        mVideoView.requestFocus();
        mVideoView.start();
        Log.i("zhibo", "Version = " + mMediaPlayer.getVersion());
    }
    @Override
    protected void setListener() {
        super.setListener();
        mPlayBack.setOnClickListener(mOnClickEvent);
        liveBack.setOnClickListener(mOnClickEvent);
        liveReplay.setOnClickListener(mOnClickEvent);
        mMediaController.setOnShownListener(mOnShowListener);
        mMediaController.setOnHiddenListener(mOnHiddenListener);
    }

    @Override
    protected void fillData() {
        super.fillData();
        showLoading();
        // Waits one second, with the loading prompt already visible, before the first status
        // check.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getState();
            }
        }, 1000);

    }

    private void showLoading(){
        if (mBuffer != null){
            mBuffer.setVisibility(View.VISIBLE);
        }
    }

    private void closeLoading(){
        if (mBuffer != null){
            mBuffer.setVisibility(View.GONE);
        }
    }



    View.OnClickListener mOnClickEvent = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Exit and back both release the player before finishing. Replay shows the loading
            // prompt, hides the error view and re-runs the status check.
            if (v.getId() == R.id.player_exit) {
                mVideoView.release_resource();
                finish();
            }else if (v.getId() == R.id.iv_live_replay){
                showLoading();
                liveError.setVisibility(View.GONE);
                getState();
            }else if (v.getId() == R.id.player_back){
                mVideoView.release_resource();
                finish();
            }
        }
    };

    NEMediaController.OnShownListener mOnShowListener = new NEMediaController.OnShownListener() {
        @Override
        public void onShown() {
            // Keeps the toolbar in step with the media controller: visible while the controller is
            // shown, INVISIBLE (still taking layout space) once it hides.
            mPlayToolbar.setVisibility(View.VISIBLE);
            mPlayToolbar.requestLayout();
            mVideoView.invalidate();
            mPlayToolbar.postInvalidate();
        }
    };

    NEMediaController.OnHiddenListener mOnHiddenListener = new NEMediaController.OnHiddenListener() {
        @Override
        public void onHidden() {
            mPlayToolbar.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Status check. When the response succeeds, a data value of "0" starts playback and any other
     * value closes. When success is false, only the loading prompt is hidden. An offline device
     * shows the error view first, and the request below is still issued.
     */
    private void getState() {
        if (!ActivityUtil.isNetworkAvailable(mContext)){
            closeLoading();
            showNoNet();
        }
        RequestParams params  = new RequestParams("http://api.fanclub.example/mao-friend-api/direct/directStatus");
        getLiveRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                closeLoading();
                if (result.success){
                    String state = result.data;
                    if ("0".equals(state)){
                        start();
                    }else {
                        close();
                    }
                }
                // Returning false makes getLiveRequest close the load dialog and toast errMsg when
                // the response has one.
                return false;

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                closeLoading();
                showNoNet();
            }
        });
    }

    /**
     * Stops playback and shows the error view that the replay button hides again.
     */
    private void showNoNet(){
        mVideoView.stopPlayback();
        mVideoView.invalidate();
        liveError.setVisibility(View.VISIBLE);

    }

    /**
     * Stops playback and shows the finished view; only a later status check can call start()
     * again.
     */
    private void close(){
        mVideoView.stopPlayback();
        mVideoView.invalidate();
        liveFinish.setVisibility(View.VISIBLE);
    }

    public void setFileName(String name) {
        mTitle = name;
        if (mFileName != null) {
            mFileName.setText(mTitle);
        }
        // Centers the title text each time a name is set.
        mFileName.setGravity(Gravity.CENTER);
    }




    @Override
    public void onStop() {
        Log.i("zhibo", "NEVideoPlayerActivity onStop");
        super.onStop();
    }

    @Override
    public void onPause() {
        Log.i("zhibo", "NEVideoPlayerActivity onPause");
        if (pauseInBackgroud) {
            mVideoView.pause();
        }
        super.onPause();
    }



    @Override
    public void onDestroy() {
        Log.i("zhibo", "NEVideoPlayerActivity onDestroy");
        mVideoView.release_resource();
        unregisterReceiver(receiver);
        if (cancel != null){
            cancel.cancel();
        }
        super.onDestroy();

    }



    @Override
    public void onStart() {
        Log.i("zhibo", "NEVideoPlayerActivity onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        // Forces landscape on every resume, before any background playback restarts.
        if (getRequestedOrientation() != android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        Log.i("zhibo", "NEVideoPlayerActivity onResume");
        if (pauseInBackgroud && !mVideoView.isPaused()) {
            mVideoView.start();
        }
        super.onResume();
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Ignored unless isPath was set in initData. For example, live_flag 1 shows the
            // finished view; live_flag 0 shows loading and re-checks the status after one second.
            if ("live_error_show".equals(intent.getAction())) {
                liveFlag = intent.getIntExtra("live_flag",0);
                if (isPath){

                    if (liveFlag == 1){
                        liveFinish.setVisibility(View.VISIBLE);
                    }else{
                        showLoading();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getState();
                            }
                        }, 1000);
                    }
                }
            }

        }
    };
    /**
     * Set to true only in initData, when the path matches the fixed stream address.
     */
    private boolean isPath ;


    /**
     * Sends a GET request with source=android appended to the query. A stored non-empty uuid is
     * sent as a Cookie header together with a JSON Content-Type; without one, cookies are turned
     * off. The response is parsed into a BaseBean and handed to the listener. A response that does
     * not parse is reported through listener.onError(null, true).
     */
    public void getLiveRequest(RequestParams params, final RequestResultListener listener) {
        String uuid = SharedPrefUtil.get("uuid", "");
        if (!TextUtils.isEmpty(uuid)) {
            params.addHeader("Cookie", "uuid=" + uuid);
            params.addHeader("Content-Type", "application/json;charset=UTF-8");
            params.setUseCookie(true);
        } else {
            params.setUseCookie(false);
        }
        params.addQueryStringParameter("source", "android");
        LogUtil.i("----" + params.toString());
        cancel = x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                isLoading = false;
                LogUtil.i("----" + result);
                // A null baseBean means the text could not be parsed, so it goes down the
                // listener's error path instead of onSuccess.
                BaseBean baseBean = BaseParse.parseBaseBean(result);
                if (baseBean != null) {
                    if (!listener.onSuccess(baseBean)){
                        closeLoadDialog();
                        if (!TextUtils.isEmpty(baseBean.errMsg))
                            showToast(baseBean.errMsg);
                    }
                } else {
                    listener.onError(null, true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                isLoading = false;
                closeLoadDialog();
                // The listener is told first, and then this method adds its own handling. Online,
                // a retry toast is shown; offline, showNoNet runs, so getState's error path can
                // show the error view twice.
                listener.onError(ex, isOnCallback);

                if (ActivityUtil.isNetworkAvailable(mContext)){
                    showToast("请求失败，请稍后重试");
                } else {
                    showNoNet();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation and completion both clear the loading flag and close the dialog,
                // just as success and error do.
                isLoading = false;
                closeLoadDialog();
            }

            @Override
            public void onFinished() {
                isLoading = false;
                closeLoadDialog();
            }
        });
    }



}
