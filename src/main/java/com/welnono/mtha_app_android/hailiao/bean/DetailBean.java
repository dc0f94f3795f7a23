package com.welnono.mtha_app_android.hailiao.bean;

import java.io.Serializable;
import java.util.List;

/**
 * For Java serialization to succeed, the element type T used in data must itself be Serializable.
 */
public class DetailBean<T> implements Serializable {

    private static final long serialVersionUID = -9144467138892451034L;
    public int id;
    public int cid;//题号
    public int mid;//发布者id
    public String abstractContent;//摘要内容
    public String auditNotes;//审核备注
    public int auditResult;
    public int collectNum;//收藏数
    public int commentNum;
    public String topicTitle;//标题
    public String content;//内容
    public String contentForupdate;//更新用的
    public int delStatus;//删除状态  0正常   1删除  2已审核删除
    public int imgSum;//图片数量
    /**
     * isTop is a String here but an int in HeychatBean, so a value copied between them needs
     * conversion.
     */
    public String isTop;//置顶（2置顶 1不置顶）
    public int likeNum;//点赞数量
    public String mediaTime;//视频时长
    public String memberHeadurl;//用户头像
    public String memberName;//姓名
    public String memberPhone;//手机号
    public int offStatus;//上下架状态
    public int recommend;
    public int sectionId;//频道id
    public String shareUrl;//分享路径
    public String thumbnailUrl;
    public int tType;//题型  1图文（游记）、7是视频  5多图（清单）、6 精华、2独白
    public int viewsCount;//浏览量
    public String musicName;//音频名称
    public String musicWriter;//音频作者
    public String userId;//用户id
    public String userName;//用户名
    public String addTimes;//置顶时间
    public List<DetailBanner> data1;
    /**
     * The element type is T, so the same field carries differently typed lists depending on how
     * the bean is parameterized.
     */
    public List<T> data;
    public String auditReason;//审核原因
    public int auditStatusPepo; //审核状态  1待审核  2已审核  3无需审核
    public int auditStatusSys;//系统审核  1待审核  2已审核
    public String memberNickname;//用户昵称
    public String memberTitle;//头衔
    public int offAuditComment;//关闭评论审核  1关闭   0不关闭
    public int offAuditReply;//关闭举报审核  1关闭   0不关闭
    public int offComment;//关闭评论  1关闭   0不关闭
    public int offReply;//关闭举报  1关闭   0不关闭
    public int offWeb;//关闭分享到官网  1关闭   0不关闭
    public String qrcodeUrl;//原有二维码链接（带了类型 1  7）
    public String qrContent;//二维码解析之后的链接
    public String productSku;//关联商品sku
    public WXSmallBean wxSmallApp;

    public int isUser;//是否是自己
    public String shareImgUrl;//分享图片

    public UpInfo upInfo;//直播浮窗

    public long addTime; // 专题专用


    /**
     * Linked items are always parameterized with CatalogBean, regardless of the T of the enclosing
     * bean.
     */
    public List<DetailBean<CatalogBean>> linkeds;
}
