/*
 * Picture message type whose public fields describe a picture. createPicMsg builds separate JSON
 * with the keys url, sourceurl, name and size from its arguments, not from those fields. Any
 * exception while building yields an empty string.
 */
package cn.lorrolor.conversation.msgbean;

import org.json.JSONObject;

/**
 * 图片消息
 */

public class NPictureMsg {
    public int isemotion;
    public String picturesource;
    public String picturetype;
    public String picturelocal;
    public String picturethumb;
    public String picturethumblocal;
    public String picturename;
    public String basemessage;
    public String filesize;

    public String createPicMsg(String url, String sourceurl, String name, String size) {
        String jsonStr = "";
        try {
            JSONObject obj = new JSONObject();
            // With org.json, putting a null value leaves that key out of the output instead of
            // writing null.
            obj.put("url", url);
            obj.put("sourceurl", sourceurl);
            obj.put("name", name);
            obj.put("size", size);
            jsonStr = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }
}
