package com.welnono.mtha_app_android.reactnative.map;

public class MapPois {

    /**
     * id : 10610117876375882171
     * title : 成泰大厦(苏州街)
     * address : 苏州街甲36号
     * category : 房产小区:写字楼
     * location : {"lat":39.98484,"lng":116.311075}
     * ad_info : {"adcode":110108}
     * _distance : 312.6
     * _dir_desc : 东南
     */

    public String id;
    public String title;
    public String address;
    public String category;
    public MapLoca location;
    public MapAdInfo ad_info;
    public double _distance;
    public String _dir_desc;

    /**
     * Local selection flag, not sent by the server; at most one place is expected to carry it for
     * a single mark.
     */
    public boolean isShow ;

}
