/*
 * Holds a user's total points and the list of point records; both fields are read only through
 * getters.
 */
package com.welnono.mtha_app_android.mine.bean;

import java.util.ArrayList;

/**
 * 我的积分：总积分 + 积分记录
 */
public class MyIntegral {
    private int totalIntegral;// 总积分
    private ArrayList<MyIntegralBean> integralList;// 积分记录

    public int getTotalIntegral() {
        return totalIntegral;
    }

    public ArrayList<MyIntegralBean> getIntegralList() {
        return integralList;
    }
}
