/*
 * Collects a typed reason for reporting an item and posts it to the server together with
 * identifiers taken from the launching intent. The submit button in the title bar trims and
 * validates the text, then calls report, which shows a loading dialog and posts five parameters.
 * On a success response, handler is sent a message 1.5 s later; it sets result code 101 and
 * finishes. The back title button and the hardware back key both open the same confirmation
 * dialog, and only its confirm button leaves the screen.
 */
package com.welnono.mtha_app_android.hailiao.ui;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;

import org.xutils.http.RequestParams;

public class CommitReportActivity extends BaseActivity {
    private EditText commit_des;
    private TextView tvNumber;
    private String categoryId;
    private int type;

    /**
     * Trimmed reason text; the submit click sets it just before report reads it.
     */
    private String content;

    private String refid;
    private String refContent;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_commit_report);
        _baseRight_text.setText("提交");
        commit_des = (EditText) findView(R.id.et_commit_report_des);
        tvNumber = (TextView) findView(R.id.activity_report_tv_number);
    }

    @Override
    protected void initData() {
        setTitleMsg("举报");
        categoryId = getIntent().getStringExtra("categoryId");
        refContent = getIntent().getStringExtra("refContent");
        // Defaults to 0 when the launching intent carries no "type" extra.
        type = getIntent().getIntExtra("type", 0);
        refid = getIntent().getStringExtra("refId");
    }

    @Override
    protected void setListener() {
        super.setListener();
        commit_des.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts trimmed characters, so "  abc " shows 3/2000. The 2000 is only text in
                // the label, and this watcher does not cut input at that length.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    tvNumber.setText("0/2000");
                } else {
                    tvNumber.setText(s.toString().trim().length() + "/2000");
                }
            }
        });
    }

    @Override
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                // Only the dialog's confirm button finishes the screen with the slide-out
                // animation; any other button in the dialog falls through the switch and editing
                // continues.
                DialogUtil.showDialog(mContext, "退出此次编辑？", "退出", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_sure:
                                finish();
                                AnimUtil.pushRightInAndOut(CommitReportActivity.this);
                                break;

                        }
                    }
                });
                break;
            case R.id._right:
                // A reason that is empty after trimming gets one prompt, and one shorter than 3
                // characters gets another. For example "ab" is rejected and "abc" goes on to
                // report.
                content = commit_des.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    DialogUtil.showSignDiolag(this, "请说明举报原因");
                    return;
                }
                if (content.length() < 3) {
                    DialogUtil.showSignDiolag(this, "举报原因不能少于3个字");
                    return;
                }
                report();
                break;
        }
    }

    private void report() {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.community.example/v1/community/report/add");
        // Each value is concatenated onto "", so an extra that was absent from the intent is sent
        // as the text "null" rather than being omitted.
        params.addParameter("categoryId", "" + categoryId);
        params.addParameter("refId", "" + refid);
        params.addParameter("type", "" + type);
        params.addParameter("text", "" + content);
        params.addParameter("refContent", "" + refContent);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // Only a response whose success flag is set shows the confirmation and schedules
                // the close. The 1500 ms delay keeps the confirmation on screen before the
                // activity goes away.
                if (result.success) {
                    DialogUtil.showSignDiolag(CommitReportActivity.this, "提交成功");
                    handler.sendEmptyMessageDelayed(0, 1500);
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }


    /**
     * Any message on this handler ends the screen with result code 101, which a caller that
     * started it for a result receives.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setResult(101);
            finish();
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish does not happen until the
        // dialog is confirmed. Every other key goes to the superclass.
        if (keyCode == event.KEYCODE_BACK) {
            DialogUtil.showDialog(mContext, "退出此次编辑？", "退出", "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.dialog_sure:
                            finish();
                            AnimUtil.pushRightInAndOut(CommitReportActivity.this);
                            break;

                    }
                }
            });
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
