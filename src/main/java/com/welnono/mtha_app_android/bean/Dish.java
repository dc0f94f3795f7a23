/*
 * Serializable dish record holding a name, image URL, price and a fourth string, mw_emp, all as
 * text.
 */
package com.welnono.mtha_app_android.bean;

import java.io.Serializable;

public class Dish implements Serializable {
    private String mw_name;
    private String mw_imgurl;
    /**
     * The price is kept as a String, so arithmetic needs parsing first, and nothing checks that
     * the text is numeric.
     */
    private String mw_price;
    private String mw_emp;

    /**
     * Parameters come in the order name, emp, imgurl, price, which differs from the field order,
     * so mw_emp is the second argument.
     */
    public Dish(String mw_name, String mw_emp, String mw_imgurl, String mw_price) {
        super();
        this.mw_name = mw_name;
        this.mw_imgurl = mw_imgurl;
        this.mw_price = mw_price;
        this.mw_emp = mw_emp;
    }

    public Dish() {
        super();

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

    @Override
    public String toString() {
        return "Dish{" +
                "mw_emp='" + mw_emp + '\'' +
                ", mw_name='" + mw_name + '\'' +
                ", mw_imgurl='" + mw_imgurl + '\'' +
                ", mw_price='" + mw_price + '\'' +
                '}';
    }
}
