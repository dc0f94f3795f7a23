/*
 * Pairs a list of category entries with a list of product entries.
 */
package com.welnono.mtha_app_android.youpin.bean;

import java.util.List;

public class YPHomeBean {
    public List<YPTypeBean> productCategories;
    public List<YPShopBean> productListDos;
}
