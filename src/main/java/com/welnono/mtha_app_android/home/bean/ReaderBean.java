/*
 * Serializable reading-content result: a status and description, a flat list of features with
 * probability and compare URL, topics built from the shared detail and catalog beans, and grouped
 * interest features for a sectioned list.
 */
package com.welnono.mtha_app_android.home.bean;

import com.welnono.mtha_app_android.hailiao.bean.CatalogBean;
import com.welnono.mtha_app_android.hailiao.bean.DetailBean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页天天读一读的内容
 */

public class ReaderBean implements Serializable {

    public String desc;
    public int status;
    public List<FeaturesBean> features;
    public List<DetailBean<CatalogBean>> topics;

    public List<InterestFeatureGroup> tezhengList;//特征数据


    /**
     * A titled group of interest features; FeatureSection turns the title into a header row and
     * each feature into a data row.
     */
    public static class InterestFeatureGroup implements Serializable {

        public String title;
        public List<InterestFeature> value;


        public static class InterestFeature implements Serializable {

            public String name;
            public String desc;
            public String imgUrl;
            public String value;

            public String featureCompareUrl;
            public String check;
        }
    }


    public static class FeaturesBean implements Serializable {

        public String imgUrl;
        public String name;
        public String button;
        public double probablity;
        public String featureDesc;
        public int featureType;
        public String featureName;
        public String featureCompareUrl;

        //部分数据用不到上面的四个数据  用的下面的
        public int count;

    }
}
