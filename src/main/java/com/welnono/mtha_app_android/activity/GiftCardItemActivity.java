/*
 * Shows a gift card's amount and time, both passed in by the launching Intent, and offers two
 * actions: go back, or move on to the tasting screen. The base activity drives it through
 * setContent and setupView. setupView finds the views before it wires the listeners and fills in
 * the text, because both of those steps use the view fields.
 */
package com.welnono.mtha_app_android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.base.BaseApplication;

/**
 * 礼品说明界面
 * 
 */
public class GiftCardItemActivity extends BaseActivity implements
        View.OnClickListener {

    private ImageView iv_gc_back;
    private TextView tv_giftcarditem_price;

    private TextView tv_giftcarditem_time;

    private TextView tv_righttouse;

    @Override
    public boolean getIntentValue() {
        return true;
    }

    @Override
    public void setContent() {
        setContentView(R.layout.activity_gift_card_item);
    }

    @Override
    public void setupView() {

        // 初始化控件
        initViews();
        // 初始化监听器
        initLinstener();

        // A missing "price" extra gives 0. price + "" turns the int into its decimal text, e.g. 50
        // becomes "50".
        int price = getIntent().getIntExtra("price", 0);
        String time = getIntent().getStringExtra("time");
        tv_giftcarditem_price.setText(price + "");
        tv_giftcarditem_time.setText(time);
    }

    /**
     * 初始化监听器
     */
    private void initLinstener() {
        // 设置按钮的监听器
        iv_gc_back.setOnClickListener(this);
        // This activity handles both clicks itself; onClick tells the two apart by view id.
        tv_righttouse.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        // 加载返回界面的Image
        iv_gc_back = getImageView(R.id.iv_gc_back);
        // 加载去使用的按钮
        tv_righttouse = getTextView(R.id.tv_righttouse);
        // 加载金额
        tv_giftcarditem_price = getTextView(R.id.tv_giftcarditem_price);
        // 加载使用时间
        tv_giftcarditem_time = getTextView(R.id.tv_giftcarditem_time);
    }

    @Override
    public void setModel() {
    }

    @Override
    public void onClick(View v) {
        // 接收各个控件的id值
        switch (v.getId()) {
        // 跳转到各个不同界面
        case R.id.iv_gc_back:
            finish();
            break;

        case R.id.tv_righttouse:
            // Before the tasting screen opens, delete() is called on the shared application
            // object. HomeActivity makes the same call when the back key is pressed.
            BaseApplication myApplication = BaseApplication.getInstance();
            myApplication.delete();
            Intent intent = new Intent(GiftCardItemActivity.this,
                    TastingActivity.class);
            startActivity(intent);
            break;
        }
    }
}
