/*
 * Holds one group on the points-earning page: its name, button text, expanded text and whether it
 * is expanded. Only flag changes after construction, through setFlag, so a list can fold or unfold
 * a group in place.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 赚积分页的一组：名称、按钮文字、展开文字和是否展开
 */
public class Group {
    private String name;
    private String type;// 按钮文字，如"去逛逛"
    private String expand;// 展开文字
    private boolean flag;// 是否展开

    public Group(String name, String type, String expand, boolean flag) {
        this.name = name;
        this.type = type;
        this.expand = expand;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
