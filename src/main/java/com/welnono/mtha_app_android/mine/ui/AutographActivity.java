/*
 * Lets the member edit a signature text, capped at 80 trimmed characters, and save it to the
 * server. initData reads the starting text from the "autograph" extra. fillData puts it in the
 * field and posts a delayed message that moves the cursor and opens the keyboard, while the text
 * watcher keeps the "n/80" counter in step. Tapping the title-bar right button posts the trimmed
 * text. On a success flag the text goes back to the caller under result code
 * MyInformationActivity.INFO_AUTOGRAPH and the screen closes.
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
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.KeyBoard;
import com.welnono.mtha_app_android.util.RequestResultListener;

import org.xutils.http.RequestParams;

public class AutographActivity extends BaseActivity {
    private EditText etAutograph;
    private TextView tvNumber;
    /**
     * Holds the incoming text until fillData, and later the trimmed text that was sent, so
     * onSuccess returns exactly what the server received.
     */
    private String strAutograph;

    /**
     * Runs on the main thread about 100 ms after fillData, once the text is already in the field.
     * The cursor goes to the trimmed length, so with leading or trailing spaces it lands short of
     * the real end.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            etAutograph.setSelection(etAutograph.getText().toString().trim().length());
            KeyBoard.showKeyBoard(AutographActivity.this,etAutograph);
        }
    };

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_autograph_layout);
        setTitleMsg("个性签名");
        _baseRight_text.setText("完成");
        etAutograph = (EditText) findViewById(R.id.activity_autograph_et);
        tvNumber = (TextView) findViewById(R.id.activity_autograph_tv_number);
    }

    @Override
    protected void initData() {
        // Null when the caller passes no extra; fillData then leaves the field empty.
        strAutograph = getIntent().getStringExtra("autograph");
    }

    @Override
    protected void setListener() {
        super.setListener();
        etAutograph.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counting uses trimmed text, so spaces at either end are neither counted nor kept
                // when the text is cut.
                String str = editable.toString().trim();
                if (TextUtils.isEmpty(str)) {
                    tvNumber.setText("0/80");
                } else if (str.length() > 80) {
                    // setText fires this watcher again. The second pass sees exactly 80 characters
                    // and takes the last branch, so the re-entry stops after one step. Example:
                    // pasting 85 characters keeps the first 80 and the counter reads 80/80.
                    etAutograph.setText(str.substring(0, 80));
                    etAutograph.setSelection(80);
                    tvNumber.setText("80/80");
                } else {
                    tvNumber.setText(str.length() + "/80");
                }
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        if (!TextUtils.isEmpty(strAutograph)){
            etAutograph.setText(strAutograph);
        }
        // The 100 ms delay lets the layout settle before the handler sets the selection and shows
        // the keyboard.
        handler.sendEmptyMessageDelayed(0,100);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id._right:
                strAutograph = etAutograph.getText().toString().trim();
                saveAutograph();
                break;
        }
    }

    private void saveAutograph() {
        RequestParams params = new RequestParams("https://api.sample-app.example/v1/member/updateMember");
        params.addParameter("memberAutograph", strAutograph+"");
        postRequest(params, new RequestResultListener() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public boolean onSuccess(BaseBean result) {
                // On a false flag nothing happens, and the screen stays open with the edited text.
                if (result.success) {
                    Intent intent = new Intent();
                    intent.putExtra("autograph",strAutograph);
                    // The caller reads the new text from the "autograph" extra under this result
                    // code.
                    setResult(MyInformationActivity.INFO_AUTOGRAPH,intent);
                    finish();
                    AnimUtil.pushRightInAndOut(AutographActivity.this);
                }
                return false;
            }
        });
    }
}
