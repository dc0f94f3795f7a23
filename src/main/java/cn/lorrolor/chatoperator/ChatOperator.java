/*
 * Drives a chat input panel made of a text box with a send button, a speech-to-text bar, a
 * press-to-record voice button, and a container below that shows one of the fragments held in
 * mExtensionMap. The field mCurrentExtensionStatus is the state machine. setExtensionStatus
 * records the previous status and the default input status, then switchViewByCurrentStatus shows
 * or hides the keyboard, toggles the bar widgets and swaps the visible fragment, and
 * prepareEnginesForCurrentStatus stops any speech listening in progress. Fragments and shortcuts
 * report back through mExtensionHandler messages, and clicks, the edit box listeners, and speech
 * and recording callbacks feed into the same state. The host calls init first, then updateConfig
 * once conversation settings exist, and destroy last.
 */
package cn.lorrolor.chatoperator;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorrolor.api.impl.XNSDKUICore;
import cn.lorrolor.api.inf.inner.OnDefaultPlusFunctionClickListener;
import cn.lorrolor.chatoperator.album.CameraSelectFragment;
import cn.lorrolor.chatoperator.base.BaseChatExtensionFragment;
import cn.lorrolor.chatoperator.base.EmptyFragment;
import cn.lorrolor.chatoperator.base.IChatControl;
import cn.lorrolor.chatoperator.base.IChatOperatorEvent;
import cn.lorrolor.chatoperator.emoji.EmojiFragment;
import cn.lorrolor.chatoperator.plus.PlusFuncFragment;
import cn.lorrolor.chatoperator.stt.SttEditFragment;
import cn.lorrolor.chatoperator.util.InputHeightUtil;
import cn.lorrolor.chatoperator.util.PermissionUtil;
import cn.lorrolor.chatoperator.util.VersionUtil;
import cn.lorrolor.chatoperator.view.ColumnView;
import cn.lorrolor.chatoperator.voice.VoiceMsgContract;
import cn.lorrolor.chatoperator.voice.VoiceMsgFragment;
import cn.lorrolor.chatoperator.voice.VoicePresenterImpl;
import cn.lorrolor.chatoperator.voice.VoiceRemindPop;
import cn.lorrolor.chatoperator.wave.JDWaveView;
import cn.lorrolor.chatuicore.NChatUIUtil;
import cn.lorrolor.chatuicore.NSDKMsgUtils;
import cn.lorrolor.conversation.NConversationManager;
import cn.lorrolor.evaluation.EvaluationActivity;
import cn.lorrolor.funcplus.FunctionSettingsBody;
import cn.lorrolor.inputguide.InputGuideAdapter;
import cn.lorrolor.inputguide.InputGuideBean;
import cn.lorrolor.inputguide.InputGuideContract;
import cn.lorrolor.inputguide.InputGuidePresenterImpl;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.nsettings.NtSettingsActivity;
import cn.lorrolor.stt.ISttPresenter;
import cn.lorrolor.stt.ISttView;
import cn.lorrolor.stt.SttProxy;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.ObserverTools;
import cn.lorrolor.utils.common.ToastUtils;
import cn.lorrolor.utils.common.XNGeneralDialog;
import cn.lorrolor.utils.common.XNThemeManager;
import cn.lorrolor.utils.common.XNTimer;
import cn.lorrolor.utils.common.XNUIUtils;
import cn.lorrolor.utils.entity.ObMsgBean;
import cn.lorrolor.video.RecordVideoActivity;
import cn.lorrolor.videochat.VideoChatProxy;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.lorrolor.xnchatui.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 面板整体，负责对下方展示进行直接控制
 */
@NBSInstrumented
public class ChatOperator extends FrameLayout implements IChatControl, IChatOperatorEvent, OnDefaultPlusFunctionClickListener, ISttView, VoiceMsgContract.IVoiceView, InputGuideContract.InputGuideView<InputGuideContract.InputGuidePresenter>, View.OnClickListener {
    private static final boolean SHOW_TRANS_TOP = false;
    /**
     * 当前处于的扩展状态
     */
    private ExtensionStatus mCurrentExtensionStatus = ExtensionStatus.HIDE;
    /**
     * 上一个处于的扩展状态
     */
    private ExtensionStatus mLastExtensionStatus = ExtensionStatus.INPUT;
    /**
     * 处于文字扩展状态后展示的输入和语音状态，此状态和键盘输入有关联
     */
    private ExtensionStatus mDefaultInputStatus =ExtensionStatus.INPUT;
    /**
     * Taken from the application context in initView and used for every soft keyboard show or hide
     * in this class, so it stays null until init has run.
     */
    public InputMethodManager mInputMethodManager;
    /**
     * 保存输入法高度
     */
    private int mInputHeight;
    private ImageButton mBtnSend;
    /**
     * These views and the ones around them are looked up once in initView; a lookup that fails
     * leaves the field null, because initView catches exceptions.
     */
    private ImageView mBtnVoice, mBtnTransfer, mBtnSttDirect, mBtnPlus;
    private TextView mBtnVoiceRecord;

    private EditText mEditTextContent;

    // 扩展容器，各种扩展布局可以通过此容器来进行展示
    private FrameLayout mExtensionContainer;
    // 功能快捷键
    private GridView mGridView;
    // 输入框周围的容器
    private View mLlEditContainer;
    private ColumnView mCv;
    private JDWaveView mWv;
    // 上面部分的布局
    private View mAboveElement;
    // 联想结果展示视图
    private ListView mLvGuide;
    /**
     * init sets both this and mActivity to the same host activity; destroy clears both, and
     * mContext being null makes onDefaultPlusFunctionClick ignore clicks.
     */
    private Context mContext;
    private FragmentActivity mActivity;

    // 是否拦截状态切换
    private boolean mInterceptStatusChange;
    /**
     * Comes from the host activity in initFragmentManager; switchExtensionByCurrentStatus does
     * nothing while it is null.
     */
    private FragmentManager mFragmentManager;
    // 扩展状态与扩展布局的映射
    private Map<ExtensionStatus, BaseChatExtensionFragment> mExtensionMap;
    /**
     * Rebuilt by initAnim every time the panel becomes visible, and shown on mBtnSttDirect between
     * onBeginOfSpeech and onEndOfSpeech.
     */
    private AnimationDrawable mSttAnim;
    /**
     * Null when SttProxy.kernal() returns nothing, and every use is null-checked; while it is
     * null, initSttMode treats speech recognition as disabled and hides mBtnVoice.
     */
    private ISttPresenter mSttKernal;
    /**
     * Holds the result of the last checkPermission call, which is the value that method returns.
     */
    private boolean mPermissionGranted;
    private VoiceRemindPop mVoiceRemindPop;
    /**
     * Created only during the first updateConfig, so shortcut resets and intercept notices are
     * skipped before then.
     */
    private ExtensionShortcut mExtensionShortcut;
    private InputGuideContract.InputGuidePresenter mInputGuidePresenter;
    private InputGuideAdapter mInputGuideAdapter;
    /**
     * Invoked by checkHide on every status change to anything other than HIDE; destroy clears it.
     */
    private OnEditClickListener onEditClickListener;

