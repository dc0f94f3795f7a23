package com.welnono.mtha_app_android.base;

public class WebShareBean {

    /**
     * desc : String
     * img : String
     * link : String
     * status : true
     * title : String
     */
    public String desc;
    public String img;
    public String link;
    /**
     * A plain flag returned with the share fields.
     */
    public boolean status;
    public String title;
}
