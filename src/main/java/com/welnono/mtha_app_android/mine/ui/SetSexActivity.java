/*
 * Lets the user pick male, female or secret and saves the choice to the member profile. sex holds
 * a two-character code: "01" for male, "00" for female, "02" for secret. The code comes in through
 * the "sex" extra, and fillData turns it into a row index for checkSex. Each row click also calls
 * checkSex, which updates the check marks and rewrites sex. The _right view sends sex to the
 * server, and a success reply returns the code to the caller with result code INFO_SEX.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseBean;
import com.welnono.mtha_app_android.util.RequestResultListener;

import org.xutils.http.RequestParams;

public class SetSexActivity extends BaseActivity {
    private RelativeLayout rlMale;
    private RelativeLayout rlFemale;
    private RelativeLayout rlSecrecy;
    private ImageView imgMale;
    private ImageView imgFemale;
    private ImageView imgSecrecy;
    /**
     * Null until the extra or a row click sets it.
     */
    private String sex;

    @Override
    protected void initView() {
        setContentViewRes(R.layout.activity_set_sex);
        setTitleMsg("性别");
        _baseRight_text.setText("完成");

        rlMale = (RelativeLayout) findViewById(R.id.activity_sex_rl_male);
        rlFemale = (RelativeLayout) findViewById(R.id.activity_sex_rl_female);
        rlSecrecy = (RelativeLayout) findViewById(R.id.activity_sex_rl_secrecy);

        imgMale = (ImageView) findViewById(R.id.activity_sex_img_male);
        imgFemale = (ImageView) findViewById(R.id.activity_sex_img_female);
        imgSecrecy = (ImageView) findViewById(R.id.activity_sex_img_secrecy);

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        sex = intent.getStringExtra("sex");
    }

    @Override
    protected void setListener() {
        super.setListener();
        rlMale.setOnClickListener(this);
        rlFemale.setOnClickListener(this);
        rlSecrecy.setOnClickListener(this);
    }

    @Override
    protected void fillData() {
        super.fillData();

        // Indices and codes do not line up: "00" maps to index 1 and "01" to index 0, and checkSex
        // maps them back, so sex keeps its incoming value. Any other code, or none, leaves the
        // marks as the layout sets them and sex as received.
        if ("00".equals(sex)) {
            checkSex(1);
        } else if ("01".equals(sex)) {
            checkSex(0);
        } else if ("02".equals(sex)) {
            checkSex(2);
        }
    }

    @Override
    public void doClick(View v) {
        super.doClick(v);
        switch (v.getId()) {
            case R.id._right:
                //请求
                saveSex();
                break;

            case R.id.activity_sex_rl_male:
                checkSex(0);
                break;
            case R.id.activity_sex_rl_female:
                checkSex(1);
                break;
            case R.id.activity_sex_rl_secrecy:
                checkSex(2);
                break;
        }

    }

    /**
     * All three marks are hidden first, so exactly one shows afterwards. An index outside 0 to 2
     * hides them all and leaves sex unchanged.
     */
    private void checkSex(int i) {
        imgMale.setVisibility(View.GONE);
        imgFemale.setVisibility(View.GONE);
        imgSecrecy.setVisibility(View.GONE);

        switch (i) {
            case 0:
                sex = "01";
                imgMale.setVisibility(View.VISIBLE);
                break;
            case 1:
                sex = "00";
                imgFemale.setVisibility(View.VISIBLE);
                break;
            case 2:
                sex = "02";
                imgSecrecy.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void saveSex() {
        showLoadDialog();
        RequestParams params = new RequestParams("https://api.wineclub.example/v1/member/updateMember");
        // sex + "" turns a null sex into the text "null".
        params.addParameter("memberSex", sex + "");
        postRequest(params, new RequestResultListener() {
            @Override
            public boolean onSuccess(BaseBean result) {
                // On a failed reply the screen stays open with sex unchanged. onError does
                // nothing.
                if (result.success) {
                    Intent intent = new Intent();
                    intent.putExtra("sex", sex);
                    setResult(MyInformationActivity.INFO_SEX, intent);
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
