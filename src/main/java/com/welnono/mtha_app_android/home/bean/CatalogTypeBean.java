/*
 * Holds a filter type with its name, numeric value, picture and selection state, plus nested
 * sub-entries, each with its own name, value, parentId and selection flag.
 */
package com.welnono.mtha_app_android.home.bean;

import java.util.List;

/**
 * 描述：全部页面上面 筛选类型中的类型列表
 */

public class CatalogTypeBean {

    public String name;
    public int value;
    public String picUrl;
    public boolean isSelect;
    public List<ListBean> list;

    public static class ListBean {

        public String name;
        public int value;
        public int parentId;
        public boolean isSelect;
    }
}
