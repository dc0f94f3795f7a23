/*
 * Holds one sort option: a display name, a value and a selection flag.
 */
package com.welnono.mtha_app_android.home.bean;

public class CatalogSortBean {

    public String name;
    public String value;
    public boolean isSelect;

}
