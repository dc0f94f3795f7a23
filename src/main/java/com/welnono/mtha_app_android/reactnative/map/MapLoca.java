/*
 * A latitude and longitude pair in decimal degrees, as in the response's location objects.
 */
package com.welnono.mtha_app_android.reactnative.map;

public class MapLoca  {
    public double lat;
    public double lng;
}
