package com.welnono.mtha_app_android.mine.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品集合实体类
 *
 */

public class OrderProductListBean implements Serializable {
    /**
     * Fixed serialVersionUID for passing product lists between screens.
     */
    private static final long serialVersionUID = 8500599008922728829L;

    // 商品编号
    public String proSku;
    // 商品图片连接
    public String proOrderImage;
    // 商品价格
    public float proPrice;
    // 商品名称
    public String proName;
    // 规格
    public String specName;
    // 商品数量
    public int amount;

    public int serveStatus; // 服务状态 0:申请中 1:通过 2:驳回 -1:无服务
    /**
     * String flag: "0" means service available, any value 1 or more means none.
     */
    public String afterSaleServer; // 申请售后 0有 >=1无
    public String comment;// 评论内容
    public int ratingBar;// 评论星级
    /**
     * Lists start empty rather than null, so they can be added to directly.
     */
    public List<String> commentImgs = new ArrayList<>();// 评论图片
    /**
     * localImgs sits beside commentImgs as a second list.
     */
    public List<String> localImgs = new ArrayList<>();
    public Integer anonymous;//是否匿名
}
