package com.welnono.mtha_app_android.mine.bean;

/**
 * One row of the service history list; its serveStatus range runs 0 to 7, wider than the detail
 * bean's.
 */
public class ApplyServiceHistoryBean {
    public int id; // 服务单id
    public String proName; // 商品名称
    public String proSku; // 商品编号
    public int serveStatus; // 服务状态 0:处理中 1:通过 2:拒绝 3:取消 4:申请新服务单 5:客服回寄 6:中心回寄 7:已完结
    public String serveNumber; // 服务单号
    public String submitTime; // 提交时间

}
