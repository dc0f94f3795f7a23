/*
 * Static helpers that format a millisecond duration as "MM:SS" and a byte count as megabytes or
 * kilobytes with two decimals.
 */
package com.welnono.mtha_app_android.hailiao.utils;

public class Common {
   
    //毫秒值格式化，00:12
    public static String formatSecondTime(int millisecond){
        String result="00:00";
        if(millisecond!=0){
            int totalSeconds=millisecond/1000;
            // Minutes wrap at 60 and hours are dropped: 3,725,000 ms is 3725 s, so 62 % 60 gives 2
            // minutes and 5 seconds, "02:05".
            int minutes=(totalSeconds/60)%60;
            int seconds=totalSeconds%60;
            result=(minutes>9?minutes:"0"+minutes)+":"+(seconds>9?seconds:"0"+seconds);
        }
        return result;
    }
    
    // byte>mb
    public static String formatByteToMB(int size){
        float temp=(float)size/(float)1024/(float)1024;
        return String.format("%.2f", temp);
    }
    
    public static String formatByteToKB(int size){
        float temp=(float)size/(float)1024;
       
        return String.format("%.2f", temp);
    }
}
