/*
 * Base class for input-panel extension pages. The panel gives each page a request code, a handler
 * and the edit text through setChatArguments. The fragment lifecycle then calls the subclass hooks
 * in a fixed order: initCustomData in onCreate; initView, initListener and initData in
 * onCreateView; and recycle in onDestroy. Becoming visible triggers the height request to the
 * panel.
 */
package cn.lorrolor.chatoperator.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * 输入面板扩展区（表情、+号、相册…）的基类，通过 handler 与面板通信：
 * what 1 请求扩展区高度（obj 为 Float，单位 dp）
 */
public abstract class BaseChatExtensionFragment extends Fragment {

    protected Context mContext;
    protected EditText mEditTextToControl;
    protected Handler mExtensionHandler;
    protected int mRequestCode;

    /**
     * This may be called before or after attachment. Until it is, the handler is null and height
     * requests are silently dropped.
     */
    public void setChatArguments(int requestCode, Handler handler, EditText editText) {
        mRequestCode = requestCode;
        mExtensionHandler = handler;
        mEditTextToControl = editText;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCustomData(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both hooks run only after initView has built and returned the page's view.
        View view = initView(inflater, container, savedInstanceState);
        initListener();
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        // Subclass cleanup runs before the framework's own destroy work.
        recycle();
        super.onDestroy();
    }

    /**
     * 扩展区需要的高度（dp）
     */
    public abstract float getContainerHeight();

    protected abstract void initCustomData(Bundle savedInstanceState);

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initListener();

    protected abstract void initData();

    protected abstract void recycle();

    /**
     * 扩展区显示或隐藏
     */
    public void onVisiabilityChanged(boolean visiable) {
        // Nothing is sent when the page is hidden. Subclasses that need to react to hiding
        // override this method.
        if (visiable) {
            requestDefaultContainerHeight();
        }
    }

    /**
     * 让面板按本页的高度展示扩展区
     */
    public void requestDefaultContainerHeight() {
        if (mExtensionHandler != null) {
            // The float height is autoboxed into the message's obj, so the receiver reads it as a
            // Float.
            mExtensionHandler.sendMessage(Message.obtain(mExtensionHandler, 1, getContainerHeight()));
        }
    }
}
