/*
 * Callback receiving a chosen date and time as five integer fields.
 */
package com.welnono.mtha_app_android.util;

public interface SelectTtimeListener {
    void setTime(int year,int month,int day,int hour,int minutes);
}
