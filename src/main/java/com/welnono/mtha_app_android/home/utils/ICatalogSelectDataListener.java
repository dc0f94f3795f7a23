package com.welnono.mtha_app_android.home.utils;

/**
 * 商品选择监听
 * class ICatalogSelectDataListener
 *
 */

public interface ICatalogSelectDataListener {
    /**
     *
     * 商品选择监听
     * int parentPos父类
     * int childPos 子类
     */

    void catalogSelectData(int parentPos, int childPos);


}
