/*
 * Holds a member's profile: name, avatar, member code, gender, phone, email, company, job,
 * birthday and nationality. All are read-only strings with no setters, so values arrive only
 * through reflection-based deserialization.
 */
package com.welnono.mtha_app_android.bean;

/**
 * 个人资料
 */
public class PersonInfo {
    private String userName;
    private String userHeadPhoto;
    private String memberCode;
    /**
     * Gender and birthday are plain text, so their format is whatever the data supplies; parse
     * before comparing dates.
     */
    private String userGender;
    private String userPhone;
    private String userEmail;
    private String userCompany;
    private String userJob;
    private String userBirthday;
    private String nationality;

    public String getUserName() {
        return userName;
    }

    public String getUserHeadPhoto() {
        return userHeadPhoto;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public String getUserGender() {
        return userGender;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserCompany() {
        return userCompany;
    }

    public String getUserJob() {
        return userJob;
    }

    public String getUserBirthday() {
        return userBirthday;
    }

    public String getNationality() {
        return nationality;
    }
}
