/*
 * Fetches a site's transfer groups and their members from the server and turns the JSON replies
 * into bean lists. getGroupList and getMemberList each build a URL from the "waiterServer" entry
 * that SDKCoreManager returns and issue a GET. Only when the reply has code 200 do they pass its
 * "data" part to parseGroupListJson or parseMemberListJson, which recurse through nested
 * "children" arrays. A missing server map, an empty body, a non-200 code or a JSON exception each
 * give null instead of an exception, so callers must check for null. The single instance is
 * created on first use and keeps no mutable state.
 */
package cn.lorrolor.transfer;

import android.text.TextUtils;
import android.util.Log;

import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.manager.SDKCoreManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 转接中心管理类
 */
@NBSInstrumented
public class NTransferManager {


    /**
     * The constructor is private, so the instance held by NTransferFactory is the only one.
     */
    private NTransferManager(){}

    /**
     * This holder class is initialized, and the instance created, on the first getInstance call.
     * Class-initialization locking makes sure that creation happens once, even across threads.
     */
    private static class NTransferFactory {
        private static NTransferManager ins = new NTransferManager();
    }

    public static NTransferManager getInstance() {
        return NTransferFactory.ins;
    }

    /**
     * Builds the group URL from siteid: "s1" gives waiterServer + "/evs/s1/groups?scope=group".
     * The network call runs on the calling thread, so callers such as TransferActivity run this
     * off the UI thread.
     */
    public List<GroupBean> getGroupList(String siteid) {
        //waiterServer
        Map<String, String> map = SDKCoreManager.getInstance().getServer("");
        String domain = "";
        String waiterServer = "";
        if (map != null) {
            waiterServer = map.get("waiterServer");
            domain = "/evs/" + siteid + "/groups?scope=group";
            waiterServer += domain;
            //get请求
            String data = NHttpUitls.getInstance().doGet(waiterServer).get("10");
            if (!TextUtils.isEmpty(data)) {
                Log.i("transfer", data);
                try {
                    JSONObject object = NBSJSONObjectInstrumentation.init(data);
                    // A missing "code" defaults to 0, which fails the 200 check below.
                    int code = object.optInt("code", 0);
                    if (200 == code) {
                        // optJSONObject gives null when "data" is absent. getJSONArray then
                        // throws, and the catch turns that into a null result.
                        JSONObject dataJsonObject = object.optJSONObject("data");
                        JSONArray jsonArray = dataJsonObject.getJSONArray("groups");
                        return parseGroupListJson(jsonArray);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return null;
    }

    /**
     * Builds the member URL: groupId "g1" with siteid "s1" gives "/evs/s1/groups/g1?scope=member".
     * On success the result is the one-element list from parseMemberListJson, holding the
     * requested group with its subgroups nested inside.
     */
    public List<MemberBean> getMemberList(String groupId, String siteid) {
        //waiterServer
        Map<String, String> map = SDKCoreManager.getInstance().getServer("");
        String domain = "";
        String waiterServer = "";
        if (map != null) {
            waiterServer = map.get("waiterServer");
            domain = "/evs/" + siteid + "/groups/" + groupId + "?scope=member";
            waiterServer += domain;
            //get请求
            String data = NHttpUitls.getInstance().doGet(waiterServer).get("10");
            if (!TextUtils.isEmpty(data)) {
                Log.i("transfer", data);
                try {
                    JSONObject object = NBSJSONObjectInstrumentation.init(data);
                    int code = object.optInt("code", 0);
                    if (200 == code) {
                        JSONObject dataJsonObject = object.optJSONObject("data");
                        return parseMemberListJson(dataJsonObject);
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return null;
    }

    /**
     * 转接分组
     * @see NTransferManager#getGroupList(String)
     */
    public List<GroupBean> parseGroupListJson(JSONArray jsonArray) {
        // Makes one GroupBean per array element, and absent fields become 0 or "". An exception
        // inside a nested call makes only that call return null, so the parent gets children =
        // null and keeps going. At the top level the same exception drops the whole list.
        if (jsonArray == null) {
            return null;
        }

        List<GroupBean> groupListData;
        try {
            groupListData = new ArrayList<>();
            for (int j = 0, jLen = jsonArray.length(); j < jLen; j++) {
                JSONObject object = jsonArray.getJSONObject(j);
                GroupBean bean = new GroupBean();
                bean.createdAt = object.optLong("createdAt", 0);
                bean.groupName = object.optString("groupName", "");
                bean.groupId = object.optString("groupId", "");
                // optJSONArray returns null when "children" is absent; such a leaf gets no
                // children.
                JSONArray array = object.optJSONArray("children");
                // An empty "children" array leaves bean.children unset, the same as when the key
                // is absent.
                if (array != null && array.length() != 0) {
                    bean.children = parseGroupListJson(array);
                }
                groupListData.add(bean);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
        return groupListData;
    }


    /**
     * Turns one group object into a one-element list, and recurses so that bean.children is a flat
     * list of direct child beans, each holding its own children. "children" is required here:
     * getJSONArray throws when it is absent, so this node returns null.
     */
    public List<MemberBean> parseMemberListJson(JSONObject object) {
        if (object == null) {
            return null;
        }
        List<MemberBean> groupListData = null;
        try {
            groupListData = new ArrayList<>();
            List<UserBean> userBeanList = new ArrayList<>();
            MemberBean bean = new MemberBean();
            bean.groupId = object.optString("groupId", "");
            bean.groupName = object.optString("groupName", "");
            JSONArray childArry = object.getJSONArray("children");
            //递归解析
            if (childArry.length() != 0) {
                List<MemberBean> childList = new ArrayList<>();
                for (int k = 0, kLen = childArry.length(); k < kLen; k++) {
                    JSONObject childObject = childArry.getJSONObject(k);
                    // Each child's subtree is appended, so every child is kept.
                    List<MemberBean> childResult = parseMemberListJson(childObject);
                    // A child whose own parse fails returns null and is left out. For example,
                    // with children [A, B] where B lacks "children", the result is children = [A].
                    if (childResult != null) {
                        childList.addAll(childResult);
                    }
                }
                bean.children = childList;
            }
            JSONArray array = object.optJSONArray("users");
            // A missing "users" array makes array null, which is read as an empty user list.
            for (int i = 0, len = array == null ? 0 : array.length(); i < len; i++) {
                UserBean ubean = new UserBean();
                JSONObject userbean = array.getJSONObject(i);
                ubean.showname = userbean.optString("showname", "");
                ubean.level = userbean.optInt("level", 0);
                ubean.userid = userbean.optString("userid", "");
                ubean.username = userbean.optString("username", "");
                ubean.status = userbean.optInt("status", 0);
                userBeanList.add(ubean);
            }
            // users is always set, and is an empty list when the group has none.
            bean.users = userBeanList;
            groupListData.add(bean);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
        return groupListData;

    }
}
