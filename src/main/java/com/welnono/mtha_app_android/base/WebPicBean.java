/*
 * Holds a list of images, each with a title, a description and a path, plus the position of the
 * current one.
 */
package com.welnono.mtha_app_android.base;

import java.io.Serializable;
import java.util.List;

public class WebPicBean {
    public List<ImgsBean> imgs;
    /**
     * A boxed Integer, so it may be null, and unboxing it directly would then throw.
     */
    public Integer        curPos;

    public static class ImgsBean implements Serializable {
        /**
         * imgDes : String
         * imgTtile : String
         */

        private static final long serialVersionUID = 9040200084426564912L;
        public String imgDes;
        public String imgTtile;
        public String imgPath;
    }
}
