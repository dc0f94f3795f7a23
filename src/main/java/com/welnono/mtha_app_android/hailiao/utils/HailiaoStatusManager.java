/*
 * Singleton fan-out for HailiaoStatusLisntener: notifyListener passes its flag, status and num
 * unchanged to every registered listener, in registration order.
 */
package com.welnono.mtha_app_android.hailiao.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞评论状态管理
 */
public class HailiaoStatusManager {
    
    private List<HailiaoStatusLisntener> list = new ArrayList<HailiaoStatusLisntener>();
    
    private static HailiaoStatusManager instnce;
    
    public  static HailiaoStatusManager getInstnce(){
        // Built on the first call, then reused.
        if(instnce==null){
            instnce = new HailiaoStatusManager();
        }
        return instnce;
    }
    
    private HailiaoStatusManager(){
        
    }
    
    public void addListener(HailiaoStatusLisntener lisntener){
        // Duplicate registrations, judged by equals, are ignored.
        if(!list.contains(lisntener)){
            list.add(lisntener);
        }
    }
    
    public void removeListener(HailiaoStatusLisntener lisntener){
        // Removing a listener that was never added leaves the list unchanged.
        list.remove(lisntener);
    }
    
    public void notifyListener(int flag,int status,int num){
        for(HailiaoStatusLisntener lisntener : list){
            lisntener.statusChangeListener(flag,status,num);
        }
    }

}
