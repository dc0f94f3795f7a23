/*
 * An event object carrying an integer type code, a path string and a list payload. setType empties
 * the payload list before storing the new code. A sender must therefore set the type first and add
 * payload items after it, or they are lost.
 */
package cn.lorrolor.utils.entity;

import java.util.ArrayList;

/**
 * 事件实体类
 */
public class ObMsgBean {

    /** 自助平台适配版本消息 **/
    public static int CHAT_ADAPTER = 100;
    /** 更换头像消息 **/
    public static int CHAT_AVATAR = 101;
    /** 更换气泡消息 **/
    public static int CHAT_BUBBLE = 102;
    /** 小视频 **/
    public static int CHAT_VIDEO = 103;
    /** 语音识别 **/
    public static int CHAT_VOICE_RECO = 104;
    /** 更换机器人 **/
    public static int CHAT_ROBOT_CHANGE = 105;
    public static int CHAT_PHOTO_CHANGE = 106;
    /** 小视频播放处理 **/
    public static int CHAT_VIDEO_TIME = 107;


    /** 消息类型 **/
    int type;

    /**
     * Starts as an empty string and is not reset by setType.
     */
    String path = "";
    private ArrayList<Object> list = new ArrayList<>();

    public int getType() {
        return type;
    }

    /**
     * Example: setMsg(x) then setType(101) leaves the list empty.
     */
    public void setType(int type) {
        cleanData();
        this.type = type;
    }

    private void cleanData() {
        type = 0;
        list.clear();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }


    /**
     * Appends, so repeated calls build up several payload items under one type.
     */
    public void setMsg(Object pList) {
        list.add(pList);
    }

    /**
     * Returns the live list itself, so later setType calls empty what a receiver holds.
     */
    public ArrayList<Object> getMsg() {
        return list;
    }

}
