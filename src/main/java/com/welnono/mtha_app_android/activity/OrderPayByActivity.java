/*
 * Shows five payment-method rows; a tap on one highlights it, returns its label to the caller and
 * closes the screen. setupView looks up each row, its state icon and its label, sets the title and
 * makes the activity the click listener for all five rows. onClick repaints every row so exactly
 * one is shown as selected, and picks the label string for the tapped row. It then attaches that
 * string as the "paystr" extra, sets result code 2 and finishes. The selection lasts only as long
 * as the screen, because the activity finishes on the first tap.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;

/**
 * Each payment method has three views kept in parallel fields with the same suffix: a row, a state
 * icon and a label. Adding a method means adding all three fields, their lookups in initViews, a
 * listener in setupView and a matching case in onClick.
 */
public class OrderPayByActivity extends BaseActivity implements View.OnClickListener {
    private TextView middle;
    /**
     * Tappable row containers, one per payment method; these are the only click targets that
     * onClick handles.
     */
    private RelativeLayout pay_zhifubao, pay_weixin, pay_xianxia, pay_huikuan, pay_zhipiao;
    /**
     * State indicators for the matching rows; onClick switches each background between the
     * pay_state_select and pay_state_nor images.
     */
    private TextView ps_zhifubao, ps_weixin, ps_xianxia, ps_huikuan, ps_zhipiao;
    /**
     * Labels inside the rows; the selected row's label is #ffffff on a #2d2d2d row, and every
     * other label is #2b2b2b on a #ffffff row.
     */
    private TextView tv_zhifubao, tv_weixin, tv_xianxia, tv_huikuan, tv_zhipiao;

    @Override
    public void setContent() {
        // The layout set here supplies every id that initViews looks up.
        setContentView(R.layout.activity_order_pay_by);
    }

    @Override
    public void setupView() {
        // Views must be bound before the listeners below are attached, because the fields are null
        // until initViews runs.
        initViews();
        middle.setText("支付方式");
        // Only the five row containers get this listener, so every click reaching onClick carries
        // one of the five row ids.
        pay_zhifubao.setOnClickListener(this);
        pay_weixin.setOnClickListener(this);
        pay_xianxia.setOnClickListener(this);
        pay_huikuan.setOnClickListener(this);
        pay_zhipiao.setOnClickListener(this);
        BaseApplication myApplication = BaseApplication.getInstance();
        myApplication.addActivity(this);
    }

