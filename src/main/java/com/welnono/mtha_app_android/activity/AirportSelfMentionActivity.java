/*
 * Lets the user pick a pickup airport from a fold-out list and enter pickup details on one screen.
 * setupView looks up the views and then makes this activity the click listener for the back arrow,
 * the airport label, both arrows and the six airport entries. onClick switches on the clicked
 * view's id. Opening the list hides the ll section and shows ll_jichang with the up arrow, and
 * closing it or picking an airport reverses that, so after any handled click one of the two
 * sections and one arrow are visible. Picking an airport also writes its name into the label.
 */
package com.welnono.mtha_app_android.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;

/***
 * 机场提货页
 */
public class AirportSelfMentionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Back arrow; clicking it finishes the activity.
     */
    private ImageView iv_ariport_back;
    /**
     * Airport label; clicking it opens the list, and after a choice it shows the chosen airport's
     * name.
     */
    private TextView tv_jnchang;
    /**
     * The down and up arrows swap visibility: down shows while the list is closed and up while it
     * is open, and each is clickable in its own state.
     */
    private ImageView iv_jichang_down;
    private ImageView iv_jichang_up;
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    private RelativeLayout rl3;
    private EditText tv_tihuoren_name;
    private EditText tv_tihuoren_phone;
    private EditText tv_tihuoren_code;
    /**
     * Holds the six airport entries and is shown in place of ll while the list is open.
     */
    private LinearLayout ll_jichang;
    private TextView tv_shanghaipudong;
    private TextView tv_shanghaihongqiao;
    private TextView tv_hangzhouxiaoshan;
    private TextView tv_shenzhen;
    private TextView tv_gangzhou;
    private TextView tv_dalian;
    /**
     * Section hidden while the airport list is open and shown again once the list closes.
     */
    private LinearLayout ll;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_airport_self_mention);
    }
    @Override
    public void setupView() {
        // initViews must run first, because setListener calls setOnClickListener on the fields it
        // fills, which would still be null otherwise.
        initViews();
        setListener();
    }

    protected void setListener() {
        iv_ariport_back.setOnClickListener(this);
        tv_jnchang.setOnClickListener(this);
        iv_jichang_down.setOnClickListener(this);
        iv_jichang_up.setOnClickListener(this);
        tv_shanghaipudong.setOnClickListener(this);
        tv_shanghaihongqiao.setOnClickListener(this);
        tv_hangzhouxiaoshan.setOnClickListener(this);
        tv_shenzhen.setOnClickListener(this);
        tv_gangzhou.setOnClickListener(this);
        tv_dalian.setOnClickListener(this);
    }

    private void initViews() {
        iv_ariport_back = getImageView(R.id.iv_ariport_back);
        tv_jnchang = getTextView(R.id.tv_jnchang);
        iv_jichang_down = getImageView(R.id.iv_jichang_down);
        iv_jichang_up = getImageView(R.id.iv_jichang_up);
        rl1 = getRelativeLayout(R.id.rl1);
        rl2 = getRelativeLayout(R.id.rl2);
        rl3 = getRelativeLayout(R.id.rl3);
        // These three are cast straight from findViewById, so a view of another type under these
        // ids throws ClassCastException here.
        tv_tihuoren_name = (EditText) findViewById(R.id.tv_tihuoren_name);
        tv_tihuoren_phone = (EditText) findViewById(R.id.tv_tihuoren_phone);
        tv_tihuoren_code = (EditText) findViewById(R.id.tv_tihuoren_code);
        ll_jichang = getLinearLayout(R.id.ll_jichang);
        tv_shanghaipudong = getTextView(R.id.tv_shanghaipudong);
        tv_shanghaihongqiao = getTextView(R.id.tv_shanghaihongqiao);
        tv_hangzhouxiaoshan = getTextView(R.id.tv_hangzhouxiaoshan);
        tv_shenzhen = getTextView(R.id.tv_shenzhen);
        tv_gangzhou = getTextView(R.id.tv_gangzhou);
        tv_dalian = getTextView(R.id.tv_dalian);
        ll = getLinearLayout(R.id.ll);
    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // Ids not matched below fall through with no effect.
        switch (view.getId()){
            case R.id.iv_ariport_back:
                finish();
                break;
            // Clicking the label and clicking the down arrow do the same thing: they open the
            // list.
            case R.id.tv_jnchang:
                ll.setVisibility(View.GONE);
                ll_jichang.setVisibility(View.VISIBLE);
                iv_jichang_down.setVisibility(View.GONE);
                iv_jichang_up.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_jichang_down:
                ll.setVisibility(View.GONE);
                ll_jichang.setVisibility(View.VISIBLE);
                iv_jichang_down.setVisibility(View.GONE);
                iv_jichang_up.setVisibility(View.VISIBLE);
                break;
            // Closing through the up arrow leaves the label text as it was.
            case R.id.iv_jichang_up:
                ll.setVisibility(View.VISIBLE);
                ll_jichang.setVisibility(View.GONE);
                iv_jichang_down.setVisibility(View.VISIBLE);
                iv_jichang_up.setVisibility(View.GONE);
                break;
            // Each airport entry closes the list the same way the up arrow does and then writes
            // its fixed name into the label. In this code the label text is the only record of the
            // choice.
            case R.id.tv_shanghaipudong:
                ll.setVisibility(View.VISIBLE);
                ll_jichang.setVisibility(View.GONE);
                tv_jnchang.setText("上海浦东机场");
                iv_jichang_down.setVisibility(View.VISIBLE);
                iv_jichang_up.setVisibility(View.GONE);
                break;
            case R.id.tv_shanghaihongqiao:
                ll.setVisibility(View.VISIBLE);
                ll_jichang.setVisibility(View.GONE);
                tv_jnchang.setText("上海虹桥机场");
                iv_jichang_down.setVisibility(View.VISIBLE);
                iv_jichang_up.setVisibility(View.GONE);
                break;
            case R.id.tv_hangzhouxiaoshan:
                ll.setVisibility(View.VISIBLE);
                ll_jichang.setVisibility(View.GONE);
                tv_jnchang.setText("杭州萧山机场");
                iv_jichang_down.setVisibility(View.VISIBLE);
                iv_jichang_up.setVisibility(View.GONE);
                break;
            case R.id.tv_shenzhen:
                ll.setVisibility(View.VISIBLE);
                ll_jichang.setVisibility(View.GONE);
                tv_jnchang.setText("深圳保安机场");
                iv_jichang_down.setVisibility(View.VISIBLE);
                iv_jichang_up.setVisibility(View.GONE);
                break;
            case R.id.tv_gangzhou:
                ll.setVisibility(View.VISIBLE);
                ll_jichang.setVisibility(View.GONE);
                tv_jnchang.setText("广州白云机场");
                iv_jichang_down.setVisibility(View.VISIBLE);
                iv_jichang_up.setVisibility(View.GONE);
                break;
            case R.id.tv_dalian:
                ll.setVisibility(View.VISIBLE);
                ll_jichang.setVisibility(View.GONE);
                tv_jnchang.setText("大连周水子机场");
                iv_jichang_down.setVisibility(View.VISIBLE);
                iv_jichang_up.setVisibility(View.GONE);
                break;
        }

    }
}
