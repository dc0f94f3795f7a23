/*
 * Holds one detail entry as a Serializable bean of String and Integer fields, and JingxuanResult
 * collects these entries into its detailList. Each field has a getter and setter that assign or
 * return it without checks. toString joins eight of the fields into one line for logs or
 * debugging.
 */
package com.welnono.mtha_app_android.bean.jingxaun;

import java.io.Serializable;

public class JingxuanDetail implements Serializable{


    /**
     * Declared explicitly so the serialized form keeps the same version id when the class is
     * recompiled. Changing this value makes instances serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 8965893749216412117L;
    private String content;
    /**
     * id, jingxuanid and sort are Integer, not int, so they can be null, and unboxing a null one
     * into an int throws NullPointerException.
     */
    private Integer id;
    private Integer jingxuanid;
    /**
     * Price and integral are kept as strings, so any arithmetic on them needs parsing by the
     * caller first.
     */
    private String productIntegral;
    private String productPrice;
    private String productTypeName;

    public Integer getId() {
        return id;
    }

    public Integer getJingxuanid() {
        return jingxuanid;
    }

    public Integer getSort() {
        return sort;
    }

    public String getUrl() {
        return url;
    }

    public String getStatus() {
        return status;
    }

    public String getProductid() {
        return productid;
    }

    public String getProductname() {
        return productname;
    }

    private Integer sort;
    private String url;
    private String status;
    private String productid;
    private String productname;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setJingxuanid(Integer jingxuanid) {
        this.jingxuanid = jingxuanid;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductIntegral() {
        return productIntegral;
    }

    public void setProductIntegral(String productIntegral) {
        this.productIntegral = productIntegral;
    }

    public String getProductTypeName() {
        return productTypeName;
    }

    public void setProductTypeName(String productTypeName) {
        this.productTypeName = productTypeName;
    }

    @Override
    public String toString() {
        // With content="a", id=3 and url="u", the output starts JingxuanDetail{content='a', id=3,
        // and later has url='u'. String fields are quoted, Integer fields are not, and a null
        // prints as null.
        return "JingxuanDetail{" +
                "content='" + content + '\'' +
                ", id=" + id +
                ", jingxuanid=" + jingxuanid +
                ", sort=" + sort +
                ", url='" + url + '\'' +
                ", status='" + status + '\'' +
                ", productid='" + productid + '\'' +
                ", productname='" + productname + '\'' +
                '}';
    }

}
