/*
 * Lets a signed-in user change their password. Two fields hold the old and new passwords, each
 * with an eye icon that toggles masking, and a finish button whose background turns active only
 * while both fields hold text. A tap on finish trims both inputs and checks their length and
 * difference locally. Only then does it post the stored phone account and both passwords to the
 * server, and a success flag closes the screen with a slide animation. The watchers and the click
 * handler use the view fields that initView assigns, so initView has to run before setListener.
 */
package com.welnono.mtha_app_android.mine.ui.login;

import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.RequestResultListener;
import com.welnono.mtha_app_android.util.SharedPrefUtil;

import org.xutils.http.RequestParams;

//修改密码
public class ChangePwdActivity extends BaseActivity {

    /**
     * Both flags start false, meaning masked. Each one flips after every tap on its eye icon in
     * doClick, which keeps the icon, the transformation method and the flag in step.
     */
    private boolean isOldPasswordShown = false;
    private boolean isNewPasswordShown = false;

    private EditText etOld;
    private EditText etNew;
    private ImageView imgOld;
    private ImageView imgNew;
    private TextView tvFinish;

    /**
     * Trimmed copies of both inputs, captured when finish is tapped and read later by changePwd
     * when it builds the request.
     */
    private String strOld;
    private String strNew;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_change_pwd);
        setTitleMsg("修改密码");
        etOld = (EditText)findViewById(R.id.activity_change_et_old);
        etNew = (EditText)findViewById(R.id.activity_change_et_new);
        imgOld = (ImageView)findViewById(R.id.activity_change_img_old);
        imgNew = (ImageView)findViewById(R.id.activity_change_img_new);
        tvFinish = (TextView)findViewById(R.id.activity_change_tv_finish);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        super.setListener();
        // The activity is registered as the listener for all three views, and doClick below
        // switches on their ids.
        tvFinish.setOnClickListener(this);
        imgOld.setOnClickListener(this);
        imgNew.setOnClickListener(this);

        etOld.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the old field also empties the new one, which fires the new field's
                // watcher and greys the button again. Otherwise the button turns active only once
                // the other field also holds non-blank text.
                if(TextUtils.isEmpty(editable.toString())){
                    etNew.setText("");
                    tvFinish.setBackgroundResource(R.drawable.shape_login_gray);
                }else{
                    if(!TextUtils.isEmpty(etNew.getText().toString().trim()))
                        tvFinish.setBackgroundResource(R.drawable.login_chick_bg);
                }
            }
        });

        etNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // Mirrors the old-field watcher. The button's look is only visual, because doClick
                // checks both values again before sending anything.
                if(TextUtils.isEmpty(editable.toString())){
                    tvFinish.setBackgroundResource(R.drawable.shape_login_gray);
                }else{
                    if(!TextUtils.isEmpty(etOld.getText().toString().trim()))
                        tvFinish.setBackgroundResource(R.drawable.login_chick_bg);
                }
            }
        });

    }

    @Override
    public void doClick(View view) {
        super.doClick(view);
        switch (view.getId()){
            case R.id.activity_change_img_old:
                // When the text is shown, this switches back to dots and the closed-eye icon;
                // otherwise it reveals plain text. In both branches the cursor is then put at the
                // end, so typing continues after the last character.
                if(isOldPasswordShown){
                    imgOld.setImageResource(R.mipmap.ic_pwd_hid);
                    etOld.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    Editable etable = etOld.getText();
                    Selection.setSelection(etable, etable.length());     //把光标的位置设置到最后
                }else{
                    imgOld.setImageResource(R.mipmap.ic_pwd_show);
                    etOld.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    Editable etable = etOld.getText();
                    Selection.setSelection(etable, etable.length());     //把光标的位置设置到最后
                }
                isOldPasswordShown = !isOldPasswordShown;
                break;
            case R.id.activity_change_img_new:
                if(isNewPasswordShown){
                    imgNew.setImageResource(R.mipmap.ic_pwd_hid);
                    etNew.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    Editable etable = etNew.getText();
                    Selection.setSelection(etable, etable.length());     //把光标的位置设置到最后
                }else{
                    imgNew.setImageResource(R.mipmap.ic_pwd_show);
                    etNew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    Editable etable = etNew.getText();
                    Selection.setSelection(etable, etable.length());     //把光标的位置设置到最后
                }
                isNewPasswordShown = !isNewPasswordShown;
                break;
            case R.id.activity_change_tv_finish://完成
                // Leading and trailing spaces are never sent. If either trimmed value is empty,
                // the tap does nothing and shows no dialog.
                strOld = etOld.getText().toString().trim();
                strNew = etNew.getText().toString().trim();
                if(!TextUtils.isEmpty(strOld)&&!TextUtils.isEmpty(strNew)){

                    // Only the minimum length is checked here. For example, a 5-character old
                    // password stops at this dialog even when the new one is valid.
                    if(strNew.length()<6||strOld.length()<6){
                        //新密码和旧密码都不能少于6位
                        DialogUtil.showDialog(this,"密码长度应为6-20位");
                        return;
                    }

                    //修改密码
                    if(strNew.equals(strOld)){
                        DialogUtil.showDialog(this,"新密码不能与旧密码相同");
                    }else{
                        changePwd();
                    }
                }
                break;
        }
    }

    /**
     * Shows the loading dialog, then sends the account read from shared preferences under "phone"
     * (default empty), the old password as plainPassword and the new one as currentPassword.
     */
    private void changePwd(){
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.shop.example/v1/index/changeAppPwd");
        params.addParameter("account", ""+SharedPrefUtil.get("phone",""));
        params.addParameter("plainPassword", ""+strOld);//旧密码
        params.addParameter("currentPassword", ""+strNew);//新密码
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // Only a true success flag shows the toast and closes the screen. A false flag
                // leaves the screen open with its inputs as they were.
                if(result.success){
                    showSignToast("修改成功");
                    finish();
                    AnimUtil.pushRightInAndOut(ChangePwdActivity.this);
                }
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }
        });
    }
}
