/*
 * Lets the user choose how an order is invoiced: select 0 means no invoice, 1 a personal title,
 * and 2 a company title plus a taxpayer number. initData takes the choice and text from the
 * intent, falling back to values saved in SharedPrefUtil. setViewShow redraws the three rows and
 * reloads the saved text each time it runs. The confirm button checks the fields for the current
 * choice, saves them and returns them with result code 12. The phone hint asks for confirmation,
 * then requests CALL_PHONE through PermissionUtil before dialing.
 */
package com.welnono.mtha_app_android.shopcar.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.WebViewActivity;
import com.welnono.mtha_app_android.util.AnimUtil;
import com.welnono.mtha_app_android.util.DialogUtil;
import com.welnono.mtha_app_android.util.PermissionUtil;
import com.welnono.mtha_app_android.util.SharedPrefUtil;

public class InvoiceActivity extends BaseActivity {
    private RelativeLayout relativeNo;
    private ImageView imgNo;
    private RelativeLayout relativePerson;
    private ImageView imgPerson;
    private EditText etPerson;
    private RelativeLayout relativeCompony;
    private ImageView imgCompony;
    private LinearLayout linearCompony;
    private EditText etCompony;
    private EditText etComponyNum;
    private ImageView imgComponyNum;
    private TextView invoice_hint;
    private TextView invoice_ok;
    private String type = "不要发票";
    /**
     * Current invoice kind (0 none, 1 personal, 2 company); set by initData and by row taps, and
     * read when confirming.
     */
    private int select = 0;

