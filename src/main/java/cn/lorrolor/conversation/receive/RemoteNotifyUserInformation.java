/*
 * Wraps one JSON object and returns its compact text, or an empty string when the object is null.
 * The public profile fields keep their defaults, null or -1, because nothing here fills them from
 * jo.
 */
package cn.lorrolor.conversation.receive;

import org.json.JSONObject;

public class RemoteNotifyUserInformation{
    private JSONObject jo;

    public String userId = null;
    public String userName = null;   // 用户名
    public String logo = null;     // logo
    public String nickName = null;   // 昵称
    public int status = -1;     // 用户状态
    public int type = -1;     // 用户类型
    public int methodCode; // 返回码
    public RemoteNotifyUserInformation(JSONObject jo){
        this.jo = jo;
    }

    public String parseUserInformationJson() {
        String userInformationJson = "";
        if (jo == null)
            return userInformationJson;

        userInformationJson = jo.toString();

        return userInformationJson;
    }
}
