/*
 * Holds one friend entry with text fields, a list of MemberWine products and two flags, all
 * supplied at once through the only constructor. With no no-argument constructor, an instance
 * cannot be created empty and then filled by setters.
 */
package com.welnono.mtha_app_android.bean;

import java.io.Serializable;
import java.util.List;

public class MyFriend implements Serializable {
    private String imgUrl; //酒友头像
    private String name;    //酒友名字
    private String jifen;  //酒友积分
    private String time;    //注册时限，不是剩几天
    private List<MemberWine> products;
    private int scoreFlag;  //朋友赠酒 是否可以积分  1可以 0不可以
    private boolean isPerson;   //判断是不是同一个人，是否可以进行切换

    public MyFriend(String imgUrl, String name, String jifen, String time, List<MemberWine> products, int scoreFlag, boolean isPerson) {
        this.imgUrl = imgUrl;
        this.name = name;
        this.jifen = jifen;
        this.time = time;
        // Keeps the caller's list reference, not a copy, so adding to or removing from that list
        // elsewhere changes what getProducts returns.
        this.products = products;
        this.scoreFlag = scoreFlag;
        this.isPerson = isPerson;
    }

    public boolean isPerson() {
        return isPerson;
    }

    public void setIsPerson(boolean person) {
        isPerson = person;
    }

    public int getScoreFlag() {
        return scoreFlag;
    }

    public void setScoreFlag(int scoreFlag) {
        this.scoreFlag = scoreFlag;
    }

    public List<MemberWine> getProducts() {
        return products;
    }

    public void setProducts(List<MemberWine> products) {
        this.products = products;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
