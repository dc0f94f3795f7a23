/*
 * Two formatted forms of one address: a recommended string and a rougher one.
 */
package com.welnono.mtha_app_android.reactnative.map;

public class MapAdd {
    public String recommend;
    public String rough;
}
