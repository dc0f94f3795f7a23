/*
 * Serializable response envelope holding a success flag, an error code and message, a data payload
 * kept as raw text, and an optional popup description.
 */
package com.welnono.mtha_app_android.base;

import java.io.Serializable;

public class BaseBean implements Serializable {

    /**
     * data : {}
     * errCode : String
     * errMsg : String
     * success : true
     */

    private static final long serialVersionUID = 1288672488853863594L;
    /**
     * Data is kept as a String, not a typed object, so any structured payload has to be parsed
     * again from this text.
     */
    public String data;
    public String errCode;
    public String errMsg;
    public boolean success;

    public PopupMap popupMap;

    public static class PopupMap {
        public String popupTitle;
        public String popupDesc;
        public String popupUrl;
        public int    showType;
        public int    isShowCloseButton;
    }
}
