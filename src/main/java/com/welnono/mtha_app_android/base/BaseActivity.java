/*
 * Provides the shared base for the app's screens. onCreate inflates one common frame (title bar, a
 * data area and an overlay holding an error view) and registers the activity with the application
 * list. It then runs either the legacy getIntentValue/setContent/setupView/setModel sequence, when
 * a subclass overrides setContent, or the initView/initData/setListener/fillData hooks. Subclasses
 * place content with setContentViewRes and use the loading dialog, error overlay and toast
 * helpers. getRequest and postRequest add device headers to xUtils requests, parse replies into
 * BaseBean and handle popups, login redirects and errors, keeping each Cancelable so onDestroy can
 * cancel it.
 */
package com.welnono.mtha_app_android.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.welnono.mtha_app_android.MaoTaiApplication;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.mine.ui.login.LoginActivity;
import com.welnono.mtha_app_android.util.ActivityUtil;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DeviceInfo;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SharedPrefUtil;
import com.welnono.mtha_app_android.util.Urls;
import com.welnono.mtha_app_android.view.ErrorView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.Callback.Cancelable;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Being the OnClickListener lets the base title views and any subclass view share the debounce in
 * onClick; OnCancelListener only supplies an empty onCancel hook for subclasses.
 */
@NBSInstrumented
public abstract class BaseActivity extends FragmentActivity implements
        View.OnClickListener,DialogInterface.OnCancelListener,ActivityPageSetting{

    /**
     * Created on the first showLoadDialog call and reused afterwards; closeLoadDialog only
     * dismisses it and never clears the reference.
     */
    protected Dialog loadingDialog = null;
    /**
     * Inflated once in initBaseView and set as the dialog's content on every show; _loadMsg lives
     * inside this view.
     */
    private View _loading;

    protected ErrorView _errorView;
    /**
     * Holds the subclass content placed by setContentViewRes; showErrorLayout and hidenErrorLayout
     * toggle it against _floatLayout.
     */
    private FrameLayout _dataLayout;
    /**
     * Overlay above the data area that holds _errorView; it is shown only by showErrorLayout.
     */
    private FrameLayout _floatLayout;
    /**
     * Part of the base layout that is made visible only when showLoadDialog receives flag 1;
     * closeLoadDialog hides it again.
     */
    private View _error;
    protected TextView _loadMsg;
    protected LinearLayout _llError;

    protected RelativeLayout _rlTitle;
    protected ImageView _baseBack;
    protected ImageView _imgHead;
    protected FrameLayout _baseRight;
    protected ImageView _imgRight;
    protected ImageView _imgRightTwo;

    protected TextView _baseTitle;
    protected TextView _baseRight_text;
    protected View _baseTitleLine;
    protected ImageView _imgCloud;
    protected Context mContext;

    //成功Toast
    protected View _toastSuccessView;
    private TextView _baseSuccessToast;

    //失败Toast
    protected View _toastFailView;
    private TextView _baseFailToast;

    /**
     * Static, so a single main-looper Handler is shared by all instances once getHandler first
     * runs.
     */
    private static Handler mHandler;



    //页面是否已经销毁 true:已销毁 false:未销毁
    private boolean isFinish = false;

    /**
     * Receives every request started through getRequest or postRequest, so that onDestroy and
     * cancelRequest can call cancel on each entry.
     */
    private List<Cancelable> requests = new ArrayList<Cancelable>();

    /**
     * Shared Gson instance for subclasses to parse response data.
     */
    public Gson gson = new Gson();

    /**
     * Every request callback below resets this to false; setting it to true is left to callers.
     */
    public boolean isLoading = false;

    /**
     * Minimum gap in milliseconds between two accepted clicks; clicks at 1000 and 1700 ms differ
     * by 700, which is not above 800, so the second is dropped.
     */
    public static final int MIN_CLICK_DELAY_TIME = 800;
    /**
     * Starting at 0 means the first click always passes, because the current time is far larger
     * than 800.
     */
    private long lastClickTime = 0;


    /**
     * Reused by both showToast overloads so a new message replaces the visible one instead of
     * queuing another toast.
     */
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because requestWindowFeature throws once content has
        // been added.
        preSetContentView();
        mContext = this;
        isFinish = false;
        // MainActivity is excluded by its local class name; the contains check keeps the same
        // instance from being added twice.
        if (!MaoTaiApplication.mActivitys.contains(this)&&
                !getLocalClassName().equals("MainActivity")) {
            MaoTaiApplication.addActivity(this);
        }
        // Every screen gets the same base layout; subclass content goes into its data area later.
        setContentView(R.layout.activity_base);
        initBaseView();// 必要放setContentView(int layoutResID)方法后面 否则找不到id
        // When the legacy sequence has run, the newer hooks below are skipped entirely.
        if (setupPage()) return;
        initView();
        initData();
        setListener();
        fillData();
    }

    /**
     * 加载xml前,处理
     */
    protected void preSetContentView(){
        // Drops the framework title bar; the base layout supplies its own title views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        /*
         * Android O上修复透明Activity引入的兼容性问题
         */
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
            // The result is only logged; startup continues whether or not the reflection worked.
            boolean result = fixOrientation();
            LogUtil.i("onCreate fixOrientation when Oreo, result = " + result);
        }
    }

    /**
     * 利用反射将屏幕方向重置为未指定
     * @return 是否成功
     */
    private boolean fixOrientation() {
        boolean result = true;
        try {
            // Reads Activity's private mActivityInfo by reflection; if the field is missing or
            // inaccessible the catch returns false and the orientation stays as declared.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo)field.get(this);
            // Changes the ActivityInfo object in place, so the requested orientation becomes
            // unspecified.
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
        } catch (Exception e) {
            result = false;
            ThrowableExtension.printStackTrace(e);
        }
        return result;
    }

    /**
     * 判断window中是否存在 windowIsTranslucent 或 windowIsFloating 样式
     * @return
     */
    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the framework's internal Window styleable array by reflection so
            // obtainStyledAttributes can resolve those attributes against this activity's theme.
            int [] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            TypedArray ta = obtainStyledAttributes(styleableRes);
            // Calls the hidden static ActivityInfo.isTranslucentOrFloating, hence the null
            // receiver; any reflection failure leaves the result false, so fixOrientation is not
            // attempted.
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return isTranslucentOrFloating;
    }

    /**
     * Hook called after initView and before setListener in the newer flow.
     */
    protected void initData() {
    }


    /**
     * 初始化视图
     */
    private void initBaseView() {
        // The error view is built in code rather than found in the layout and is added to
        // _floatLayout below.
        _errorView = new ErrorView(this);
        // Clicks on the error view's centre area go through onClick and then doClick, so a
        // subclass can retry loading there.
        _llError = (LinearLayout) _errorView.findViewById(R.id.activity_error_ll_center);
        _rlTitle = (RelativeLayout) findViewById(R.id._rl_title);
        _baseBack = (ImageView) findViewById(R.id._back);
        _baseRight = (FrameLayout) findViewById(R.id._right);
        _imgRight = (ImageView) findViewById(R.id.icon_right);
        _imgRightTwo = (ImageView) findViewById(R.id.icon_right_two);
        _baseTitle = (TextView) findViewById(R.id._title);
        _baseRight_text = (TextView) findViewById(R.id._baseRight_text);
        _baseTitleLine = findViewById(R.id._title_line);
        // Base views use this activity as their listener so their clicks pass through the debounce
        // in onClick.
        _baseBack.setOnClickListener(this);
        _baseRight.setOnClickListener(this);
        _llError.setOnClickListener(this);
        _dataLayout = (FrameLayout) findViewById(R.id._data_layout);
        _floatLayout = (FrameLayout) findViewById(R.id._float_layout);
        _error = findViewById(R.id._error_layout);
        // Inflated without a parent; it receives MATCH_PARENT params when set as the dialog's
        // content.
        _loading = View.inflate(this, R.layout.view_loading_layout, null);
        _loadMsg = (TextView) _loading.findViewById(R.id.view_loading_tv_msg);

        // The error view fills the whole overlay.
        _floatLayout.addView(_errorView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));


        // The success and fail toast views are inflated once and reused by showSignToast and
        // showFailToast, which only change their text.
        _toastSuccessView = View.inflate(this, R.layout.diolag_sign, null);
        _baseSuccessToast = (TextView) _toastSuccessView.findViewById(R.id.tv_message_diolag);


        _toastFailView = View.inflate(this, R.layout.diolag_sign_fail, null);
        _baseFailToast = (TextView) _toastFailView.findViewById(R.id.tv_message_fail_diolag);
    }

    //初始化控件
    protected void initView() {
    }

    /**
     * 事件的单击处理
     */
    public void doClick(View v) {

    }

    /**
     * 事件(组件)的监听处理 下拉或点击等事件的处理
     */
    protected void setListener() {

    }

    /**
     * 数据填充(第一次)
     */
    protected void fillData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics are sent only outside debug builds; onResume and onPause use the same
        // check, so the calls stay paired.
        if (!MaoTaiApplication.IS_DEBUG) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!MaoTaiApplication.IS_DEBUG) {
            MobclickAgent.onPause(this);
        }
    }

    /**
     * 设置分页数据Xml布局
     * 方式：布局文件
     */
    protected void setContentViewRes(int layoutRes) {
        // Clearing first keeps exactly one content view; inflating without a parent lets the
        // MATCH_PARENT params below apply.
        if (_dataLayout != null) {
            _dataLayout.removeAllViews();
            View curContent = View.inflate(this, layoutRes, null);
            _dataLayout.addView(curContent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * 设置分页数据
     * 方式：View
     */
    protected void setContentViewRes(View contentView) {
        // The given view must not already have a parent, otherwise addView throws.
        if (_dataLayout != null) {
            _dataLayout.removeAllViews();
            _dataLayout.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Hides the whole title bar, including the back button.
     */
    protected void hidenTop() {
        if (_rlTitle != null) {
            _rlTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题设置
     */
    protected void setTitleMsg(String title) {
        if (_baseTitle != null) {
            _baseTitle.setText(title);
        }
    }

    /**
     * 控制加载失败时，遮盖布局的显示与隐藏。
     */
    protected void showErrorLayout() {
        // INVISIBLE keeps the data area's space, so the content does not shift while the error
        // overlay covers it.
        if (_dataLayout != null && _floatLayout != null) {
            _dataLayout.setVisibility(View.INVISIBLE);
            _floatLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE removes the overlay from layout so the data area receives touches again.
     */
    protected void hidenErrorLayout() {
        if (_dataLayout != null && _floatLayout != null) {
            _dataLayout.setVisibility(View.VISIBLE);
            _floatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 数据加载提示Dialog
     */
    public void showLoadDialog() {
        // The overloads funnel into showLoadDialog(msg, flag), with "" and 0 as defaults.
        showLoadDialog("");
    }

    public void showLoadDialog(int flag) {
        showLoadDialog("", flag);
    }

    public void showLoadDialog(String msg) {
        showLoadDialog(msg, 0);
    }

    public void showLoadDialog(String msg, int flag) {
        // Does nothing while the dialog is already showing, so a second call keeps the first
        // message and flag.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            // A null or empty message falls back to the default loading text.
            String s = TextUtils.isEmpty(msg) ? "加载中..." : msg;
            _loadMsg.setText(s);
            // Flag 0 hides _error and flag 1 shows it; any other value leaves its visibility
            // unchanged.
            if (flag == 0) {
                _error.setVisibility(View.GONE);
            } else if (flag == 1) {
                _error.setVisibility(View.VISIBLE);
            }
            if (loadingDialog == null) {

                loadingDialog = new Dialog(this, R.style.dialog_loading);
            }


            loadingDialog.setContentView(_loading, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            if (loadingDialog.isShowing() && loadingDialog != null) {
                //关闭 loading
                loadingDialog.dismiss();
            }
            //防止用户点击屏幕
            if (loadingDialog != null) {
                loadingDialog.setCanceledOnTouchOutside(false);
            }

            // Each display is also reported to VdsAgent, matching the other dialogs and toasts in
            // this class.
            loadingDialog.show();
            VdsAgent.showDialog(loadingDialog);

        }
    }

    /**
     * _error is hidden even after destroy, but the dismiss is skipped once onDestroy has set
     * isFinish.
     */
    public void closeLoadDialog() {
        if (_error != null) {
            _error.setVisibility(View.GONE);
        }
        if (!isFinish) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * 对话框取消时回调
     *
     * @param dialog
     */
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * 提示
     *
     * @param msg
     */
    protected void showToast(String msg) {
        // The first call creates a short toast; later calls reuse it with new text and a long
        // duration.
        if (toast == null) {
            toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        }

    }

    /**
     * Same as the String overload, but the message is a string resource id.
     */
    protected void showToast(int msg) {
        if (toast == null) {
            toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    /**
     * 短时间签字Toast
     *
     * @param msg
     */
    protected void showSignToast(String msg) {
        // A null or empty message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            // Messages longer than 7 characters use the plain text toast; an 8-character message
            // goes there, while a 7-character one uses the success layout.
            if (msg.length() > 7) {
                showTextToast(msg);
            } else {
                final Toast myToast = new Toast(mContext);
                myToast.setGravity(Gravity.CENTER, 0, 0);
                _baseSuccessToast.setText(msg);
                myToast.setView(_toastSuccessView);
                myToast.setDuration(Toast.LENGTH_SHORT);
                myToast.show();
                VdsAgent.showToast(myToast);
                // new Handler() binds to the calling thread's looper, so this must be called on a
                // thread with one, normally the UI thread; the toast is cancelled after 1500 ms.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myToast.cancel();
                    }
                }, 1500);
            }
        }
    }

    /**
     * 短时间失败Toast
     *
     * @param msg
     */
    protected void showFailToast(String msg) {
        // Same rules as showSignToast, but it uses the fail layout.
        if (!TextUtils.isEmpty(msg)) {
            if (msg.length() > 7) {
                showTextToast(msg);
            } else {
                final Toast myToast = new Toast(mContext);
                myToast.setGravity(Gravity.CENTER, 0, 0);
                _baseFailToast.setText(msg);
                myToast.setView(_toastFailView);
                myToast.setDuration(Toast.LENGTH_SHORT);
                myToast.show();
                VdsAgent.showToast(myToast);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        myToast.cancel();
                    }
                }, 1500);
            }
        }
    }

    /**
     * 普通的Toast
     *
     * @param msg
     */
    protected void showTextToast(String msg) {
        // Inflates a fresh view on each call, unlike the sign and fail toasts, which share one
        // view.
        View view = View.inflate(mContext, R.layout.diolag_item_text, null);
        TextView tv_message_diolag = (TextView) view.findViewById(R.id.tv_message_diolag);
        final Toast myToast = new Toast(mContext);
        myToast.setGravity(Gravity.CENTER, 0, 0);
        tv_message_diolag.setText(msg);
        myToast.setView(view);
        myToast.setDuration(Toast.LENGTH_SHORT);
        myToast.show();
        VdsAgent.showToast(myToast);
        // The toast is cancelled after 1500 ms, whatever its set duration.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                myToast.cancel();
            }
        }, 1500);
    }

    /**
     * 点击事件统一处理，过滤快速重复点击
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        // The enter and exit instrumentation calls bracket the handling, so exit also runs for
        // dropped clicks.
        NBSActionInstrumentation.onClickEventEnter(view, this);
        VdsAgent.onClick(this, view);
        // Wall-clock milliseconds, compared with the last accepted click.
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            // doClick runs first, so a subclass still sees the back button's click before the
            // activity finishes.
            doClick(view);
            // The base back button finishes the screen with the slide-out animation, as the back
            // key does in onKeyDown.
            if (view.getId() == R.id._back) {
                finish();
                AnimUtil.pushRightInAndOut(this);
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so that later closeLoadDialog calls from pending callbacks
        // skip dismissing the dialog.
        isFinish = true;
        MaoTaiApplication.removeActivity(this);
        // Cancels every tracked request so their callbacks no longer reach this screen's views.
        for (Cancelable cancel : requests) {
            cancel.cancel();
        }
    }

    /**
     * Get请求统一处理(所有的Get请求都走这里)
     * <p>
     * 错误信息统一处理
     *
     * @param params   请求参数
     * @param listener 请求监听器
     */
    public void getRequest(final RequestParams params, final RequestResultListener listener) {

        // Relative URIs get the common base prefix; "v2/index/login?" becomes Urls.common_
        // followed by that path, while anything starting with "http", including https, is left
        // unchanged.
        if (!params.getUri().startsWith("http")) {
            params.setUri(Urls.common_ + params.getUri());
        }
        // Each value comes from shared preferences and defaults to "" when absent; empty values
        // are still sent as headers.
        String uuid = SharedPrefUtil.get("uuid", "");
        String d_size = SharedPrefUtil.get("d_size", "");
        String os_v = SharedPrefUtil.get("os_v", "");
        String d_model = SharedPrefUtil.get("d_model", "");
        String app_v = SharedPrefUtil.get("app_v", "");
        String c_id = SharedPrefUtil.get("c_id", "");
        String net_type = SharedPrefUtil.get("net_type", "");
        String IMEI = SharedPrefUtil.get("phoneImei", "");

        // The uuid cookie and JSON content type are sent only when a uuid is stored; otherwise
        // cookies are switched off.
        if (!TextUtils.isEmpty(uuid)) {
            params.addHeader("Cookie", "uuid=" + uuid);
            params.addHeader("Content-Type", "application/json;charset=UTF-8");
            params.setUseCookie(true);
        } else {
            params.setUseCookie(false);
        }
        params.addHeader("d_size", d_size);
        params.addHeader("os_v", os_v);
        params.addHeader("d_model", d_model);
        params.addHeader("app_v", app_v);
        params.addHeader("c_id", c_id);
        params.addHeader("net_type", net_type);
        params.addHeader("plat_f", "android");
        // For GET the device id and source travel in the query string.
        params.addQueryStringParameter("imeiId", IMEI);
        params.addQueryStringParameter("source", "android");


        LogUtil.i("----" + params.toString());


        // x.http().get is asynchronous; the returned Cancelable is stored so the request can be
        // cancelled later.
        Callback.Cancelable cancel = x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                isLoading = false;
                LogUtil.i("----" + result);
                // A null BaseBean means the reply could not be parsed.
                BaseBean baseBean = BaseParse.parseBaseBean(result);
                if (baseBean != null) {
                    // A popup opens only on a successful reply with a non-empty URL; showType 1
                    // uses openAD, any other value uses openNormal.
                    if (baseBean.success && baseBean.popupMap != null &&
                            !TextUtils.isEmpty(baseBean.popupMap.popupUrl)) {
                        if (1 == baseBean.popupMap.showType) {
                            WebViewActivity.openAD(mContext, baseBean.popupMap.popupUrl, baseBean.popupMap.isShowCloseButton);
                        } else {
                            WebViewActivity.openNormal(mContext, baseBean.popupMap.popupUrl, baseBean.popupMap.isShowCloseButton);
                        }
                    }
                    // The listener returns true when it has handled the reply; on false the base
                    // closes the dialog and either opens LoginActivity for the errCode "100110" or
                    // toasts a non-empty errMsg.
                    if (!listener.onSuccess(baseBean)) {
                        closeLoadDialog();
                        if ("100110".equals(baseBean.errCode)) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                        } else if (!TextUtils.isEmpty(baseBean.errMsg)) {
                            showToast(baseBean.errMsg);
                        }
                    }
                } else {
                    // An unparsable reply reaches the listener as onError with a null throwable.
                    listener.onError(null, true);

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The listener's onError runs after the dialog is closed, so it can show its own
                // UI.
                isLoading = false;
                closeLoadDialog();
                listener.onError(ex, isOnCallback);
                // Failures are reported to GrowingIO only outside debug builds.
                if (!MaoTaiApplication.IS_DEBUG) {

                    try {
                        String failUrl = params.getUri().toString();
                        String errorMsg = ex.toString();
                        // Long messages are cut to their first 500 characters; a 620-character
                        // message keeps 500, and a 499-character one is unchanged.
                        if(!TextUtils.isEmpty(errorMsg) && errorMsg.length()>=500){
                            errorMsg = errorMsg.substring(0,500);
                        }
                        GrowingIO gio = GrowingIO.getInstance();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("fail_url", failUrl);
                        jsonObject.put("error_msg",errorMsg);
                        gio.track("netError", jsonObject);
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

                // The network dialog appears only when there is no connectivity; other failures
                // are left to the listener.
                if (!ActivityUtil.isNetworkAvailable(mContext)) {
                    DialogUtil.showSignFailDiolag(mContext, "网络请求失败，请检查您的网络设置");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                isLoading = false;
                closeLoadDialog();
            }

            @Override
            public void onFinished() {
                // onFinished follows success, error and cancel alike, so the dialog closes even
                // when the listener returned true.
                isLoading = false;
                closeLoadDialog();
            }
        });

        requests.add(cancel);

    }

    /**
     * Post请求统一处理(所有的Post请求都走这里)
     * <p>
     * 错误信息统一处理
     *
     * @param params   请求参数
     * @param listener 请求监听器
     */
    public void postRequest(final RequestParams params, final RequestResultListener listener) {
        // Same relative-URI prefixing as getRequest.
        if (!params.getUri().startsWith("http")) {
            params.setUri(Urls.common_ + params.getUri());
        }

        String uuid = SharedPrefUtil.get("uuid", "");
        String d_size = SharedPrefUtil.get("d_size", "");
        String os_v = SharedPrefUtil.get("os_v", "");
        String d_model = SharedPrefUtil.get("d_model", "");
        String app_v = SharedPrefUtil.get("app_v", "");
        String c_id = SharedPrefUtil.get("c_id", "");
        String net_type = SharedPrefUtil.get("net_type", "");
        String IMEI = SharedPrefUtil.get("phoneImei", "");
        // Captured after prefixing, so the endpoint comparisons below match full URLs.
        String url = params.getUri();

        if (!TextUtils.isEmpty(uuid)) {
            params.addHeader("Cookie", "uuid=" + uuid);
            params.addHeader("Content-Type", "application/json;charset=UTF-8");
            params.setUseCookie(true);
        } else if ((Urls.common_ + "v2/index/login?").equals(url)
                || (Urls.common_ + "v2/index/isThird?").equals(url)
                || (Urls.common_ + "v2/index/thirdLogin?").equals(url)
                || (Urls.common_ + "v2/index/fastRegistration?").equals(url)) {
            params.setUseCookie(true);
        } else {
            params.setUseCookie(false);
        }
        params.addHeader("d_size", d_size);
        params.addHeader("os_v", os_v);
        params.addHeader("d_model", d_model);
        params.addHeader("app_v", app_v);
        params.addHeader("c_id", c_id);
        params.addHeader("net_type", net_type);
        params.addHeader("plat_f", "android");
        // For POST the device id and source are added with addParameter, whereas getRequest uses
        // addQueryStringParameter.
        params.addParameter("imeiId", IMEI);
        params.addParameter("source", "android");

        LogUtil.i("----" + params.toString());

        // Apart from the verb, the callback repeats getRequest's handling: popups, the login
        // redirect, error toasts, failure reporting and closing the dialog.
        Callback.Cancelable cancel = x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                isLoading = false;
                LogUtil.i("----" + result);
                BaseBean baseBean = BaseParse.parseBaseBean(result);
                if (baseBean != null) {
                    if (baseBean.success && baseBean.popupMap != null &&
                            !TextUtils.isEmpty(baseBean.popupMap.popupUrl)) {
                        if (1 == baseBean.popupMap.showType) {
                            WebViewActivity.openAD(mContext, baseBean.popupMap.popupUrl, baseBean.popupMap.isShowCloseButton);
                        } else {
                            WebViewActivity.openNormal(mContext, baseBean.popupMap.popupUrl, baseBean.popupMap.isShowCloseButton);
                        }
                    }
                    if (!listener.onSuccess(baseBean)) {
                        closeLoadDialog();
                        if ("100110".equals(baseBean.errCode)) {
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);

                        } else if (!TextUtils.isEmpty(baseBean.errMsg)) {
                                showToast(baseBean.errMsg);
                        }
                    }
                } else {
                    listener.onError(null, true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                isLoading = false;
                closeLoadDialog();
                listener.onError(ex, isOnCallback);
                if (!MaoTaiApplication.IS_DEBUG) {

                    try {
                        String failUrl = params.getUri().toString();
                        String errorMsg = ex.toString();
                        if(!TextUtils.isEmpty(errorMsg) && errorMsg.length()>=500){
                            errorMsg = errorMsg.substring(0,500);
                        }
                        GrowingIO gio = GrowingIO.getInstance();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("fail_url", failUrl);
                        jsonObject.put("error_msg", errorMsg);
                        gio.track("netError", jsonObject);
                    } catch (JSONException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

                if (!ActivityUtil.isNetworkAvailable(mContext)) {
                    DialogUtil.showSignFailDiolag(mContext,"网络请求失败，请检查您的网络设置");
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                isLoading = false;
                closeLoadDialog();
            }

            @Override
            public void onFinished() {
                isLoading = false;
                closeLoadDialog();
            }
        });
        requests.add(cancel);
    }

    /** 获取控件(间接泛型 ) 解决多次强制类型转换的问题 */
    protected <T extends View> T findView(int resId) {
        // Unchecked cast; a wrong target type surfaces as a ClassCastException at the call site,
        // and a missing id returns null.
        return (T) findViewById(resId);
    }

    protected String getIMEI() {
        return DeviceInfo.getIMEI(this);
    }

    protected Handler getHandler() {
        // Created lazily on the first call and bound to the main looper, so posted work runs on
        // the UI thread.
        if (mHandler == null) {
            mHandler = new Handler(getMainLooper());
        }
        return mHandler;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key always finishes with the slide animation and consumes the event; other
            // keys fall through to the default handling.
            case KeyEvent.KEYCODE_BACK:
                finish();//返回上级页面
                AnimUtil.pushRightInAndOut(this);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 取消响应请求
     */
    public void cancelRequest() {
        // Cancels every tracked request; the list keeps its entries afterwards.
        for (Cancelable cancel : requests) {
            cancel.cancel();
        }
    }


    // ---------- 旧版页面接口(ActivityPageSetting)：getIntentValue -> setContent -> setupView -> setModel ----------
    protected Context context;
    /**
     * Static fields are shared by all screens; none of them is written in this class.
     */
    public static int activitySize;
    public static String photoUrl = "", path1 = "", path2 = "", path3 = "", path4 = "", path5 = "";
    public static String url1 = "", url2 = "", url3 = "", url4 = "", url5 = "";

    /** 子类重写了setContent时按旧版顺序建页面并返回true(不再调initView/initData/setListener/fillData) */
    private boolean setupPage() {
        // Legacy subclasses read context, so it is set before their hooks run.
        context = this;
        try {
            // getMethod finds the public setContent; if BaseActivity still declares it, the
            // subclass has not overridden it and the newer flow is used, while a subclass
            // overriding it makes its own class the declaring class and takes the legacy path.
            if (getClass().getMethod("setContent").getDeclaringClass() == BaseActivity.class) {
                return false;
            }
        } catch (NoSuchMethodException e) {
            return false;
        }
        // The boolean from getIntentValue is ignored; all four legacy hooks always run in this
        // order.
        getIntentValue();
        setContent();
        setupView();
        setModel();
        return true;
    }

    /**
     * Default legacy hook that returns true and does nothing else.
     */
    public boolean getIntentValue() {
        return true;
    }

    public void setContent() {
    }

    public void setupView() {
    }

    public void setModel() {
    }

    /**
     * Delegates to ActivityUtil using the passed context rather than this activity.
     */
    public int getScreenWidth(Context context) {
        return ActivityUtil.getScreenWidth(context);
    }

    /**
     * The typed getters below are plain casts of findViewById, so a missing id gives null and a
     * view of another type throws ClassCastException.
     */
    public TextView getTextView(int id) {
        return (TextView) findViewById(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) findViewById(id);
    }

    public EditText getEditText(int id) {
        return (EditText) findViewById(id);
    }

    public Button getButton(int id) {
        return (Button) findViewById(id);
    }

    public CheckBox getCheckBox(int id) {
        return (CheckBox) findViewById(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return (LinearLayout) findViewById(id);
    }

    public RelativeLayout getRelativeLayout(int id) {
        return (RelativeLayout) findViewById(id);
    }

    public FrameLayout getFrameLayout(int id) {
        return (FrameLayout) findViewById(id);
    }

    public ListView getListView(int id) {
        return (ListView) findViewById(id);
    }

    public GridView getGridView(int id) {
        return (GridView) findViewById(id);
    }

    public ViewPager getViewPager(int id) {
        return (ViewPager) findViewById(id);
    }
}
