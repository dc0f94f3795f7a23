/*
 * Serializable result holder with a status, image URL, count, popup text and image, feature type,
 * progress value, optional titleId, and a list of named, typed results with probability and a
 * rectangle array.
 */
package com.welnono.mtha_app_android.home.bean;

import java.io.Serializable;
import java.util.List;

public class FeatureBean implements Serializable {

    public int status;
    public String imgurl;
    public List<ResultBean> result;
    public String count;

    public PopupBean popup;

    public int featureType;


    /**
     * Boxed, so it can be null, unlike the int titleId in each result.
     */
    public Integer titleId;

    public double sbProgress;

    public static class ResultBean implements Serializable {

        public double probablity;
        public String name;
        public int type;
        public int titleId;
        public int[] rectangle;
    }

    public static class PopupBean implements Serializable {

        public String desc;
        public String imgUrl;
    }
}
