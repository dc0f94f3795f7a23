/*
 * Builds each page once, in the first onCreateView: the base layout with its title bar is
 * inflated, the subclass content goes into the data frame, and the subclass hooks run in a fixed
 * order. Later calls return the same cached view. Dialogs, toasts and requests go to the host
 * BaseActivity only while the fragment is attached, and requests are wrapped so isLoading is
 * cleared on every callback before the caller's listener runs.
 */
package com.welnono.mtha_app_android.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.util.DeviceInfo;
import com.welnono.mtha_app_android.util.RequestResultListener;

import org.xutils.http.RequestParams;

import java.util.Calendar;

/**
 * Fragment 基类: 与 BaseActivity 相同的标题栏、加载框、Toast、防重复点击,
 * 请求交给所在的 BaseActivity 发出(同样的公共头、弹窗和错误处理)。
 * 子类依次实现 setView -> initView -> initData -> setListener -> fillData。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach, so it is null before the fragment is first attached; getIMEI depends on it.
     */
    protected Context mContext;
    /** 整个页面(标题栏 + setView 返回的内容), 只创建一次, 切换 Tab 时复用 */
    protected View _rootView;

    protected RelativeLayout _rlTitle;
    protected ImageView _baseBack;
    protected TextView _baseLeft_text;
    protected TextView _baseTitle;
    protected FrameLayout _baseRight;
    protected ImageView _imgRight;
    protected TextView _baseRight_text;
    private FrameLayout _dataLayout;

    public Gson gson = new Gson();

    /** 请求回调(成功或失败)后置为 false, 置为 true 由调用方负责 */
    public boolean isLoading = false;

    /**
     * One timestamp for every click in this fragment, so a click on any view blocks clicks on all
     * other views for the delay window.
     */
    private long lastClickTime = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Content is added before initView so subclasses can find their views, and initData runs
        // before setListener and fillData.
        if (_rootView == null) {
            _rootView = inflater.inflate(R.layout.fragment_base, container, false);
            initBaseView();
            View content = setView(inflater);
            _dataLayout.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            initView();
            initData();
            setListener();
            fillData();
        } else if (_rootView.getParent() != null) {
            ((ViewGroup) _rootView.getParent()).removeView(_rootView);
        }
        // A reused view is first detached from its old parent above, because a View can have only
        // one parent and the container would throw when it adds the view again.
        return _rootView;
    }

    private void initBaseView() {
        _rlTitle = (RelativeLayout) _rootView.findViewById(R.id._rl_title);
        _baseBack = (ImageView) _rootView.findViewById(R.id._back);
        _baseLeft_text = (TextView) _rootView.findViewById(R.id._baseLeft_text);
        _baseTitle = (TextView) _rootView.findViewById(R.id._title);
        _baseRight = (FrameLayout) _rootView.findViewById(R.id._right);
        _imgRight = (ImageView) _rootView.findViewById(R.id.icon_right);
        _baseRight_text = (TextView) _rootView.findViewById(R.id._baseRight_text);
        _dataLayout = (FrameLayout) _rootView.findViewById(R.id._data_layout);
        // The back and right title buttons share the throttled onClick, so subclasses handle them
        // in doClick.
        _baseBack.setOnClickListener(this);
        _baseRight.setOnClickListener(this);
    }

    /** 页面内容布局 */
    protected abstract View setView(LayoutInflater inflater);

    /** 初始化控件 */
    protected abstract void initView();

    /** 初始化数据 */
    protected abstract void initData();

    /** 事件监听 */
    protected void setListener() {
    }

    /** 数据填充(第一次) */
    protected void fillData() {
    }

    /** 单击事件处理 */
    public void doClick(View v) {
    }

    /** 点击事件统一处理, 过滤快速重复点击 */
    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Only a click more than MIN_CLICK_DELAY_TIME milliseconds after the last accepted one
        // reaches doClick; a rejected click does not move lastClickTime.
        if (currentTime - lastClickTime > BaseActivity.MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            doClick(v);
        }
    }

    protected void hidenTop() {
        // The null checks cover calls made before onCreateView has built the title bar.
        if (_rlTitle != null) {
            _rlTitle.setVisibility(View.GONE);
        }
    }

    protected void setTitleMsg(String title) {
        if (_baseTitle != null) {
            _baseTitle.setText(title);
        }
    }

    /** 所在的页面; Fragment 已离开页面(如页面关闭后仍收到登录通知)时为 null, 这时不再弹框或请求 */
    private BaseActivity getBaseActivity() {
        // The cast requires the host activity to be a BaseActivity.
        return (BaseActivity) getActivity();
    }

    public void showLoadDialog() {
        if (getBaseActivity() != null) {
            getBaseActivity().showLoadDialog();
        }
    }

    public void showLoadDialog(int flag) {
        if (getBaseActivity() != null) {
            getBaseActivity().showLoadDialog(flag);
        }
    }

    public void closeLoadDialog() {
        if (getBaseActivity() != null) {
            getBaseActivity().closeLoadDialog();
        }
    }

    protected void showToast(String msg) {
        if (getBaseActivity() != null) {
            getBaseActivity().showToast(msg);
        }
    }

    protected void showSignToast(String msg) {
        if (getBaseActivity() != null) {
            getBaseActivity().showSignToast(msg);
        }
    }

    protected String getIMEI() {
        return DeviceInfo.getIMEI(mContext);
    }

    /** Get请求, 见 BaseActivity.getRequest */
    public void getRequest(RequestParams params, RequestResultListener listener) {
        if (getBaseActivity() != null) {
            // When the fragment is detached, the request is not sent and the listener is never
            // called.
            getBaseActivity().getRequest(params, new LoadingListener(listener));
        }
    }

    /** Post请求, 见 BaseActivity.postRequest */
    public void postRequest(RequestParams params, RequestResultListener listener) {
        if (getBaseActivity() != null) {
            getBaseActivity().postRequest(params, new LoadingListener(listener));
        }
    }

    /** 回调时复位本页的 isLoading, 再交给调用方的监听器 */
    private class LoadingListener implements RequestResultListener {
        private final RequestResultListener listener;

        LoadingListener(RequestResultListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onSuccess(BaseBean baseBean) {
            // The flag is cleared before delegating, so the caller's listener can start a new
            // request and set it again; the caller's return value is passed through unchanged.
            isLoading = false;
            return listener.onSuccess(baseBean);
        }

        @Override
        public void onError(Throwable ex, boolean hasShow) {
            isLoading = false;
            listener.onError(ex, hasShow);
        }
    }
}
