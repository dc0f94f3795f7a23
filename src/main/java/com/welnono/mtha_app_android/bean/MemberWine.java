/*
 * Holds one product entry with per-item flags (isChecked, isedit, cb_xuan), and is Serializable so
 * it can be carried inside MyFriend's product list. Six constructors fill different subsets of
 * fields and leave the rest at Java defaults: null for Strings and the boxed Boolean and Integer
 * fields, 0 for ints. Only isChecked starts at false. productId, standardCode and standard are
 * never set by a constructor and come only through their setters.
 */
package com.welnono.mtha_app_android.bean;

import java.io.Serializable;

public class MemberWine implements Serializable {
    private String mw_emp;
    private String mw_name;
    private String mw_imgurl;
    private String mw_price;
    private String productId;       //产品id
    /**
     * Starts as false, so getIsChecked returns false rather than null until the setter runs;
     * passing null to setIsChecked brings null back.
     */
    private Boolean isChecked=false;    //放到礼品柜里面的时候选中状态
    private String standardCode;      //产品的含水量id
    private String standard;        //产品的含水量

    private int nw_count;
    /**
     * isedit and cb_xuan are set only by the seven-argument Boolean constructor, the
     * eight-argument one or their setters; otherwise they stay null, and if (getIsedit()) then
     * throws NullPointerException.
     */
    private Boolean isedit;
    private Boolean cb_xuan;

    private String wine_order_id;
    private int wine_order_stated;

    /**
     * An Integer, so null means no value was given; only the eight-argument constructor, the
     * five-argument one and setIntegralFlag fill it.
     */
    private Integer integralFlag;       //积分订单是否可以兑奖码兑换

    /**
     * Leaves every field at its default, with isChecked false.
     */
    public MemberWine() {
    }

    public MemberWine(String mw_name, String mw_imgurl, String mw_price) {
        this.mw_name = mw_name;
        this.mw_imgurl = mw_imgurl;
        this.mw_price = mw_price;
    }

    /**
     * Takes the name before mw_emp, while the overload that takes wine_order_id takes mw_emp
     * first, so these two String arguments swap places between overloads.
     */
    public MemberWine(String mw_name, String mw_emp, String mw_imgurl, String mw_price) {
        this.mw_name = mw_name;
        this.mw_imgurl = mw_imgurl;
        this.mw_price = mw_price;
        this.mw_emp = mw_emp;
    }

    public MemberWine(String mw_name, String mw_emp, String mw_imgurl, String mw_price, int nw_count, Boolean isedit, Boolean cb_xuan) {
        this.mw_name = mw_name;
        this.mw_emp = mw_emp;
        this.mw_imgurl = mw_imgurl;
        this.mw_price = mw_price;
        this.nw_count = nw_count;
        this.isedit = isedit;
        this.cb_xuan = cb_xuan;
    }

    public MemberWine(String mw_name, String mw_emp, String mw_imgurl, String mw_price, int nw_count, Boolean isedit, Boolean cb_xuan, Integer isintegral) {
        this.mw_name = mw_name;
        this.mw_emp = mw_emp;
        this.mw_imgurl = mw_imgurl;
        this.mw_price = mw_price;
        this.nw_count = nw_count;
        this.isedit = isedit;
        this.cb_xuan = cb_xuan;
        this.integralFlag = isintegral;
    }

    /**
     * Here mw_emp comes first and mw_name second. This is the only constructor that sets
     * wine_order_id and wine_order_stated, and it leaves isedit, cb_xuan and integralFlag null.
     */
    public MemberWine(String mw_emp, String mw_name, String mw_imgurl, String mw_price, int nw_count, String wine_order_id, int wine_order_stated) {
        this.mw_emp = mw_emp;
        this.mw_name = mw_name;
        this.mw_imgurl = mw_imgurl;
        this.mw_price = mw_price;
        this.nw_count = nw_count;
        this.wine_order_id = wine_order_id;

        this.wine_order_stated = wine_order_stated;
    }

    /**
     * A call with an int literal as the fifth argument autoboxes to Integer and selects this
     * overload; the four-argument form leaves integralFlag null.
     */
    public MemberWine(String mw_name, String mw_emp, String mw_imgurl, String mw_price, Integer integralFlag) {
        this.mw_name = mw_name;
        this.mw_imgurl = mw_imgurl;
        this.mw_price = mw_price;
        this.mw_emp = mw_emp;
        this.integralFlag = integralFlag;
    }

    public Integer getIntegralFlag() {
        return integralFlag;
    }

    public void setIntegralFlag(Integer integralFlag) {
        this.integralFlag = integralFlag;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getStandardCode() {
        return standardCode;
    }

    public void setStandardCode(String standardCode) {
        this.standardCode = standardCode;
    }

    public Boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(Boolean checked) {
        isChecked = checked;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getWine_order_id() {
        return wine_order_id;
    }

    public void setWine_order_id(String wine_order_id) {
        this.wine_order_id = wine_order_id;
    }

    public int getWine_order_stated() {
        return wine_order_stated;
    }

    public void setWine_order_stated(int wine_order_stated) {
        this.wine_order_stated = wine_order_stated;
    }


    public String getMw_emp() {
        return mw_emp;
    }

    public void setMw_emp(String mw_emp) {
        this.mw_emp = mw_emp;
    }

    public String getMw_name() {
        return mw_name;
    }

    public void setMw_name(String mw_name) {
        this.mw_name = mw_name;
    }

    public String getMw_imgurl() {
        return mw_imgurl;
    }

    public void setMw_imgurl(String mw_imgurl) {
        this.mw_imgurl = mw_imgurl;
    }

    public String getMw_price() {
        return mw_price;
    }

    public void setMw_price(String mw_price) {
        this.mw_price = mw_price;
    }

    public int getNw_count() {
        return nw_count;
    }

    public void setNw_count(int nw_count) {
        this.nw_count = nw_count;
    }

    public Boolean getIsedit() {
        return isedit;
    }

    public void setIsedit(Boolean isedit) {
        this.isedit = isedit;
    }

    public Boolean getCb_xuan() {
        return cb_xuan;
    }

    public void setCb_xuan(Boolean cb_xuan) {
        this.cb_xuan = cb_xuan;
    }

    @Override
    public String toString() {
        // Lists all fourteen fields, starting with cb_xuan. Null Strings appear quoted, for
        // example mw_emp='null', which reads the same as a field holding the text null.
        return "MemberWine{" +
                "cb_xuan=" + cb_xuan +
                ", mw_emp='" + mw_emp + '\'' +
                ", mw_name='" + mw_name + '\'' +
                ", mw_imgurl='" + mw_imgurl + '\'' +
                ", mw_price='" + mw_price + '\'' +
                ", productId='" + productId + '\'' +
                ", isChecked=" + isChecked +
                ", standardCode='" + standardCode + '\'' +
                ", standard='" + standard + '\'' +
                ", nw_count=" + nw_count +
                ", isedit=" + isedit +
                ", wine_order_id='" + wine_order_id + '\'' +
                ", wine_order_stated=" + wine_order_stated +
                ", integralFlag=" + integralFlag +
                '}';
    }
}
