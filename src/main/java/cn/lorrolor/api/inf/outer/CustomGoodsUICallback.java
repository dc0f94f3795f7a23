/*
 * The app implements this to supply the view shown as a goods card.
 */
package cn.lorrolor.api.inf.outer;

import android.view.View;

/**
 * 自定义商品卡片的界面
 */
public interface CustomGoodsUICallback {
    View setCustomUI();
}
