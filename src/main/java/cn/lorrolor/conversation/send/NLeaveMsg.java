/*
 * Holds the fields of one leave-a-message request and exposes them as a parameter map whose keys
 * match the field names.
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;

import java.util.HashMap;
import java.util.Map;

public class NLeaveMsg extends BaseMsg {
    String siteid;           //--客户所属站点ID
    String content;          //--留言内容
    int type;                //--留言来源的终端类型
    long submit_time;        //--留言时间
    String customerid;       //--客户ID
    String templateid;       //--模板ID
    String template_name;    //--模板名称
    String waiter;          //--接待组的技能

    public NLeaveMsg(String siteid, String content, int type, long submit_time, String customerid, String templateid, String template_name, String waiter) {
        this.siteid = siteid;
        this.content = content;
        this.type = type;
        this.submit_time = submit_time;
        this.customerid = customerid;
        this.templateid = templateid;
        this.template_name = template_name;
        this.waiter = waiter;
    }

    /**
     * 留言请求参数：siteid, content, type, submit_time, customerid, templateid, template_name, waiter
     */
    public Map<String, Object> getParams(){
        Map<String, Object> mapHeaderBody = null;
        try {
            mapHeaderBody = new HashMap<String, Object>();
            mapHeaderBody.put("siteid", siteid);
            mapHeaderBody.put("content", content);
            mapHeaderBody.put("type", type);
            mapHeaderBody.put("submit_time", submit_time);
            mapHeaderBody.put("customerid", customerid);
            mapHeaderBody.put("templateid", templateid);
            mapHeaderBody.put("template_name", template_name);
            mapHeaderBody.put("waiter", waiter);
        }catch (Exception e){
            e.printStackTrace();
            mapHeaderBody = null;
        }
        return mapHeaderBody;
    }
}