    /**
     * Texts for the input fields; setViewShow refills all three from preferences on every call.
     */
    private String personContent;
    private String companyContent;
    private String companyNum;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_invoice);
        setTitleMsg("发票信息");
        relativeNo = (RelativeLayout) findView(R.id.activity_invoice_rl_no);
        imgNo = (ImageView) findView(R.id.activity_invoice_iv_no);
        relativePerson = (RelativeLayout) findView(R.id.activity_invoice_rl_person);
        imgPerson = (ImageView) findView(R.id.activity_invoice_iv_person);
        etPerson = (EditText) findView(R.id.activity_invoice_et_person);
        relativeCompony = (RelativeLayout) findView(R.id.activity_invoice_rl_compony);
        imgCompony = (ImageView) findView(R.id.activity_invoice_iv_compony);
        linearCompony = (LinearLayout) findView(R.id.activity_invoice_ll_compony);
        etCompony = (EditText) findView(R.id.activity_invoice_et_compony);
        etComponyNum = (EditText) findView(R.id.activity_invoice_et_compony_num);
        imgComponyNum = (ImageView) findView(R.id.activity_invoice_iv_compony_num);
        invoice_hint = (TextView) findView(R.id.activity_invoice_tv_phone);
        invoice_ok = (TextView) findView(R.id.tv_invoice_ok);
    }

    @Override
    protected void initData() {
        select = getIntent().getIntExtra("select",0);
        String content = getIntent().getStringExtra("content");

        // 0 is both the extra's default and the "none" choice, so an intent that carries 0 or no
        // select at all falls back to the saved choice.
        if(select==0){
            select = SharedPrefUtil.get("invoiceSel",0);

        }
        // Text from the intent, when present, goes to the field of the chosen kind; the company
        // tax number only comes from preferences here.
        if(TextUtils.isEmpty(content)){

            if(select==1){
                personContent = SharedPrefUtil.get("invoiceConSelf","");
            }else if(select==2){
                companyContent = SharedPrefUtil.get("invoiceConCompany","");
                companyNum = SharedPrefUtil.get("invoiceConCompanyNum","");
            }

        }else{
            if(select==1){
                personContent = content;
            }else if(select==2){
                companyContent = content;

            }
        }

    }

    @Override
    protected void setListener() {
        super.setListener();
        relativeNo.setOnClickListener(this);
        relativePerson.setOnClickListener(this);
        relativeCompony.setOnClickListener(this);
        imgComponyNum.setOnClickListener(this);
        invoice_ok.setOnClickListener(this);
        invoice_hint.setOnClickListener(this);
    }

    @Override
    protected void fillData() {
        super.fillData();
        setViewShow(select);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen leaves the foreground.
        KeyBoardCancle();
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id.activity_invoice_rl_no:
                // Each row tap stores the kind in select before redrawing, because the confirm
                // branch reads this field rather than the views.
                select = 0;
                setViewShow(0);
                break;
            case R.id.activity_invoice_rl_person:
                select = 1;
                setViewShow(1);
                break;
            case R.id.activity_invoice_rl_compony:
                select = 2;
                setViewShow(2);
                break;
            case R.id.activity_invoice_iv_compony_num:
                // The icon beside the tax number opens a fixed help page in WebViewActivity.
                Intent companyIntent = new Intent(this, WebViewActivity.class);
                companyIntent.putExtra("url", "https://s.mall.example/doc/invoice/2017071901/#/");
                startActivity(companyIntent);
                AnimUtil.pushLeftInAndOut(this);
                break;
            case R.id.activity_invoice_tv_phone:
                DialogUtil.showConfirmDiolag(this, getResources().getString(R.string.phone),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Request code 3 ties this check to mPermission.onGranted, which
                                // dials once CALL_PHONE is granted.
                                PermissionUtil.checkPermissions(InvoiceActivity.this, 3,
                                        mPermission, Manifest.permission.CALL_PHONE);
                            }
                        });
                break;
            case R.id.tv_invoice_ok:

                // Both values stay empty for kind 0, so choosing "none" returns an empty invoice
                // and an empty componyNum.
                String invoice = "";
                String componyNum = "";
                if(select==1){
                    invoice = etPerson.getText().toString().trim();
                    if(TextUtils.isEmpty(invoice)){
                        DialogUtil.showSignFailDiolag(this,"请填写发票抬头");
                        // break leaves the whole switch, so when a check fails nothing is saved
                        // and the screen stays open.
                        break;
                    }
                }else if(select == 2){
                     invoice = etCompony.getText().toString().trim();
                     componyNum = etComponyNum.getText().toString().trim();
                    if(TextUtils.isEmpty(invoice)){
                        DialogUtil.showSignFailDiolag(this,"请填写发票抬头");
                        break;
                    }
                    if(TextUtils.isEmpty(componyNum)){
                        DialogUtil.showSignFailDiolag(this,"请填写纳税人识别号");
                        break;
                    }
                }
                // The choice and texts are saved before returning, so the next visit shows them
                // again through initData and setViewShow.
                SharedPrefUtil.put("invoiceSel",select);
                if(select==1){
                    SharedPrefUtil.put("invoiceConSelf",invoice);
                }else if(select==2){
                    SharedPrefUtil.put("invoiceConCompany",invoice);
                    SharedPrefUtil.put("invoiceConCompanyNum",componyNum);
                }

                // The result reuses the incoming intent, so its original extras travel back
                // together with type, invoice and componyNum.
                Intent intent = getIntent();
                intent.putExtra("type",select);
                intent.putExtra("invoice",invoice);
                intent.putExtra("componyNum",componyNum);
                setResult(12,intent);
                finish();

                AnimUtil.pushRightInAndOut(this);

                break;

        }
    }


    private void setViewShow(int select) {
        // Each call first resets all three check marks and hides both input groups, then turns on
        // only the chosen one.
        imgNo.setImageResource(R.mipmap.ic_check_normal);
        imgPerson.setImageResource(R.mipmap.ic_check_normal);
        imgCompony.setImageResource(R.mipmap.ic_check_normal);
        etPerson.setVisibility(View.GONE);
        linearCompony.setVisibility(View.GONE);
        // Because these are reloaded on every call, switching rows puts the saved text back into
        // the fields and replaces anything typed but not yet confirmed.
        personContent = SharedPrefUtil.get("invoiceConSelf","");
        companyContent = SharedPrefUtil.get("invoiceConCompany","");
        companyNum = SharedPrefUtil.get("invoiceConCompanyNum","");

        switch (select) {
            case 0:
                imgNo.setImageResource(R.mipmap.ic_check_select);
                break;
            case 1:
                imgPerson.setImageResource(R.mipmap.ic_check_select);
                etPerson.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(personContent)){
                    etPerson.setText(personContent);
                    etPerson.setSelection(personContent.length());
                }else{
                    etPerson.setText("");
                }

                break;
            case 2:
                imgCompony.setImageResource(R.mipmap.ic_check_select);
                linearCompony.setVisibility(View.VISIBLE);

                // The tax-number field is only written when a company title is saved; with no
                // saved title, only the title field is cleared.
                if(!TextUtils.isEmpty(companyContent)){
                    etCompony.setText(companyContent);
                    etComponyNum.setText(companyNum);
                    etCompony.setSelection(companyContent.length());
                }else{
                    etCompony.setText("");
                }
                break;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[]
                                                   grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the outcome to PermissionUtil together with mPermission, the same listener that
        // was passed to checkPermissions.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions,
                grantResults,
                mPermission);
    }
    /**
     * 权限请求监听
     */
    public PermissionUtil.IPermission mPermission = new PermissionUtil.IPermission() {

        @Override
        public void onGranted(int requestCode) {
            // Only request code 3, which comes from the phone hint, has an action here.
            switch (requestCode) {
                case 3:
                    DialogUtil.toPhone(mContext);
                    break;
            }
        }

        @Override
        public boolean showRational(int requestCode) {
            // Returns true only for request code 9, so code 3, the one this class uses, gets
            // false.
            boolean result = false;
            switch (requestCode) {
                case 9:
                    result = true;
                    break;
            }
            return result;
        }
    };

    /**
     * 收起键盘
     */
    public void KeyBoardCancle() {
        // peekDecorView returns null before the window's views exist; in that case there is no
        // token and nothing is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    /**
     * 显示键盘
     */
    public void ShowKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(v
                .getContext().INPUT_METHOD_SERVICE);
        // If the input method is active, the keyboard is hidden first; toggleSoftInput then flips
        // its state with HIDE_NOT_ALWAYS.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);

        }
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
