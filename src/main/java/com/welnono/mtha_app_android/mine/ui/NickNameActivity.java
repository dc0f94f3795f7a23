/*
 * Edits the member's nickname. The current name comes from the "nickname" extra and is put into
 * the field in fillData, after which a delayed handler message moves the cursor and shows the
 * keyboard. A text watcher limits the trimmed text to 10 characters and toggles the clear icon and
 * the colour of the "完成" button. Tapping that button validates the trimmed name and posts it to
 * updateMember. On success the name is returned to the caller with
 * MyInformationActivity.INFO_NICKNAME and the screen finishes.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.KeyBoard;
import com.welnono.mtha_app_android.util.RequestResultListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.http.RequestParams;

public class NickNameActivity extends BaseActivity {

    private EditText etNickName;
    private ImageView imgDelete;
    private String strNickName;
    private TextView tvHint;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_nickname_layout);
        setTitleMsg("昵称");
        // The base title bar's right text works as the submit button, handled as R.id._right in
        // onClick; it starts grey.
        _baseRight_text.setText("完成");
        _baseRight_text.setTextColor(getResources().getColor(R.color.color_d1d1d1));
        etNickName = (EditText) findViewById(R.id.activity_nickname_et);
        imgDelete = (ImageView) findViewById(R.id.activity_nickname_img_delete);
        tvHint = (TextView) findViewById(R.id.activity_nickname_tv_hint);
    }

    @Override
    protected void initData() {
        strNickName = getIntent().getStringExtra("nickname");

    }

    @Override
    protected void setListener() {
        super.setListener();
        imgDelete.setOnClickListener(this);
        etNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher works on the trimmed text, so text of only whitespace counts as
                // empty.
                String nickName = s.toString().toString().trim();

                if (TextUtils.isEmpty(nickName)) {
                    imgDelete.setVisibility(View.GONE);
                    //完成按钮置灰
                    _baseRight_text.setTextColor(getResources().getColor(R.color.color_d1d1d1));
                } else {
                    _baseRight_text.setTextColor(getResources().getColor(R.color.black_1));
                    imgDelete.setVisibility(View.VISIBLE);
                    // Overlong text is replaced by its first 10 trimmed characters, which runs
                    // this watcher again with text that is within the limit. For example, 11 typed
                    // letters keep the first 10 with the cursor after them. Leading and trailing
                    // spaces are lost in that rewrite.
                    if (nickName.length() > 10) {
                        etNickName.setText(nickName.substring(0, 10));
                        etNickName.setSelection(10);
                    }
                }

            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        if (!TextUtils.isEmpty(strNickName))
            etNickName.setText(strNickName);
        // Posts message 0 after 200 ms; handleMessage does not read the message's what value and
        // only sets the cursor and keyboard.
        handler.sendEmptyMessageDelayed(0,200);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id._right:
                // The trimmed text overwrites strNickName, which requestNickname sends and
                // returns. The button's grey colour does not block the click; this empty check
                // does.
                strNickName = etNickName.getText().toString().trim();
                if (TextUtils.isEmpty(strNickName)) {
                    return;
                }
                //昵称不能以下划线开头
                if (!TextUtils.isEmpty(strNickName) && strNickName.startsWith("_")) {
                    DialogUtil.showSignDiolag(
                            mContext,"昵称不能以下划线开头");
                    return;
                }
                //昵称不能以下划线结尾
                if (!TextUtils.isEmpty(strNickName) && strNickName.endsWith("_")) {
                    DialogUtil.showSignDiolag(
                            mContext,"昵称不能以下划线结尾");
                    return;
                }

                //判断是否含有特殊符号
                String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(strNickName);
                if (m.find()) {
                    DialogUtil.showSignDiolag(
                            mContext,"昵称不允许输入特殊符号");
                    return;
                }
                requestNickname();
                break;
            case R.id.activity_nickname_img_delete:
                etNickName.setText("");
                break;
        }
    }


    /**
     * 请求更改昵称
     */
    private void requestNickname() {
        // Shows the loading dialog. onError does nothing, so a failed request leaves the screen
        // open.
        showLoadDialog();
        RequestParams requestParams = new RequestParams("https://api.club-app.example/v1/member/updateMember");
        requestParams.addParameter("memberNickname", strNickName);
        postRequest(requestParams, new RequestResultListener() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public boolean onSuccess(BaseBean result) {
                // Only a successful response returns the new name and closes the screen; otherwise
                // the screen stays.
                if (result.success) {
                    Intent intent = new Intent();
                    intent.putExtra("nickname", strNickName);
                    setResult(MyInformationActivity.INFO_NICKNAME, intent);
                    finish();
                }
                return false;
            }
        });
    }

    /**
     * Built with no Looper argument, so messages are delivered on the thread that creates the
     * activity.
     */
    private Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Puts the cursor at the length of the trimmed text, which is the end when the text
            // has no trailing whitespace.
            etNickName.setSelection(etNickName.getText().toString().trim().toString().length());
            KeyBoard.showKeyBoard(NickNameActivity.this,etNickName);

        }
    };
}
