/*
 * Parses assets/province_data.xml with a pull parser into a province array plus name-keyed maps
 * from province to cities, city to districts and district to zip code, then preselects the first
 * province, its first city and that city's first district. Subclasses call initProvinceDatas
 * before reading these fields; until then mProvinceDatas is null and the current names keep their
 * defaults.
 */
package com.welnono.mtha_app_android.mine.ui;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 省市区数据(assets/province_data.xml)，供选择地址的界面使用
 */
public class AddressBaseActivity extends Activity {

    /**
     * 所有省
     */
    protected String[] mProvinceDatas;
    /**
     * key - 省 value - 市
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * key - 市 values - 区
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
    /**
     * key - 区 values - 邮编
     */
    protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

    /**
     * 当前省的名称
     */
    protected String mCurrentProviceName;
    /**
     * 当前市的名称
     */
    protected String mCurrentCityName;
    /**
     * 当前区的名称
     */
    protected String mCurrentDistrictName = "";
    /**
     * 当前区的邮政编码
     */
    protected String mCurrentZipCode = "";

    /**
     * 解析省市区的XML数据
     */
    protected void initProvinceDatas() {
        // The cities and districts lists are scratch buffers reused for every parent: each is
        // cleared when a new province or city starts and copied into an array when that element
        // ends, so later clears leave the stored arrays untouched.
        List<String> provinces = new ArrayList<String>();
        List<String> cities = new ArrayList<String>();
        List<String> districts = new ArrayList<String>();
        String province = null;
        String city = null;
        AssetManager asset = getAssets();
        try {
            InputStream input = asset.open("province_data.xml");
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(input, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for text and document events; calling equals on the literal
                // keeps those from matching.
                String tag = parser.getName();
                if (event == XmlPullParser.START_TAG) {
                    if ("province".equals(tag)) {
                        province = parser.getAttributeValue(null, "name");
                        provinces.add(province);
                        cities.clear();
                    } else if ("city".equals(tag)) {
                        city = parser.getAttributeValue(null, "name");
                        cities.add(city);
                        districts.clear();
                    } else if ("district".equals(tag)) {
                        String district = parser.getAttributeValue(null, "name");
                        districts.add(district);
                        // A district without a zipcode attribute maps to null.
                        mZipcodeDatasMap.put(district, parser.getAttributeValue(null, "zipcode"));
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("city".equals(tag)) {
                        // The maps are keyed by name, so a city or district name that appears
                        // again replaces the earlier entry.
                        mDistrictDatasMap.put(city, districts.toArray(new String[districts.size()]));
                    } else if ("province".equals(tag)) {
                        mCitisDatasMap.put(province, cities.toArray(new String[cities.size()]));
                    }
                }
                event = parser.next();
            }
            input.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        mProvinceDatas = provinces.toArray(new String[provinces.size()]);
        // For example, if the first province lists no cities, the current city stays null and the
        // district and zip code stay empty.
        if (mProvinceDatas.length > 0) {
            mCurrentProviceName = mProvinceDatas[0];
            String[] firstCities = mCitisDatasMap.get(mCurrentProviceName);
            if (firstCities != null && firstCities.length > 0) {
                mCurrentCityName = firstCities[0];
                String[] firstDistricts = mDistrictDatasMap.get(mCurrentCityName);
                if (firstDistricts != null && firstDistricts.length > 0) {
                    mCurrentDistrictName = firstDistricts[0];
                    mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
                }
            }
        }
    }
}