    /**
     * Host callback fired when the panel leaves the hidden status.
     */
    public interface OnEditClickListener {
        void onEditClick();
    }

    /**
     * None of the constructors builds the panel; views, fragments and listeners only exist after
     * init(activity, aboveElement).
     */
    public ChatOperator(@NonNull Context context) {
        super(context);
    }

    public ChatOperator(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatOperator(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Releases the speech engine when the view leaves the window; other cleanup happens in
     * destroy, which the host calls.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mSttKernal != null) {
            mSttKernal.destroy();
        }
    }

    /**
     * Each time this view becomes visible, the animation is rebuilt and the current status is
     * applied again so the bar widgets and fragment match it. If this fires before init has looked
     * up the views, the status switch throws and the catch absorbs it.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (visibility == VISIBLE) {
            try{
                initAnim();
                setExtensionStatus(mCurrentExtensionStatus);

            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Requires mActivity, so init assigns it before calling this.
     */
    private void initFragmentManager() {
        mFragmentManager = mActivity.getSupportFragmentManager();
    }

    /**
     * 最基础的初始化，进行各种布局的初步展示
     */
    private void initView() {
        try{
            mInputMethodManager = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            LayoutInflater.from(getContext()).inflate(R.layout.nt_chat_operator_frame, this, true);
            mWv = (JDWaveView) findViewById(R.id.wv);
            mBtnSttDirect = (ImageView) findViewById(R.id.btn_stt_direct);
            mCv = (ColumnView) findViewById(R.id.btn_stt_cv);

            // 底部控件
            mLlEditContainer = findViewById(R.id.ll_edit_container);
            mBtnVoice = (ImageView) findViewById(R.id.btn_voice);
            mBtnTransfer = (ImageView) findViewById(R.id.btn_transfer);
            mBtnVoiceRecord = (TextView) findViewById(R.id.btn_voice_record);
            mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
            mBtnPlus = (ImageView) findViewById(R.id.btn_plus);
            mBtnSend = (ImageButton) findViewById(R.id.btn_send);
            // 扩展布局容器
            mExtensionContainer = (FrameLayout) findViewById(R.id.fl_extension_container);
            ViewGroup llWv = (ViewGroup) findViewById(R.id.ll_wv);
            // 快捷按钮
            mGridView = (GridView) findViewById(R.id.nt_chat_grid_bottom_navigation);

            // 输入联想
            mLvGuide = (ListView) findViewById(R.id.lv_guide);

            initAnim();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 初始化动画
     */
    private void initAnim(){
        mSttAnim = new AnimationDrawable();
        mSttAnim.addFrame(XNThemeManager.getDrawable(R.drawable.nt_voice_stt_small_talk1), 350);
        mSttAnim.addFrame(XNThemeManager.getDrawable(R.drawable.nt_voice_stt_small_talk2), 350);
        mSttAnim.addFrame(XNThemeManager.getDrawable(R.drawable.nt_voice_stt_small_talk3), 350);
        mSttAnim.setOneShot(false);
    }

    /**
     * 初始化扩展fragment
     */
    private void initExtensions() {
        initExtensionMap();
    }

    /**
     * 初始化扩展的map对象
     */
    private void initExtensionMap() {
        try{
            mExtensionMap = new HashMap<>();
            // 取到六个布局的fragment对象
            BaseChatExtensionFragment funcFragment = new PlusFuncFragment();
            BaseChatExtensionFragment emojiFragment = new EmojiFragment();
            BaseChatExtensionFragment emptyFragment = new EmptyFragment();
            BaseChatExtensionFragment voiceMsgFragment = new VoiceMsgFragment();
            BaseChatExtensionFragment sttEditFragment = new SttEditFragment();
            BaseChatExtensionFragment cameraSelectFragment = new CameraSelectFragment();
            mExtensionMap.put(ExtensionStatus.HIDE, emptyFragment);
            mExtensionMap.put(ExtensionStatus.INPUT, emptyFragment);
            mExtensionMap.put(ExtensionStatus.VOICE, emptyFragment);
            mExtensionMap.put(ExtensionStatus.STT_EDIT, sttEditFragment);
            mExtensionMap.put(ExtensionStatus.STT_SEND, emptyFragment);
            mExtensionMap.put(ExtensionStatus.EMOJI, emojiFragment);
            mExtensionMap.put(ExtensionStatus.PLUS, funcFragment);
            mExtensionMap.put(ExtensionStatus.ALBUM,cameraSelectFragment);
            // 通过fragmentManager进行布局的添加
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            // 使用set进行唯一值的获取
            HashSet<BaseChatExtensionFragment> fragments = new HashSet<>(mExtensionMap.values());
            // Deduplicating through the set means each fragment is added to the container exactly
            // once. Each one receives the value 100, the handler and the edit box, and is hidden
            // in the same transaction, so nothing shows until switchExtensionByCurrentStatus picks
            // one.
            for (BaseChatExtensionFragment fragment : fragments) {
                fragment.setChatArguments(100, mExtensionHandler, mEditTextContent);
                VdsAgent.onFragmentTransactionAdd(fragmentTransaction,R.id.fl_extension_container,fragment,fragmentTransaction.add(R.id.fl_extension_container, fragment));
                fragmentTransaction.hide(fragment);
            }

            // Allowing state loss lets this commit go through without throwing when the activity
            // has already saved its state.
            fragmentTransaction.commitAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Registers the keyboard height probe, the edit box touch handling, the button clicks and the
     * text watcher. All of them depend on the views found in initView.
     */
    private void initListener() {
        try{
            // 获取输入法高度的监听，此输入法高度为真实高度
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // Every layout pass schedules a check 200 ms later, which gives the keyboard
                    // time to settle before its height is read.
                    mExtensionHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (InputHeightUtil.isSoftInputOnShow(mActivity)) {
                                    int inputHeight = InputHeightUtil.getInputHeight(mActivity);

                                    // A zero reading is skipped, so the last known height is kept.
                                    if(inputHeight != 0){
                                        mInputHeight = inputHeight;
                                    }

                                    return ;
                                }

                            return ;
                        }
                    },200);

                }
            });

