/*
 * Serializable check result: status, image URL, hint text, detected items and related topics, each
 * item with confidence, name, type code and box coordinates.
 */
package com.welnono.mtha_app_android.home.bean;

import com.welnono.mtha_app_android.hailiao.bean.CatalogBean;
import com.welnono.mtha_app_android.hailiao.bean.DetailBean;

import java.io.Serializable;
import java.util.List;

/**
 * 安检贴实体
 */
public class SecurityBean implements Serializable {

    public int status;
    public String imgurl;
    public String desc;//友情提示的内容

    public List<ResultBean> result;
    public List<DetailBean<CatalogBean>> topics;//话题集合

    public static class ResultBean implements Serializable {

        public double probablity;//可信度
        public String name;//名字
        public int type;//类型：1 茅台酒 0空瓶 -1其他
        public int titleId;
        /**
         * Coordinates can come as an int array or as an Integer list; both fields are kept.
         */
        public int[] rectangle;
        public List<Integer> rectangles;//平行边形
    }
}
