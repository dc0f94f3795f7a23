/*
 * Builds the JSON text of a file message with the keys url, name and size from the three given
 * strings, and returns an empty string if building it throws.
 */
package cn.lorrolor.conversation.msgbean;

import cn.lorrolor.conversation.msgutil.NJSONObject;

/**
 * 文件消息
 */

public class NFileMsg {

    public String createFileMsg(String url, String filename, String filesize) {
        String jsonStr = "";
        try {
            NJSONObject obj = new NJSONObject();
            obj.put("url", url);
            obj.put("name", filename);
            obj.put("size", filesize);
            jsonStr = obj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }
}