            // Only touches on the edit box are handled. While isTouchVoice is set the touch is
            // consumed entirely. Otherwise ACTION_DOWN either folds the keyboard away, if status
            // changes are locked, or switches to INPUT. Returning false lets the EditText still
            // process the touch itself.
            onTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (v.getId() == R.id.et_sendmessage) {
                        if (NSDKMsgUtils.getInstance().getConversationManager().isTouchVoice) {
                            return true;
                        } else {
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                if (mInterceptStatusChange) {
                                    hideInputSmoothly();
                                } else {
                                    changeToInputFromOtherStatus();
                                }
                            }
                        }
                    }
                    return false;
                }
            };


            // A single click handler, onClick, serves the STT, voice, transfer, plus and send
            // buttons and tells them apart by view id.
            mEditTextContent.setOnTouchListener(onTouchListener);
            mBtnSttDirect.setOnClickListener(this);
            mBtnVoice.setOnClickListener(this);
            mBtnTransfer.setOnClickListener(this);
            mBtnPlus.setOnClickListener(this);
            mBtnSend.setOnClickListener(this);
            mEditTextContent.addTextChangedListener(mTextWatcher);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The voice presenter drives the press-to-record button and calls the IVoiceView methods at
     * the end of this class; the popup mirrors those events.
     */
    private void initVoiceKernal() {
        mVoicePresenter = new VoicePresenterImpl(mContext);
        mVoicePresenter.bindView(this, mBtnVoiceRecord);
        mVoiceRemindPop = new VoiceRemindPop(getContext());
    }

    /**
     * The engine is only initialised when a GlobalUtil is available; otherwise the kernel stays
     * set but is never initialised here.
     */
    private void initSttKernal() {
        mSttKernal = SttProxy.kernal();
        if (mSttKernal != null) {
            GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
            if(globalUtil != null) {
                mSttKernal.init(getContext().getApplicationContext(),globalUtil.xfyunAppKey,null);
            }
        }
    }

    /**
     * 初始化输入联想功能
     */
    private void initInputGuide() {
        try{
            mInputGuidePresenter = new InputGuidePresenterImpl(getContext(), this);
            mInputGuideAdapter = new InputGuideAdapter();
            if (mLvGuide != null) {
                mLvGuide.setAdapter(mInputGuideAdapter);
                mLvGuide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @Instrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        NBSActionInstrumentation.onItemClickEnter(view, position, this);
                        VdsAgent.onItemClick(this, parent, view, position, id);
                        if (mLvGuide != null) {
                            ListAdapter adapter = mLvGuide.getAdapter();
                            if(adapter != null && adapter instanceof InputGuideAdapter) {
                                String guide = ((InputGuideAdapter) adapter).getItem(position);
                                // The presenter decides whether tapping a suggestion sends it at
                                // once or only places it in the edit box; either way the
                                // suggestion list is then emptied.
                                if (mInputGuidePresenter.sendDirectlyOnGuideClicked()) {
                                    sendGuideItem(guide);
                                } else {
                                    replaceEditContentByGuideItem(guide);
                                }
                                hideInputGuideArea();
                            }
                        }
                        NBSActionInstrumentation.onItemClickExit();
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 更新加号中的功能选项
     */
    private void updateFuncsInPlus(boolean isRobot, boolean showTrans) {
        // 清空默认功能
        XNSDKUICore.getInstance().clearAllDefaultPlusFunctions();

        NConversationManager converMag = NSDKMsgUtils.getInstance().getConversationManager();
        if (isRobot && converMag != null) {
            // One flag controls both the album and the camera entries.
            if(converMag.enable_picture == 1) {
                //启用图片
                XNSDKUICore.getInstance()
                        .addSystemPlusFunction(null
                                , getContext().getString(R.string.xn_function_album), R.drawable.nt_chat_icon_album, false, 0);

                XNSDKUICore.getInstance()
                        .addSystemPlusFunction(RecordVideoActivity.class
                                , getContext().getString(R.string.xn_function_camera), R.drawable.nt_chat_icon_camera, false, 0);

            }
            if(converMag.enable_smallVideo == 1) {
                //启用小视频
                XNSDKUICore.getInstance()
                        .addSystemPlusFunction(RecordVideoActivity.class
                                , getContext().getString(R.string.xn_function_video), R.drawable.nt_chat_icon_video, false, 0);
            }
            if(converMag.enable_face == 1) {
                //启用表情
                XNSDKUICore.getInstance()
                        .addSystemPlusFunction(null
                                , getContext().getString(R.string.xn_function_emoji), R.drawable.nt_chat_icon_emoji, false, 0);
            }
            if(converMag.enable_voiceInfo == 1) {
                //启用语音
                XNSDKUICore.getInstance()
                        .addSystemPlusFunction(null
                                , getContext().getString(R.string.xn_function_voice), R.drawable.nt_chat_icon_voice, false, 0);
            }
            if(converMag.enable_evaluate == 1) {
                //启用评价
                XNSDKUICore.getInstance()
                        .addSystemPlusFunction(EvaluationActivity.class
                                , getContext().getString(R.string.xn_function_evaluate), R.drawable.nt_chat_icon_evaluation, false, 0);
            }
            if(showTrans) {
                XNSDKUICore.getInstance()
                        .addSystemPlusFunction(null
                                , getContext().getString(R.string.xn_function_trans), R.drawable.nt_chat_icon_trans_hum, false, 0);
            }
        } else{
            // converMag may be null on this path.
            if (converMag != null && converMag.enable_voiceInfo == 1) {
                //启用语音
                XNSDKUICore.getInstance()
                        .addSystemPlusFunction(null
                                , getContext().getString(R.string.xn_function_voice), R.drawable.nt_chat_icon_voice, false, 0);
            }
        }

        // 添加自定义功能
        mCustomFuncList.clear();
        mCustomFuncList.addAll(XNSDKUICore.getInstance().getAllDefinePlusFunctions());
        for (FunctionSettingsBody funcSettingsBody : mCustomFuncList) {
            // 添加自定义功能
            XNSDKUICore.getInstance()
                    .addSystemPlusFunction(funcSettingsBody.functionClass, funcSettingsBody.functionName, funcSettingsBody.functionIcon, funcSettingsBody.isDefineFunc, 0);
        }

        // 添加设置功能
        XNSDKUICore.getInstance()
                .addSystemPlusFunction(NtSettingsActivity.class
                        , getContext().getString(R.string.xn_function_setting), R.drawable.nt_chat_setting_icon, false, 0);

        // Routes taps on the default entries back to onDefaultPlusFunctionClick in this class.
        NSDKMsgUtils.getInstance().setOnDefaultPlusFuncClickListener(this);
        NChatUIUtil.getIns().setFunctionsClick(mContext);

        // 通知fragment更新展示
        if(mExtensionMap != null ) {
            // The plus fragment is told to redraw its list only if the map already exists; before
            // initExtensions runs, the rebuilt list is only stored.
            BaseChatExtensionFragment fragment = mExtensionMap.get(ExtensionStatus.PLUS);
            if(fragment != null && fragment instanceof PlusFuncFragment) {
                ((PlusFuncFragment)fragment).updateFuncs();
            }
        }
    }

    /**
     * 必须在configUpdate后调用
     */
    private void initFuncShortcut() {
        // Shortcuts in the grid post their requests to mExtensionHandler in the same way the
        // fragments do.
        mExtensionShortcut = new ExtensionShortcut(mContext, mGridView, mExtensionHandler);
    }

    /**
     * The voice button is shown only when the conversation enables recognition and an engine
     * exists. Position 0 makes speech send results directly, so all three status fields start at
     * STT_SEND; position 1 starts hidden in edit mode. Any other position shows the button but
     * leaves the mode and statuses unchanged, and a null conversation manager changes nothing at
     * all.
     */
    private void initSttMode() {
        NConversationManager converMag = NSDKMsgUtils.getInstance().getConversationManager();
        boolean enableStt;
        if(converMag != null) {
            enableStt = converMag.enable_voice_recognition != 0 && mSttKernal != null;
            if (enableStt) {
                mBtnVoice.setVisibility(View.VISIBLE);
                if (converMag.voice_recognition_position == 0) {
                    mSttModeSendDirectly = true;
                    mCurrentExtensionStatus = ExtensionStatus.STT_SEND;
                    mLastExtensionStatus = ExtensionStatus.STT_SEND;
                    mDefaultInputStatus = ExtensionStatus.STT_SEND;
                } else if (converMag.voice_recognition_position == 1) {
                    mSttModeSendDirectly = false;
                    mCurrentExtensionStatus = ExtensionStatus.HIDE;
                    mLastExtensionStatus = ExtensionStatus.INPUT;
                    mDefaultInputStatus = ExtensionStatus.INPUT;
                }
            } else {
                mBtnVoice.setVisibility(GONE);
                mCurrentExtensionStatus = ExtensionStatus.HIDE;
                mLastExtensionStatus = ExtensionStatus.INPUT;
                mDefaultInputStatus = ExtensionStatus.INPUT;
            }
        }

    }

    /**
     * 必须在configUpdate后调用
     */
    private void updateFuncsShortcut() {
        // Does nothing until the first updateConfig has created the shortcut helper.
        if(mExtensionShortcut != null) {
            mExtensionShortcut.setData(NChatUIUtil.getIns().getChatBottomList(mActivity));
        }
    }

    private ExtensionStatus getSttStatusByMode() {
        // The voice button opens STT_SEND when speech sends directly and STT_EDIT when it fills
        // the edit box first.
        return mSttModeSendDirectly ? ExtensionStatus.STT_SEND : ExtensionStatus.STT_EDIT;
    }

    /**
     * 根据机器人的状态刷新界面显示
     */
    private void switchViewByRobot() {
        // A waiterType of 3 counts as a robot, and enable_staffservice equal to 1 puts the
        // transfer entry in the plus menu. The grid visibility change is posted to
        // mExtensionHandler, whose looper belongs to the thread that constructed this view.
        GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
        NConversationManager converMag = NSDKMsgUtils.getInstance().getConversationManager();

        if (globalUtil != null && converMag != null) {
            final boolean isRobot = converMag.waiterType == 3;
            updateFuncsInPlus(isRobot, converMag.enable_staffservice == 1);
            mExtensionHandler.post(new Runnable() {
                @Override
                public void run() {
                    //机器人隐藏快捷入口
                    mGridView.setVisibility(isRobot ? View.GONE : View.VISIBLE);
                }
            });
        }

    }

    // -------------------------- 事件处理 ---------------------------------------
    private boolean mSttModeSendDirectly;
    /**
     * True from onBeginOfSpeech until onEndOfSpeech; onClick reads it to decide whether the STT
     * button stops or starts listening.
     */
    private boolean mIsOnStt;
    /**
     * Collects partial recognition results until the final chunk arrives in onResult.
     */
    private String mSttResultStr;
    /**
     * Set once the first updateConfig has completed its one-time setup, which makes later calls
     * skip that block.
     */
    private boolean mIsFirstUpdateOfConfig;
    private VoiceMsgContract.IVoicePresenter mVoicePresenter;
    /**
     * Kept in a field so destroy can drop it after detaching it from the edit box.
     */
    private View.OnTouchListener onTouchListener;

    /**
     * 拦截状态切换，保持之前的状态不变
     *
     * @param intercept 是否拦截
     */
    private void interceptStatusChange(boolean intercept) {
        mInterceptStatusChange = intercept;
        if(mExtensionShortcut != null) {
            mExtensionShortcut.onInterceptStatusChanged(intercept);
        }
        if (mActivity != null) {
            if (mInterceptStatusChange) {
                mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

        if (mEditTextContent != null) {
        }
    }

    /**
     * 从其它状态进入到输入框
     */
    private void changeToInputFromOtherStatus() {
        setExtensionStatus(ExtensionStatus.INPUT);
    }

    /**
     * 目标的状态改变，改变的话到输入状态，否则变回去
     *
     * @param target 目标变化
     */
    private void toggleExtensionStatusWithInput(ExtensionStatus target) {
        toggleExtensionStatusWithTargetStatus(target, ExtensionStatus.INPUT);
    }

    /**
     * 目标的状态改变，改变的话到语音识别发送状态，否则变回去
     *
     * @param target 目标变化
     */
    private void toggleExtensionStatusWithSttSend(ExtensionStatus target) {
        toggleExtensionStatusWithTargetStatus(target, ExtensionStatus.STT_SEND);
    }

    /**
     * 目标的状态改变，改变的话到隐藏状态，否则变回去
     *
     * @param target 目标变化
     */
    private void toggleExtensionStatusWithHide(ExtensionStatus target) {
        toggleExtensionStatusWithTargetStatus(target, ExtensionStatus.HIDE);
    }

    /**
     * 当前状态和目标状态相同为切换状态
     *
     * @param target 目标变化
     * @param dest   目标改变变到的状态
     */
    private void toggleExtensionStatusWithTargetStatus(ExtensionStatus target,
                                                       ExtensionStatus dest) {
        if (target == null || dest == null) {
            return;
        }
        if (target.equals(mCurrentExtensionStatus)) {
            setExtensionStatus(dest);
        } else {
            setExtensionStatus(target);
        }
    }

    /**
     * 设置当前的扩展状态
     *
     * @param target 目标扩展状态
     */
    private void setExtensionStatus(ExtensionStatus target) {
        if (target == null || mInterceptStatusChange) {
            return;
        }
        mLastExtensionStatus = mCurrentExtensionStatus;
        mCurrentExtensionStatus = target;
        if (ExtensionStatus.STT_SEND.equals(target)) {
            mDefaultInputStatus = ExtensionStatus.STT_SEND;
        } else if (ExtensionStatus.INPUT.equals(target)
                || ExtensionStatus.EMOJI.equals(target)
                || ExtensionStatus.ALBUM.equals(target)
                || ExtensionStatus.VOICE.equals(target)) {
            mDefaultInputStatus = ExtensionStatus.INPUT;
        }

        switchViewByCurrentStatus();
        if(mExtensionShortcut != null) {
            mExtensionShortcut.resetCheck(target);
        }
        prepareEnginesForCurrentStatus(target);
    }

    /**
     * 因为语音和表情之类的引擎互斥，所以需要每次初始化不同的状态
     *
     * @param target 目标状态
     */
    private void prepareEnginesForCurrentStatus(ExtensionStatus target) {
        if (mSttKernal != null) {
            if (ExtensionStatus.STT_SEND.equals(target)) {
                // 语音识别结果回调到当前面板
                mSttKernal.setViewListener(this);
            }
            if (mSttKernal.isListening()) {
                mSttKernal.stopListening();
            }
        }
    }

    /**
     * 切换扩展面板
     */
    private void switchExtensionByCurrentStatus() {
        try{
            if (mExtensionMap == null) {
                initExtensions();
            }
            if (mFragmentManager != null) {
                FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
                for (BaseChatExtensionFragment baseChatExtensionFragment : mExtensionMap.values()) {
                    if (baseChatExtensionFragment.equals(mExtensionMap.get(mCurrentExtensionStatus))) {
                        VdsAgent.onFragmentShow(fragmentTransaction,baseChatExtensionFragment,fragmentTransaction.show(baseChatExtensionFragment));
                        baseChatExtensionFragment.onVisiabilityChanged(true);
                    } else {
                        fragmentTransaction.hide(baseChatExtensionFragment);
                        baseChatExtensionFragment.onVisiabilityChanged(false);
                    }
                }
                fragmentTransaction.commitAllowingStateLoss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 改变面板的可见性
     */
    private void switchViewByCurrentStatus() {


        // 输入联想布局隐藏
        hideInputGuideArea();
        // 是否隐藏判断
        checkHide();
        // 是否显示输入判断
        checkInput();
        // 是否显示语音判断
        checkVoice();
        // 是否display加号判断
        checkPlus();
        // check是否语音识别发送状态
        checkStt();
    }

    /**
     * 是否隐藏判断
     */
    private void checkHide(){
        if(!ExtensionStatus.HIDE.equals(mCurrentExtensionStatus)) {
            if(onEditClickListener != null){
                onEditClickListener.onEditClick();
            }
        }
    }

    /**
     * 是否显示输入判断
     */
    private void checkInput(){
        if (!ExtensionStatus.INPUT.equals(mLastExtensionStatus) && !ExtensionStatus.INPUT.equals(mCurrentExtensionStatus)) {
            // 上一个和当前都不是输入状态，直接切换扩展面板
            hideInputImmidiatelyIfNeeded();
            setProperContainerHeight();
            switchExtensionByCurrentStatus();
        } else if (ExtensionStatus.INPUT.equals(mCurrentExtensionStatus)) {
            // 切换到输入状态且输入法未显示时，弹出输入法
            if (!InputHeightUtil.isSoftInputOnShow(mActivity)) {
                mEditTextContent.requestFocus();
                showInputSmoothly();
            }
        } else {
            // 从输入状态切走，先收起输入法
            hideInputSmoothly();
        }
    }

    /**
     * 是否显示语音判断
     */
    private void checkVoice(){
        if (ExtensionStatus.VOICE.equals(mCurrentExtensionStatus)) {
            mBtnVoiceRecord.setVisibility(VISIBLE);
            mLlEditContainer.setVisibility(GONE);
        } else {
            mBtnVoiceRecord.setVisibility(GONE);
            mLlEditContainer.setVisibility(VISIBLE);
        }
    }

    /**
     * 是否display加号判断
     */
    private void checkPlus(){
        if (mBtnPlus != null) {
            mBtnPlus.setImageDrawable(XNThemeManager.getDrawable(
                    ExtensionStatus.PLUS.equals(mCurrentExtensionStatus) ?
                            R.drawable.nt_chat_btn_hide : R.drawable.nt_chat_btn_plus));
        }
    }

    /**
     * check是否语音识别发送状态
     */
    private void checkStt(){
        if (ExtensionStatus.STT_SEND.equals(mCurrentExtensionStatus) ||
                (ExtensionStatus.PLUS.equals(mCurrentExtensionStatus) && ExtensionStatus.STT_SEND.equals(mDefaultInputStatus))
                || (ExtensionStatus.HIDE.equals(mCurrentExtensionStatus) && ExtensionStatus.STT_SEND.equals(mDefaultInputStatus))) {
            mBtnVoice.setImageDrawable(XNThemeManager.getDrawable(R.drawable.nt_chat_keyboard2));
            mBtnSttDirect.setVisibility(VISIBLE);
            mCv.setVisibility(View.VISIBLE);
            mLlEditContainer.setVisibility(INVISIBLE);
            mEditTextContent.setVisibility(GONE);
        } else if (ExtensionStatus.STT_EDIT.equals(mCurrentExtensionStatus)) {
            mBtnVoice.setImageDrawable(XNThemeManager.getDrawable(R.drawable.nt_chat_keyboard2));
            mBtnSttDirect.setVisibility(GONE);
            mCv.setVisibility(View.GONE);
            mLlEditContainer.setVisibility(VISIBLE);
            mEditTextContent.setVisibility(VISIBLE);
        } else {
            mBtnVoice.setImageDrawable(XNThemeManager.getDrawable(R.drawable.nt_chat_btn_stt));
            mBtnSttDirect.setVisibility(GONE);
            mCv.setVisibility(View.GONE);
            mEditTextContent.setVisibility(VISIBLE);
        }
    }



    /**
     * 平滑显示输入法
     */
    private void showInputSmoothly() {
        enableAboveElementStretch(false);
        mInputMethodManager.showSoftInput(mEditTextContent,  InputMethodManager.SHOW_IMPLICIT);
        switchExtensionByCurrentStatus();
        boolean slow = VersionUtil.lowerThan(VERSION_CODES.M);
        postDelayed(mAboveHeightReleaseShowInput, slow ? 250:200); // 等待合适的过渡时间
    }

    /**
     * 收缩键盘
     */
    private void hideInputSmoothly() {
        enableAboveElementStretch(false);
        mInputMethodManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        boolean slow = VersionUtil.lowerThan(VERSION_CODES.M);
        postDelayed(mAboveHeightReleaseHideInput, slow ? 250:50);
    }

    /**
     * 立马隐藏输入法
     */
    private void hideInputImmidiatelyIfNeeded() {
        if (InputHeightUtil.isSoftInputOnShow(mActivity)) {
            mInputMethodManager.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 设置适合的container高度，也就是展开区域的高度
     */
    private void setProperContainerHeight() {
        if (mExtensionMap != null) {
            BaseChatExtensionFragment baseChatExtensionFragment = mExtensionMap.get(mCurrentExtensionStatus);
            if(baseChatExtensionFragment != null) {
                baseChatExtensionFragment.requestDefaultContainerHeight();
            }
        }
    }

    /**
     * 启用或禁用上部布局重新填充剩余空间的效果
     *
     * @param enable 是否可用
     */
    private void enableAboveElementStretch(boolean enable) {
        if (mAboveElement != null) {
            ViewGroup.LayoutParams lp = mAboveElement.getLayoutParams();
            if (lp instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lplp = (LinearLayout.LayoutParams) lp;
                lplp.weight = enable ? 1 : 0;
                lplp.height = enable ? 0 : mAboveElement.getHeight(); // 不可用的话需要重新计算高度
                // The params come from mAboveElement and are applied back to it.
                mAboveElement.setLayoutParams(lplp);
            }
        }
    }

    /**
     * 处理扩展面板发来的消息
     */
    private Handler mExtensionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    hide();
                }
                break;
                case 1: {
                    switchFunctionHeight((float) msg.obj);
                }
                break;
                case 2: {
                    setTextToEdit((String) msg.obj);
                }
                break;
                case 3: {
                    toggleExtensionStatusWithInput((ExtensionStatus) msg.obj);
                }
                break;
                case 4: {
                    setExtensionStatus((ExtensionStatus) msg.obj);
                }
                break;
                case 5: {
                    interceptStatusChange(msg.arg1 == 0);
                }
                break;
                case 6: { // 设置语音识别回调
                    if (mSttKernal != null && msg.obj instanceof ISttView) {
                        mSttKernal.setViewListener((ISttView) msg.obj);
                    }
                }
                break;
                case 7: { // 开启语音引擎的开关
                    if (mSttKernal != null) {
                        mSttKernal.startListening();
                    }
                }
                break;
                case 8: { // 关闭语音引擎的开关
                    if (mSttKernal != null) {
                        mSttKernal.stopListening();
                    }
                }
                break;
                case 9: { // 语音引擎准备关闭
                    if (mSttKernal != null) {
                        mSttKernal.stopListening();
                    }
                    hideInputGuideArea();
                }
                break;
            }
        }
    };
    /**
     * Runs after the keyboard has had time to appear, letting the above element stretch again and
     * sizing the container.
     */
    private Runnable mAboveHeightReleaseShowInput = new Runnable() {
        @Override
        public void run() {
            enableAboveElementStretch(true);
            setProperContainerHeight();
            NLogger.t("输入面板").i("Height of above view element has been released, while switching other status to input");
        }
    };
    /**
     * Runs after the keyboard has had time to go away; only then is the new fragment shown, so the
     * panel and the keyboard never share the space.
     */
    private Runnable mAboveHeightReleaseHideInput = new Runnable() {
        @Override
        public void run() {
            enableAboveElementStretch(true);
            setProperContainerHeight();
            switchExtensionByCurrentStatus();
            NLogger.t("输入面板").i("Height of above view element has been released. while switching input to other status");
        }
    };

    /**
     * Reused on each plus rebuild; it holds the custom entries copied from the SDK core.
     */
    private List<FunctionSettingsBody> mCustomFuncList = new ArrayList<>();

    /**
     * 输入框内容监听
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence mTemp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mInputGuidePresenter != null) {
                if (!TextUtils.isEmpty(s)) {
                    mInputGuidePresenter.onEditContentChanged(s.toString());
                } else {
                    hideInputGuideArea();
                }
            }
            mTemp = s;
            if (s != null) {
                // 当输入框内容变化时，发送输入预测消息
                sendPredictMsg(s);
            }
        }

        // The send button shows only when the trimmed text is non-empty. Example: "   " trims to
        // length 0, so the button stays invisible.
        @Override
        public void afterTextChanged(Editable s) {
            try{
                String str = s.toString();
                int l = str.trim().length();
                if (l == 0) {
                    mBtnSend.setVisibility(INVISIBLE);
                }else{
                    mBtnSend.setVisibility(VISIBLE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };



    /**
     * 标记是否已完成初始化
     */
    private boolean mHasFinishedInit = false;

    /**
     * Paces the chunked sending of long text confirmed in the moreText dialog.
     */
    private XNTimer xnTimer = new XNTimer();

    /**
     * 改变占位的高度
     *
     * @param val 浮点数的高度
     */
    private void switchFunctionHeight(float val) {
        try{
            ViewGroup.LayoutParams lp = mExtensionContainer.getLayoutParams();
            lp.height = XNUIUtils.dp2px(getContext().getApplicationContext(), val);
            mExtensionContainer.setLayoutParams(lp);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 检测是否拥有所需权限.
     *
     * @return 布尔值，true时为有权限
     */
    private boolean checkPermission() {
        String[] permissionList = new String[]{
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};

        int result = PermissionUtil.checkPermission(mActivity, permissionList);
        if (result == 0) {
            mPermissionGranted = true;
        } else if (result >= 2) {
            ToastUtils.getInstance().showToast(mContext, R.string.xn_toast_authority);
            mPermissionGranted = false;
        } else {
            mPermissionGranted = false;
        }
        return mPermissionGranted;
    }

    /**
     * 检测语音页面不可执行其它点击
     */
    private boolean isNotClickable(View v){
        NConversationManager mNConverManager = NSDKMsgUtils.getInstance().getConversationManager();
        if(mInterceptStatusChange || mNConverManager == null || mNConverManager.isTouchVoice) {
            return true;
        }

        if(mNConverManager.isQueuing && mNConverManager.waiterType == 1){
            ToastUtils.getInstance().showBottomToast(getContext().getApplicationContext(), getContext().getResources().getString(R.string.xn_queuing_toast));
            return true;
        }
        return VideoChatProxy.getInstance().isStarting();
    }

    /**
     * 发送输入框
     */
    private void sendNormalMsg() {
        if (mEditTextContent != null) {
            String msg = mEditTextContent.getText().toString();
            sendNormalMsg(msg);
        }
    }

    /**
     * 发送文字信息
     *
     * @param msg 消息内容
     */
    private void sendNormalMsg(String msg) {
        hideInputGuideArea();

        if (!TextUtils.isEmpty(msg)) {
            checkMsgLenth(msg.trim());
        } else {
            try {
                Toast toast = Toast.makeText(
                        GlobalUtilFactory.appContext,
                        GlobalUtilFactory.appContext.getResources().getString(
                        R.string.xn_toast_errorinput), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            } catch (Resources.NotFoundException e) {
               e.printStackTrace();
            }
        }
    }

    /**
     * 长文本处理
     */
    private void checkMsgLenth(String msg) {
        if (msg.length() > 1000) {
            ToastUtils.getInstance().showToast(getContext().getApplicationContext(),
                    getContext().getResources().getString(R.string.xn_inputtext_size));
        } else if (msg.length() > 400) {
            String content = getResources().getString(R.string.xn_app_more_text);
            String confirm = getResources().getString(R.string.xn_custom_send);
            String cancel = getResources().getString(R.string.xn_cancel);
            XNGeneralDialog dialog = new XNGeneralDialog(mActivity, R.style.XNDialog);
            XNGeneralDialog builtDialog = dialog.builder(dialog, content, confirm, cancel, moreText);
            builtDialog.show();
            VdsAgent.showDialog((Dialog) builtDialog);
        } else {
            NSDKMsgUtils.getInstance().sendTextMsg(msg);  //发送正常的文本消息
            mEditTextContent.setText("");
        }
    }

    /**
     * 发送预测消息
     *
     * @param msg 消息内容
     */
    private void sendPredictMsg(CharSequence msg) {
        String msgcontent = msg.toString();
        if (!TextUtils.isEmpty(msgcontent)) {
            NSDKMsgUtils.getInstance().sendPredictMsg(msgcontent);
        }
    }

    /**
     * 发送机器人转换人工判断
     */
    private void sendRobotSwitchMsgLimited() {
        sendRobotSwitchMsgNormal();
        hide();
    }

    /**
     * 通知服务器机器人切换成人工
     */
    private void sendRobotSwitchMsgNormal() {
        NLogger.t("输入面板").i("Send switch robot to hum msg");

        NSDKMsgUtils.getInstance().sendRobotSwitchMsg();
    }

    /**
     * 长文本分段发送的确认监听
     */
    private XNGeneralDialog.OnCustomDialogListener moreText = new XNGeneralDialog.OnCustomDialogListener() {
        @Override
        public void back(String tvName) {
        }

        @Override
        public void confirm(String name) {
            // Any earlier chunk run is cancelled. The text is captured before the edit box is
            // cleared, so clearing it does not affect chunks still queued.
            if (xnTimer != null) {
                xnTimer.cancel();
                final String string = mEditTextContent.getText().toString();
                // Chunk count is the length divided by 400, rounded up. Example: 950 characters
                // gives 2 plus 1, so 3 chunks.
                final int size = string.length() / 400 + (string.length() % 400 == 0 ? 0 : 1);
                xnTimer.intervalTimeEnd(500, size, new XNTimer.OnIntervalTimeEndListener() {
                    @Override
                    public void OnIntervalTimeEnd(int num) {
                        try {
                            // num is used as a 1-based chunk index, sent every 500 ms. For 950
                            // characters that gives [0,400), [400,800), and the last chunk runs to
                            // the end, [800,950).
                            if (num == size) {
                                NSDKMsgUtils.getInstance().sendTextMsg(string.substring((num - 1) * 400, string.length()));
                            } else {
                                NSDKMsgUtils.getInstance().sendTextMsg(string.substring((num - 1) * 400, (num) * 400));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                mEditTextContent.setText("");
            }
        }
    };

    @Override
    public void init(@NonNull FragmentActivity activity, View aboveElement) {
        mContext = activity;
        mActivity = activity;
        mAboveElement = aboveElement;
        initFragmentManager();
        initView();
        initVoiceKernal();
        initSttKernal();
        initExtensions();
        initListener();
        initInputGuide();
        switchExtensionByCurrentStatus();
        mHasFinishedInit = true;
    }

    @Override
    public void updateConfig() {
        try{
            // The plus list is first built as if for the robot case with transfer shown.
            // switchViewByRobot later rebuilds it from the real waiter type.
            updateFuncsInPlus(true, true);
            synchronized (this) {
                if (!mIsFirstUpdateOfConfig) {
                    initFuncShortcut();
                    initSttMode();
                    mIsFirstUpdateOfConfig = true;
                    switchExtensionByCurrentStatus();
                }
            }
            updateFuncsShortcut();
        }catch (Exception e){
        e.printStackTrace();
        }
    }

    @Override
    public boolean hasFinishedInit() {
        return mHasFinishedInit;
    }

    @Override
    public boolean isHide() {
        return mCurrentExtensionStatus == null || !ExtensionStatus.INPUT.equals(mCurrentExtensionStatus) || !InputHeightUtil.isSoftInputOnShow(mActivity);
    }

    @Override
    public boolean hide() {
        setExtensionStatus(ExtensionStatus.HIDE);
        mInputGuideAdapter.updateData("", mEmptyInputGuideList);
        return false;
    }

    @Override
    public void refreshEvaluateFunction(boolean ishasevaluate) {
        try{
            if (ishasevaluate) {
                NChatUIUtil.getIns().setEvaluateSuccess(getContext().getApplicationContext());
            } else {
                NChatUIUtil.getIns().refreshEvaluateSuccess(getContext().getApplicationContext());
            }

            if(mExtensionShortcut != null) {
                mExtensionShortcut.setData(NChatUIUtil.getIns().getChatBottomList(mActivity));
            }
        }catch (Exception e){
            NLogger.e("评价回调"+e.toString());
        }
    }

    @Override
    public void setTextToEdit(String str) {
        if (!ExtensionStatus.INPUT.equals(mCurrentExtensionStatus) && !str.equals(".")) {
            if (mEditTextContent != null) {
                mEditTextContent.setText(str);
            }
        }
    }

    @Override
    public String getTextFromEdit() {
        return mEditTextContent == null ? "" : mEditTextContent.getText().toString().trim();
    }


    @Override
    public void destroy() {
        mExtensionHandler.removeCallbacksAndMessages(null);
        fixInputMethodManagerLeak(mActivity);
        mEditTextContent.removeTextChangedListener(mTextWatcher);
        TextKeyListener.clear(mEditTextContent.getText());
        mEditTextContent.setHint(null);
        mEditTextContent.setOnTouchListener(null);
        setOnEditClickListener(null);
        NSDKMsgUtils.getInstance().setOnDefaultPlusFuncClickListener(null);
        onTouchListener = null;
        mActivity = null;
        mContext = null;
        mEditTextContent = null;
    }
    /**
     * 修复InputMethodManager内存泄漏
     *
     * @param destContext context
     */
    private void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        String[] viewLeakingFields = {"mCurRootView", "mServedView", "mNextServedView"};

        for (String fieldName : viewLeakingFields) {
            try {
                Field field = imm.getClass().getDeclaredField(fieldName);

                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                Object obj = field.get(imm);

                if (obj != null && obj instanceof View) {
                    View view = (View) obj;

                    if (view.getContext() == destContext) {
                        field.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 不是要销毁的view，说明imm已经绑定了新的view，不再继续
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
    // ------------------------- 对外的公用方法 -----------------------

    @Override
    public void onOutClick() {
        NLogger.t("输入面板").i("On out area clicked, the pannel should hide key board or funcs area for other extensions");

        if (!ExtensionStatus.STT_SEND.equals(mCurrentExtensionStatus) && !ExtensionStatus.VOICE.equals(mCurrentExtensionStatus)) {
            hide();
        }
    }

    @Override
    public void refreshRobotStatus() {
        switchViewByRobot();
        ObserverTools.getInstance(ObMsgBean.CHAT_ROBOT_CHANGE).setMsg(ObMsgBean.CHAT_ROBOT_CHANGE);
    }

    @Override
    public void setNavigationbar(String picurl, String hyperhtml) {

    }

    @Override
    public String getEditContent() {
        return mEditTextContent != null ? mEditTextContent.getText().toString() : null;
    }

    // ----------------------------- IInputGuideView 接口实现 ----------------------------------
    private final List<String> mEmptyInputGuideList = new ArrayList<>();

    @Override
    public void onGuideUpdate(InputGuideBean data) {
        if(mLvGuide != null && mInputGuideAdapter != null) {
            mInputGuideAdapter.updateData(data.getKeyword(), data.getGuideList());
        }
    }

    @Override
    public void replaceEditContentByGuideItem(String item) {
        if(mEditTextContent != null) {
            mEditTextContent.setText(item);
        }
    }

    @Override
    public void sendGuideItem(String item) {
        sendNormalMsg(item);
    }

    @Override
    public void hideInputGuideArea() {
        if (mInputGuideAdapter != null) {
            mInputGuideAdapter.updateData("", mEmptyInputGuideList);
        }
    }

    // --------------------- ISttView 语音识别回调接口 -------------------------------
    @Override
    public void onIFlyDestroy() {
    }

    @Override
    public void onInit(int i) {
    }

    @Override
    public void onVolumeChanged(int volume) {
        //main thread
        if (mWv != null) {
            mWv.input(volume);
        }
    }

    @Override
    public void onBeginOfSpeech() {
        mIsOnStt = true;
        mSttResultStr = "";
        //main thread
        if (mWv != null) {
            mWv.startPhaseShifting();
        }
        if (mBtnSttDirect != null && mSttAnim != null) {
            mBtnSttDirect.setImageDrawable(mSttAnim);
            if (!mSttAnim.isRunning()) {
                mSttAnim.start();
            }
        }
        if (mCv != null) {
            mCv.start();
        }
    }

    @Override
    public void onEndOfSpeech() {
        mIsOnStt = false;
        //main thread
        if (mWv != null) {
            mWv.stopPhaseShifting();
        }
        if (mBtnSttDirect != null) {
            mBtnSttDirect.setImageDrawable(XNThemeManager.getDrawable(R.drawable.nt_voice_stt_small_idle));
        }
        if (mSttAnim != null && mSttAnim.isRunning()) {
            mSttAnim.stop();
        }
        if (mCv != null) {
            mCv.stop();
        }
    }

    @Override
    public void onResult(String results, boolean isLast) {
        // Partial results are appended. The buffered text is sent and the buffer reset once the
        // chunk arriving with isLast has been added.
        mSttResultStr = String.format("%s%s", mSttResultStr, results);
        if (isLast) {
            //按语音识别结果发送信息
            if (!TextUtils.isEmpty(mSttResultStr)) {
                NSDKMsgUtils.getInstance().sendTextMsg(mSttResultStr);
                mSttResultStr = "";
            }
        }
    }

    @Override
    public void onError(int errorCode) {
        if (errorCode == 20001) {
            ToastUtils.getInstance().showToast(mContext, R.string.xn_voice_error_net_invalid);
        } else {
            ToastUtils.getInstance().showToast(mContext, R.string.xn_voice_error_no_result);
        }

    }


    @Override
    public void onLost() {
    }

    // --------------------------- 点击事件 --------------------
    @Override
    @Instrumented
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        if(isNotClickable(v)){
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

            if(mSttKernal != null){
                mSttKernal.stopListening();
            }

        // The STT button toggles: it stops listening during speech, and otherwise starts listening
        // only after the permission check passes; a starting video chat blocks it with a toast.
        if (v.getId() == R.id.btn_stt_direct) {
            if (VideoChatProxy.getInstance().isStarting()) {
                ToastUtils.getInstance().showToast(getContext(), getContext().getResources().getString(R.string.xn_toast_chat_video_staring));
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
            if (mSttKernal != null) {
                if (mIsOnStt) {
                    mSttKernal.stopListening();
                } else {
                    if (checkPermission()) {
                        mSttKernal.startListening();
                    }
                }
            }
        } else if (v.getId() == R.id.btn_plus) {
            // Plus toggles with STT_SEND when speech-send is the default bar, and with HIDE
            // otherwise, so closing the menu returns to the bar that was in use.
            if (ExtensionStatus.STT_SEND.equals(mDefaultInputStatus)) {
                toggleExtensionStatusWithSttSend(ExtensionStatus.PLUS);
            } else {
                toggleExtensionStatusWithHide(ExtensionStatus.PLUS);
            }
        } else if (v.getId() == R.id.btn_voice) {
            // Example in edit mode: default INPUT, press gives STT_EDIT, press again gives INPUT
            // because the target is already current. In send mode: STT_SEND makes STT_SEND the
            // default, so the next press toggles to INPUT.
            if (ExtensionStatus.INPUT.equals(mDefaultInputStatus)) {
                toggleExtensionStatusWithInput(getSttStatusByMode());
            } else {
                toggleExtensionStatusWithSttSend(ExtensionStatus.INPUT);
            }
        } else if (v.getId() == R.id.btn_send) {
            sendNormalMsg();
        } else if (v.getId() == R.id.btn_transfer) {
            sendRobotSwitchMsgLimited();
        }
        NBSActionInstrumentation.onClickEventExit();
        }

        @Override
        public void onDefaultPlusFunctionClick ( final String action){
            if(!TextUtils.isEmpty(action) && mContext != null){
                if (action.equals(mContext.getResources().getString(R.string.xn_function_album))) {//相册
                    setExtensionStatus(ExtensionStatus.ALBUM);
                } else if (action.equals(mContext.getResources().getString(R.string.xn_function_emoji))) {//点击表情
                    setExtensionStatus(ExtensionStatus.EMOJI);
                } else if (action.equals(mContext.getResources().getString(R.string.xn_function_voice))) {
                    setExtensionStatus(ExtensionStatus.VOICE);

                } else if (action.equals(mContext.getResources().getString(R.string.xn_function_trans))) {  //转人工
                    sendRobotSwitchMsgLimited();
                }
            }
        }



        @Override
        public void onRecordStart() {
            interceptStatusChange(true);

            mBtnVoiceRecord.setText(R.string.xn_sdk_loosestop);
            if (mVoiceRemindPop != null) {
                mVoiceRemindPop.onRecordStart();
            }
        }

        @Override
        public void onRecordStop() {
            interceptStatusChange(false);
            mBtnVoiceRecord.setText(R.string.xn_sdk_presstalk);
            if (mVoiceRemindPop != null) {
                mVoiceRemindPop.onRecordStop();
            }
        }

        @Override
        public void onTouchBottom() {
            mBtnVoiceRecord.setText(R.string.xn_sdk_loosestop);
            if (mVoiceRemindPop != null) {
                mVoiceRemindPop.onTouchBottom();
            }
        }

        @Override
        public void onTouchTop() {
            mBtnVoiceRecord.setText(R.string.xn_releasetotalk);
            if (mVoiceRemindPop != null) {
                mVoiceRemindPop.onTouchTop();
            }
        }

        @Override
        public void onVolumeChange(int value) {
            if (mVoiceRemindPop != null) {
                mVoiceRemindPop.onVolumeChange(value);
            }
        }

        @Override
        public void onTimeUpdate(int downTime, String seconds) {
            if (mVoiceRemindPop != null) {
                mVoiceRemindPop.onTimeUpdate(downTime, seconds);
            }
        }

    /**
     * Passing null clears the listener, which is what destroy does.
     */
    public void setOnEditClickListener(OnEditClickListener onEditClickListener) {
        this.onEditClickListener = onEditClickListener;
    }
}
