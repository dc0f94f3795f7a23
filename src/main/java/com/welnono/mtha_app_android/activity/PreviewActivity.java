/*
 * Shows a read-only preview of a gift order share: the message, signature and end time from a
 * GiftOrderShareDto, plus one row per product from a GiftOrderInfo. Both objects arrive as
 * Serializable extras. setupView finds the views and then fills them, and the right header button
 * closes the screen.
 */
package com.welnono.mtha_app_android.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.base.BaseActivity;
import com.welnono.mtha_app_android.bean.giftorder.GiftOrderInfo;
import com.welnono.mtha_app_android.bean.giftorder.OrderProductDtos;
import com.welnono.mtha_app_android.bean.giftordershare.GiftOrderShareDto;
import com.welnono.mtha_app_android.util.LogUtil;
import com.welnono.mtha_app_android.view.LineTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PreviewActivity extends BaseActivity {
    private TextView middle;
    private TextView right;
    private LineTextView et_pre_message;
    private TextView tv_pre_fontcount;
    private TextView tv_pre_user;
    private TextView tv_pre_time;
    private LinearLayout linear_pre_products;

    @Override
    public void setContent() {
        setContentView(R.layout.activity_preview);
    }

    @Override
    public void setupView() {
        // 找到控件
        findView();
        setData();
    }


    private void findView() {
        middle = getTextView(R.id.middle);
        right = getTextView(R.id.right);
        et_pre_message = (LineTextView) findViewById(R.id.et_pre_message);
        tv_pre_fontcount = getTextView(R.id.tv_pre_fontcount);
        linear_pre_products = getLinearLayout(R.id.linear_pre_products);
        tv_pre_user = getTextView(R.id.tv_pre_user);
        tv_pre_time = getTextView(R.id.tv_pre_time);
    }

    @Override
    public void setModel() {

    }

    @Override
    public boolean getIntentValue() {
        return true;
    }

    //数据展示
    private void setData() {
        middle.setText("茅台会");
        right.setText("关闭");
        right.setOnClickListener(new View.OnClickListener() {//点击关闭
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Both extras must be present: gos and goi are dereferenced without null checks, while
        // add() alone tolerates a null product list.
        GiftOrderShareDto gos = (GiftOrderShareDto) getIntent().getSerializableExtra("lookinfoDto");
        GiftOrderInfo goi = (GiftOrderInfo) getIntent().getSerializableExtra("lookpro");
        LogUtil.i("bbbb", "giftO========" + gos + "," + goi);
        List<OrderProductDtos> ops = goi.getOrderProductDtos();
        add(ops);
        et_pre_message.setText(gos.getGiftMessage());
        tv_pre_user.setText(gos.getGiftSign());
        tv_pre_time.setText("截止日期:" + gos.getEndTime());
    }

    private void add(List<OrderProductDtos> ops) {
        if (ops != null) {
            int len = ops.size();
            for (int i = 0; i < len; i++) {
                OrderProductDtos opd = ops.get(i);
                //获取view
                View showProItem = LayoutInflater.from(this).inflate(R.layout.item_show_product, null);
                ImageView iv_show_pro = (ImageView) showProItem.findViewById(R.id.iv_show_pro);
                TextView tv_show_pro_num = (TextView) showProItem.findViewById(R.id.tv_show_pro_num);
                //加载图片
                ImageLoader.getInstance().displayImage(opd.getProductImage(),iv_show_pro);
                iv_show_pro.setScaleType(ImageView.ScaleType.FIT_XY);
                //数量
                tv_show_pro_num.setText(opd.getProductAccount() + "");
                //添加到容器中
                linear_pre_products.addView(showProItem);
            }
        }
    }

}
