/*
 * Edits the user name and saves it to the member profile. A text watcher keeps the input to at
 * most 20 characters and greys the _right view while the trimmed text is empty. A click on _right
 * runs the trimmed name through checks in a fixed order and shows a dialog for the first failure.
 * Only a name that passes every check reaches requestUserName, which on success returns it to the
 * caller with result code INFO_NAME. The keyboard opens 100 ms after fillData through a delayed
 * handler message.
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
import com.welnono.mtha_app_android.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.http.RequestParams;

public class SetUserNameActivity extends BaseActivity {
    private EditText etUserName;
    private String strUserName;
    private ImageView imgDelete;
    private TextView tvHint;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_username_layout);
        setTitleMsg("用户名");
        _baseRight_text.setText("完成");
        _baseRight_text.setTextColor(getResources().getColor(R.color.color_d1d1d1));

        etUserName = (EditText) findViewById(R.id.activity_nickname_et);
        imgDelete = (ImageView) findViewById(R.id.activity_nickname_img_delete);
        tvHint = (TextView) findViewById(R.id.activity_nickname_tv_hint);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        super.setListener();
        imgDelete.setOnClickListener(this);
        etUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The text is trimmed, so input of only spaces counts as empty.
                String userName = editable.toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    imgDelete.setVisibility(View.GONE);
                    _baseRight_text.setTextColor(getResources().getColor(R.color.color_d1d1d1));
                } else {
                    _baseRight_text.setTextColor(getResources().getColor(R.color.black_1));
                    imgDelete.setVisibility(View.VISIBLE);
                    // Example: 23 characters with no outer spaces become the first 20, and the
                    // cursor moves to the end. setText runs this watcher again, but the length is
                    // then 20 and nothing more changes. Outer spaces are removed only when this
                    // cut happens.
                    if (userName.length() > 20) {
                        etUserName.setText(userName.substring(0, 20));
                        etUserName.setSelection(20);
                    }
                }
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        tvHint.setText("(可使用中英文、数字和\"-\"\"_\"的组合，4-20个字符)");
        // handler is a field initialized when the activity is constructed, so it already exists
        // when this runs.
        handler.sendEmptyMessageDelayed(0, 100);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            KeyBoard.showKeyBoard(SetUserNameActivity.this, etUserName);
        }
    };

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id._right:
                strUserName = etUserName.getText().toString().trim();
                // A name that is empty after trimming does nothing and shows no dialog.
                if (!TextUtils.isEmpty(strUserName)) {
                    // Only the first failing check is reported. For example, "_12345" is rejected
                    // for its leading underscore, not for being numeric.
                    if (!TextUtils.isEmpty(strUserName) && strUserName.startsWith("_")) {
                        DialogUtil.showSignDiolag(mContext, "用户名首位和末位不能为_");
                        return;
                    } else if (!TextUtils.isEmpty(strUserName) && strUserName.endsWith("_")) {
                        DialogUtil.showSignDiolag(mContext, "用户名首位和末位不能为_");
                        return;
                    } else if (!TextUtils.isEmpty(strUserName) && strUserName.startsWith("-")) {
                        DialogUtil.showSignDiolag(mContext, "用户名首位和末位不能为-");
                        return;
                    } else if (!TextUtils.isEmpty(strUserName) && strUserName.endsWith("-")) {
                        DialogUtil.showSignDiolag(mContext, "用户名首位和末位不能为-");
                        return;
                    } else if (StringUtil.isNumeric(strUserName)) {
                        DialogUtil.showSignDiolag(mContext, "用户名不能为纯数字");
                        return;
                    } else if (strUserName.length() < 4 || strUserName.length() > 20) {
                        DialogUtil.showSignDiolag(mContext, "用户名长度只能在4-20个字符之间");
                    } else {
                        // The class lists ASCII and full-width punctuation but not "-", "_",
                        // letters, digits, Chinese characters or spaces. So "ab-c_d" passes and
                        // "ab@cd" fails.
                        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）+|{}【】‘；：”“’。，、？]";
                        Pattern p = Pattern.compile(regEx);
                        Matcher m = p.matcher(strUserName);
                        if (m.find()) {
                            DialogUtil.showSignDiolag(mContext, "用户名不允许输入特殊符号");
                        } else {
                            requestUserName();
                        }
                    }
                }
                break;
            case R.id.activity_nickname_img_delete:
                // Clearing the text runs the watcher, which hides this icon and greys _right.
                etUserName.setText("");
                break;
        }
    }

    private void requestUserName() {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.wineclub.example/v1/member/updateMember");
        params.addParameter("userName", strUserName);
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // strUserName is read when the callback runs, so changing it before the reply
                // arrives would change the name that is returned.
                if (result.success) {
                    Intent intent = new Intent();
                    intent.putExtra("name", strUserName);
                    setResult(MyInformationActivity.INFO_NAME, intent);
                    finish();
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }
}
