package com.welnono.mtha_app_android.reactnative.map;

/**
 * Only the code and names of the administrative areas are mapped; other fields in the payload are
 * ignored.
 */
public class MapAdInfo {
    /**

     "ad_info": {
     "nation_code": 156,
     "adcode": 110000,
     "city_code": 156110000,
     "name": "中国,北京市,北京市,海淀区",
     "location": {
     "lat": 39.984104,
     "lng": 116.307503
     },
     "nation": "中国",
     "province": "北京市",
     "city": "北京市",
     "district": "海淀区"
     }
     *
     * */

    public String adcode;
    public String province;
    public String city;
    public String district;
}
