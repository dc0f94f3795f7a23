/*
 * Lets the app add its own UI to a goods layout, given the description, price and image URL.
 */
package cn.lorrolor.api.inf.outer;

import android.widget.RelativeLayout;

public interface XNGoodsListener {
    void setGoodsExtraUIListener(RelativeLayout goodsLayout, String description, String price, String imageUrl);
}