    /**
     * Binds each field to its id in activity_order_pay_by; later calls on a field fail if its id
     * is not in that layout.
     */
    private void initViews() {
        middle = getTextView(R.id.middle);
        pay_zhifubao = getRelativeLayout(R.id.pay_zhifubao);
        pay_weixin = getRelativeLayout(R.id.pay_weixin);
        pay_xianxia = getRelativeLayout(R.id.pay_xianxia);
        pay_huikuan = getRelativeLayout(R.id.pay_huikuan);
        pay_zhipiao = getRelativeLayout(R.id.pay_zhipiao);
        ps_zhifubao = getTextView(R.id.ps_zhifubao);
        ps_weixin = getTextView(R.id.ps_weixin);
        ps_xianxia = getTextView(R.id.ps_xianxia);
        ps_huikuan = getTextView(R.id.ps_huikuan);
        ps_zhipiao = getTextView(R.id.ps_zhipiao);
        tv_zhifubao = getTextView(R.id.tv_zhifubao);
        tv_weixin = getTextView(R.id.tv_weixin);
        tv_xianxia = getTextView(R.id.tv_xianxia);
        tv_huikuan = getTextView(R.id.tv_huikuan);
        tv_zhipiao = getTextView(R.id.tv_zhipiao);
    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Stays null only for an id with no case below; the listeners set in setupView make every
        // click that reaches here match a case.
        String paystr = null;
        // Each case paints all fifteen views rather than only the tapped row, so the outcome does
        // not depend on the earlier selection. For example, a tap on pay_weixin sets that row to
        // #2d2d2d, its icon to pay_state_select and its label to #ffffff, while the other four
        // rows get #ffffff, pay_state_nor and #2b2b2b.
        switch (v.getId()) {
            case R.id.pay_zhifubao:
                pay_zhifubao.setBackgroundColor(Color.parseColor("#2d2d2d"));
                pay_weixin.setBackgroundColor(Color.parseColor("#ffffff"));
                pay_xianxia.setBackgroundColor(Color.parseColor("#ffffff"));
                pay_huikuan.setBackgroundColor(Color.parseColor("#ffffff"));
                pay_zhipiao.setBackgroundColor(Color.parseColor("#ffffff"));

                ps_zhifubao.setBackgroundResource(R.mipmap.pay_state_select);
                ps_weixin.setBackgroundResource(R.mipmap.pay_state_nor);
                ps_xianxia.setBackgroundResource(R.mipmap.pay_state_nor);
                ps_huikuan.setBackgroundResource(R.mipmap.pay_state_nor);
                ps_zhipiao.setBackgroundResource(R.mipmap.pay_state_nor);

                tv_zhifubao.setTextColor(Color.parseColor("#ffffff"));
                tv_weixin.setTextColor(Color.parseColor("#2b2b2b"));
                tv_xianxia.setTextColor(Color.parseColor("#2b2b2b"));
                tv_huikuan.setTextColor(Color.parseColor("#2b2b2b"));
                tv_zhipiao.setTextColor(Color.parseColor("#2b2b2b"));

                // The value put in the result is this display string, not an id, so whatever reads
                // "paystr" receives the shown text.
                paystr = "支付宝支付";
                break;
            case R.id.pay_weixin:
                pay_zhifubao.setBackgroundColor(Color.parseColor("#ffffff"));
                pay_weixin.setBackgroundColor(Color.parseColor("#2d2d2d"));
                pay_xianxia.setBackgroundColor(Color.parseColor("#ffffff"));
                pay_huikuan.setBackgroundColor(Color.parseColor("#ffffff"));
                pay_zhipiao.setBackgroundColor(Color.parseColor("#ffffff"));

                ps_zhifubao.setBackgroundResource(R.mipmap.pay_state_nor);
                ps_weixin.setBackgroundResource(R.mipmap.pay_state_select);
                ps_xianxia.setBackgroundResource(R.mipmap.pay_state_nor);
                ps_huikuan.setBackgroundResource(R.mipmap.pay_state_nor);
                ps_zhipiao.setBackgroundResource(R.mipmap.pay_state_nor);

                tv_zhifubao.setTextColor(Color.parseColor("#2b2b2b"));
                tv_weixin.setTextColor(Color.parseColor("#ffffff"));
                tv_xianxia.setTextColor(Color.parseColor("#2b2b2b"));
                tv_huikuan.setTextColor(Color.parseColor("#2b2b2b"));
                tv_zhipiao.setTextColor(Color.parseColor("#2b2b2b"));
                paystr = "微信支付";
                break;
            case R.id.pay_xianxia:
                pay_zhifubao.setBackgroundColor(Color.parseColor("#ffffff"));
                pay_weixin.setBackgroundColor(Color.parseColor("#ffffff"));
                pay_xianxia.setBackgroundColor(Color.parseColor("#2d2d2d"));
                pay_huikuan.setBackgroundColor(Color.parseColor("#ffffff"));
                pay_zhipiao.setBackgroundColor(Color.parseColor("#ffffff"));

                ps_zhifubao.setBackgroundResource(R.mipmap.pay_state_nor);
                ps_weixin.setBackgroundResource(R.mipmap.pay_state_nor);
                ps_xianxia.setBackgroundResource(R.mipmap.pay_state_select);
                ps_huikuan.setBackgroundResource(R.mipmap.pay_state_nor);
                ps_zhipiao.setBackgroundResource(R.mipmap.pay_state_nor);

                tv_zhifubao.setTextColor(Color.parseColor("#2b2b2b"));
                tv_weixin.setTextColor(Color.parseColor("#2b2b2b"));
                tv_xianxia.setTextColor(Color.parseColor("#ffffff"));
                tv_huikuan.setTextColor(Color.parseColor("#2b2b2b"));
                tv_zhipiao.setTextColor(Color.parseColor("#2b2b2b"));
                paystr = "线下刷卡支付";
                break;
            case R.id.pay_huikuan:
                pay_zhifubao.setBackgroundColor(Color.parseColor("#ffffff"));
                pay_weixin.setBackgroundColor(Color.parseColor("#ffffff"));
                pay_xianxia.setBackgroundColor(Color.parseColor("#ffffff"));
                pay_huikuan.setBackgroundColor(Color.parseColor("#2d2d2d"));
                pay_zhipiao.setBackgroundColor(Color.parseColor("#ffffff"));

                ps_zhifubao.setBackgroundResource(R.mipmap.pay_state_nor);
                ps_weixin.setBackgroundResource(R.mipmap.pay_state_nor);
                ps_xianxia.setBackgroundResource(R.mipmap.pay_state_nor);
                ps_huikuan.setBackgroundResource(R.mipmap.pay_state_select);
                ps_zhipiao.setBackgroundResource(R.mipmap.pay_state_nor);

                tv_zhifubao.setTextColor(Color.parseColor("#2b2b2b"));
                tv_weixin.setTextColor(Color.parseColor("#2b2b2b"));
                tv_xianxia.setTextColor(Color.parseColor("#2b2b2b"));
                tv_huikuan.setTextColor(Color.parseColor("#ffffff"));
                tv_zhipiao.setTextColor(Color.parseColor("#2b2b2b"));
                paystr = "转账/汇款支付";
                break;
            case R.id.pay_zhipiao:
                pay_zhifubao.setBackgroundColor(Color.parseColor("#ffffff"));
                pay_weixin.setBackgroundColor(Color.parseColor("#ffffff"));
                pay_xianxia.setBackgroundColor(Color.parseColor("#ffffff"));
                pay_huikuan.setBackgroundColor(Color.parseColor("#ffffff"));
                pay_zhipiao.setBackgroundColor(Color.parseColor("#2d2d2d"));

                ps_zhifubao.setBackgroundResource(R.mipmap.pay_state_nor);
                ps_weixin.setBackgroundResource(R.mipmap.pay_state_nor);
                ps_xianxia.setBackgroundResource(R.mipmap.pay_state_nor);
                ps_huikuan.setBackgroundResource(R.mipmap.pay_state_nor);
                ps_zhipiao.setBackgroundResource(R.mipmap.pay_state_select);

                tv_zhifubao.setTextColor(Color.parseColor("#2b2b2b"));
                tv_weixin.setTextColor(Color.parseColor("#2b2b2b"));
                tv_xianxia.setTextColor(Color.parseColor("#2b2b2b"));
                tv_huikuan.setTextColor(Color.parseColor("#2b2b2b"));
                tv_zhipiao.setTextColor(Color.parseColor("#ffffff"));
                paystr = "支票支付";
                break;
        }

        // Reuses the intent that started this activity, so any extras it already carried go back
        // together with paystr.
        Intent intent = getIntent();
        intent.putExtra("paystr", paystr);
        // Result code 2 is what the caller's onActivityResult receives; because finish follows at
        // once, the highlight painted above is visible only until the screen closes.
        setResult(2, intent);
        OrderPayByActivity.this.finish();
    }


}
