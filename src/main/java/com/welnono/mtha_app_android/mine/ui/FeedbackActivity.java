/*
 * Lets the user send feedback text with optional contact details: the base activity's initView,
 * setListener and doClick hooks build the screen, attach the submit button and handle its click.
 * Submitting requires non-blank content, posts content and contact to the feedback URL behind a
 * loading dialog, and on a successful result closes the dialog, shows a confirmation and leaves
 * the screen.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.Urls;

import org.xutils.http.RequestParams;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    private EditText etContent, etPhone;
    private TextView tvSubmit;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_feedback);
        setTitleMsg("意见反馈");
        etContent = findView(R.id.activity_feedback_et_content);
        etPhone = findView(R.id.activity_feedback_et_phone);
        tvSubmit = findView(R.id.activity_feedback_tv_submit);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        // Calling super keeps the listeners the base class attaches before the submit button is
        // added.
        super.setListener();
        tvSubmit.setOnClickListener(this);
    }

    @Override
    public void doClick(View v) {
        // The base handler runs first for the clicks it owns; only the submit id is handled below.
        super.doClick(v);
        if (v.getId() == R.id.activity_feedback_tv_submit) {
            String content = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                showToast("请输入您的意见");
                return;
            }
            RequestParams params = new RequestParams(Urls.url_feedback);
            params.addParameter("content", content);
            // The contact field is sent even when empty, which makes it optional.
            params.addParameter("contact", etPhone.getText().toString().trim());
            showLoadDialog();
            postRequest(params, new RequestResultListener() {
                @Override
                public boolean onSuccess(BaseBean result) {
                    if (result.success) {
                        closeLoadDialog();
                        DialogUtil.showSignDiolag(mContext, "提交成功");
                        // The exit transition is applied right after finish().
                        finish();
                        AnimUtil.pushRightInAndOut(FeedbackActivity.this);
                        return true;
                    }
                    return false;
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }
            });
        }
    }
}
