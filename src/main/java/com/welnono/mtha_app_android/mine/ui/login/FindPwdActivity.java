/*
 * Starts password recovery: the user types an account, the screen checks it lightly, asks the
 * server whether it exists, then opens the verification-code screen. After fillData, a Handler
 * raises the keyboard with a 300 ms delay, and every click through doClick first dismisses it. An
 * unknown account offers registration, other server errors show dialogs, and a help link offers a
 * phone call after a CALL_PHONE permission check. When the code screen returns result 102, this
 * screen closes and passes on either 102 or the third-party login code, depending on the intent
 * extra read in initData.
 */
package com.welnono.mtha_app_android.mine.ui.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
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
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.KeyBoard;
import com.welnono.mtha_app_android.util.PermissionUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.StringUtil;

import org.xutils.http.RequestParams;

//找回密码
public class FindPwdActivity extends BaseActivity {

    private EditText etName;
    private TextView tvFind;
    private TextView tvQuestion;
    private ImageView imgBack;
    private ImageView imgDelete;
    /**
     * Value of the "fromThird" intent extra, or 0 if it is absent. onActivityResult compares it
     * with ThirdLoginActivity.THIRD_RESULT_CODE to choose the result it passes back.
     */
    private int thirdFlag;
    /**
     * Trimmed account text captured when find is tapped. checkAccount sends it and later compares
     * it with the data the server returns.
     */
    private String name;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_get_identity_code);
        hidenTop();
        imgBack = (ImageView)findViewById(R.id.activity_register_img_back);
        imgDelete = (ImageView)findViewById(R.id.activity_register_img_delete_pwd);
        etName = (EditText)findViewById(R.id.activity_find_pwd_et_name);
        tvFind = (TextView)findViewById(R.id.activity_find_pwd_tv_find);
        tvQuestion = (TextView)findViewById(R.id.activity_find_pwd_tv_question);
    }

    @Override
    protected void initData() {
        thirdFlag = getIntent().getIntExtra("fromThird",0);

    }


    @Override
    protected void setListener() {
        super.setListener();
        imgDelete.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvFind.setOnClickListener(this);
        tvQuestion.setOnClickListener(this);
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon and the active background show only while the field has text.
                // This check uses untrimmed text, so input of only spaces still shows the active
                // look, though the find handler then ignores it.
                if(TextUtils.isEmpty(s.toString())){
                    imgDelete.setVisibility(View.GONE);
                    tvFind.setBackgroundResource(R.drawable.shape_login_gray);
                }else{
                    imgDelete.setVisibility(View.VISIBLE);
                    tvFind.setBackgroundResource(R.drawable.login_chick_bg);
                }
            }
        });
    }

    @Override
    protected void fillData() {
        super.fillData();
        // Posts message 0 with a 300 ms delay. The handler below ignores the message contents and
        // simply opens the keyboard on the account field.
        handler.sendEmptyMessageDelayed(0,300);
    }

    /**
     * Bound to the looper of the thread that creates the activity. Every message it receives
     * raises the keyboard.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            KeyBoard.showKeyBoard(FindPwdActivity.this,etName);
        }
    };


    @Override
    public void doClick(View view) {
        super.doClick(view);
        // Runs before the switch, so every click closes the keyboard, the clear icon included.
        KeyBoard.dismissKeyBoard(this,etName);
        switch (view.getId()){
            case R.id.activity_register_img_back:
                finish();
                AnimUtil.pushRightInAndOut(this);
                break;
            case R.id.activity_register_img_delete_pwd:
                etName.setText("");
                break;
            case R.id.activity_find_pwd_tv_find://查找
                name = etName.getText().toString().trim();
                // An empty trimmed input does nothing. Input that StringUtil.isNumeric accepts
                // must be exactly 11 characters, so a 10-digit entry gets the local dialog. Any
                // input it rejects goes to the server unchecked.
                if(TextUtils.isEmpty(name)){
                }else{
                    if(StringUtil.isNumeric(name)){
                        if(name.length()!=11){//是手机号，但是格式不对
                            DialogUtil.showDialog(mContext,"您输入的是一个无效的账号");
                        }else{
                            checkAccount();
                        }
                    }else{
                        checkAccount();
                    }
                }
                break;
            case R.id.activity_find_pwd_tv_question:
                // The confirm dialog shows the phone string resource. Confirming starts a
                // permission check with request code 3, whose grant comes back through
                // mPermission.onGranted to DialogUtil.toPhone.
                DialogUtil.showConfirmDiolag(this, getResources().getString(R.string.phone), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PermissionUtil.checkPermissions(FindPwdActivity.this,
                                3,
                                mPermission, "android.permission.CALL_PHONE");
                    }
                });
                break;
        }
    }

    /**
     * Used both by the click path and by onRequestPermissionsResult. onGranted acts only on
     * request code 3, and showRational returns true only for code 9, so it returns false for 3.
     */
    public PermissionUtil.IPermission mPermission = new PermissionUtil.IPermission() {
        @Override
        public void onGranted(int requestCode) {
            switch (requestCode){
                case 3://拨打电话
                    DialogUtil.toPhone(mContext);
                    break;
            }
        }

        @Override
        public boolean showRational(int requestCode) {
            switch (requestCode) {
                case 9:
                    return true;
            }
            return false;
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system's permission result to PermissionUtil with the same callback, so a
        // grant made at the prompt reaches onGranted.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, mPermission);
    }



    //验证成功，跳转到验证码界面
    private void checkAccount(){
        showLoadDialog();
        // Sends the trimmed account with a fixed flag value of "11".
        RequestParams params = new RequestParams("https://api.shop.example/v1/index/checkAccount?");
        params.addParameter("account", ""+name);
        params.addParameter("flag", "11");
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // The loading dialog is closed first, so it is gone in every outcome, whether
                // navigation or an error dialog follows.
                closeLoadDialog();
                if(result.success){
                    // The server's data becomes the "phone" extra, and intoFlag depends on whether
                    // it equals the typed text. For example, typing a name for which the server
                    // returns a different string gives intoFlag 2.
                    String data = result.data;
                    Intent intent = new Intent(mContext,RegisterCodeActivity.class);
                    intent.putExtra("phone", ""+data);
                    if(name.equals(data)){//填入的是手机
                        intent.putExtra("intoFlag", 1);
                    }else{
                        intent.putExtra("intoFlag", 2);
                    }
                    // Uses request code 102, but onActivityResult checks only the result code, not
                    // the request code.
                    startActivityForResult(intent, 102);
                    AnimUtil.pushLeftInAndOut(FindPwdActivity.this);
                }else{
                    if("0010023".equals(result.errCode)){//您输入的账号未注册
                        DialogUtil.showDialog(mContext,"您输入的账号未注册", "注册", "重新输入", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()){
                                    // Cancel clears the field, which through the watcher also
                                    // hides the clear icon and greys the button. Confirm opens
                                    // registration and closes this screen without setting a
                                    // result.
                                    case R.id.dialog_cancel:
                                        etName.setText("");
                                        break;
                                    case R.id.dialog_sure:
                                        Intent intent = new Intent(mContext, RegisterActivity.class);
                                        startActivity(intent);
                                        AnimUtil.pushLeftInAndOut(FindPwdActivity.this);

                                        finish();
                                        break;
                                }
                            }
                        });
                    }else if("0010021".equals(result.errCode)){//您输入的是一个无效的的账号
                        DialogUtil.showDialog(mContext,"您输入的是一个无效的账号");
                    }else if("0010018".equals(result.errCode)){//您的账号操作频繁，等待时间由后台在errMsg中返回
                        // errMsg is placed inside the sentence as the waiting time.
                        DialogUtil.showDialog(mContext,"您的账号操作频繁，请"+result.errMsg+"后再试\n");
                    }else{
                        DialogUtil.showDialog(mContext,result.errMsg);
                    }
                }
                return true;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 102 from the child screen matters, and any other result leaves this
        // screen open. On 102 it finishes, passing THIRD_RESULT_CODE when it was launched with
        // that extra and 102 otherwise, so the result chains back to its own caller.
        if(resultCode == 102){
            if(thirdFlag == ThirdLoginActivity.THIRD_RESULT_CODE){
                setResult(ThirdLoginActivity.THIRD_RESULT_CODE);
                finish();
            }else{
                setResult(102);
                finish();
            }
        }
    }
}
