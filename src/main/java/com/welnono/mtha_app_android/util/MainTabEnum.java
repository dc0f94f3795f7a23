/*
 * Lists six tabs, pairing each fragment class with its label and icon resource. Declaration order
 * fixes the order of ordinal() and values(), so moving a constant changes any index derived from
 * it.
 */
package com.welnono.mtha_app_android.util;

import com.welnono.mtha_app_android.R;
import com.welnono.mtha_app_android.hailiao.ui.HeyChatFragment;
import com.welnono.mtha_app_android.home.ui.HomeAiFragment;
import com.welnono.mtha_app_android.home.ui.HomeFragment;
import com.welnono.mtha_app_android.mine.ui.MeFragment;
import com.welnono.mtha_app_android.shopcar.ui.ShopcarFragment;
import com.welnono.mtha_app_android.youpin.ui.YouPinHomeFragment;

public enum MainTabEnum {
    HOME(HomeFragment.class, "首页", R.drawable.tab_home),
    HAILIAO(HeyChatFragment.class, "嗨聊", R.drawable.tab_hailiao_btn),
    YOUPIN(YouPinHomeFragment.class, "优品", R.drawable.tab_youpin_btn),
    /**
     * HOMEAI takes its icon from mipmap, while the other tabs use drawable resources.
     */
    HOMEAI(HomeAiFragment.class, "AI识酒", R.mipmap.ic_tab_ai),
    SHOPCAR(ShopcarFragment.class, "购物车", R.drawable.tab_shopcar_btn),
    MINE(MeFragment.class, "我的", R.drawable.tab_me_btn);
    /**
     * These fields are public and not final, so any code can reassign them on the shared constant.
     */
    public Class mClass;
    public String name;
    public int imgId;

    MainTabEnum(Class mClass, String name, int imgId) {
        this.mClass = mClass;
        this.name = name;
        this.imgId = imgId;
    }
}
