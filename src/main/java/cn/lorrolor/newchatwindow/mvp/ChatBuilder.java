/*
 * Reads the extras "settingid", "goodsid" and "pagelevel" from the opening intent. A null intent
 * leaves both strings null and the level at 0.
 */
package cn.lorrolor.newchatwindow.mvp;

import android.content.Intent;

/**
 * 打开聊窗时带入的参数：接待组（模板）、商品、页面层级
 */
public class ChatBuilder {

    private String templateID;
    private String goodsID;
    private int pageLevel;

    public ChatBuilder(Intent intent) {
        if (intent != null) {
            templateID = intent.getStringExtra("settingid");
            goodsID = intent.getStringExtra("goodsid");
            // When the extra is absent, the level is 0.
            pageLevel = intent.getIntExtra("pagelevel", 0);
        }
    }

    public String getTemplateID() {
        return templateID;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public int getPageLevel() {
        return pageLevel;
    }
}
