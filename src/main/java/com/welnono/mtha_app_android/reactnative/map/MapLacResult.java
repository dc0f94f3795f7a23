/*
 * Result part of a reverse-geocoding response: coordinates, a full address string, the two
 * formatted address forms, a POI count and the list of nearby POIs. Only some keys of the sample
 * below map to fields; the rest have no field. Field names match the JSON keys, snake case
 * included, so a name-based JSON mapper can fill them.
 */
package com.welnono.mtha_app_android.reactnative.map;

import java.util.List;

public class MapLacResult {

    /**
     *
     * 返回信息：
     * {"status":0,"message":"query ok","result":{"location":{"lat":39.984104,"lng":116.307503},
     * "address":"北京市海淀区苏州街19号","formatted_addresses":{
     * "recommend":"万寿路(苏州街)东南150米","rough":"万寿路(苏州街)东南"},"address_component":{
     * "nation":"中国","province":"北京市","city":"北京市","district":"海淀区","street":"苏州街","street_number":"19号"
     * },"ad_info":{"nation_code":156,"adcode":110000,"city_code":156110000,
     * "name":"中国,北京市,北京市,海淀区","location":{"lat":39.984104,"lng":116.307503},"nation":"中国",
     * "province":"北京市","city":"北京市","district":"海淀区"},"address_reference":{
     * "business_area":{"id":"59924","title":"苏州街","location":{"lat":39.984124,"lng":116.310425},"_distance":0,"_dir_desc":""},
     * "famous_area":{"id":"12064160837","title":"海淀万柳中关村软件园","location":{"lat":39.984121,"lng":116.310450},"_distance":0,"_dir_desc":""},
     * "crossroad":{"id":"4900613","title":"长春桥西南","location":{"lat":39.987564,"lng":116.318926},"_distance":1033,"_dir_desc":"东南"},
     * "town":{"id":"110108008","title":"海淀街道","location":{"lat":39.958672,"lng":116.308308},"_distance":2715,"_dir_desc":"南"},
     * "street_number":{"id":"12570373966680199567","title":"苏州街19号","location":{"lat":39.984085,"lng":116.307167},"_distance":35,"_dir_desc":"东"},
     * "street":{"id":"4714456","title":"苏州街","location":{"lat":39.983261,"lng":116.308639},"_distance":139,"_dir_desc":"东南"
     * }},"pois":[{"id":"10610117876375882171","title":"成泰大厦(苏州街)","address":"苏州街甲36号","category":"房产小区:写字楼",
     * "location":{"lat":39.98484,"lng":116.311075},"ad_info":{"adcode":110108},"_distance":312.6,"_dir_desc":"东南"}]}}
     */

    public MapLoca location;
    /**
     * Full text address, e.g. street and number, kept apart from the shorter formatted forms.
     */
    public String address;
    public MapAdd formatted_addresses;
    /**
     * The sample response has no such key. When it is absent, a field-by-field mapper leaves it at
     * the int default 0, so the size of pois is the reliable count.
     */
    public int poi_count;
    public List<MapPois> pois;
}
