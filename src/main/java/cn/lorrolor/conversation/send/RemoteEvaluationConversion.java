/*
 * Builds the evaluation message: it sets the message code, packs converid, type, remark and each
 * evaluation item into a JSON body, and hands the body to BaseMsg.ntEvaluation for the final
 * string. Items with an empty itemid are left out. Each item's option array holds either an empty
 * string or the object parsed from the first option string.
 */
package cn.lorrolor.conversation.send;

import android.text.TextUtils;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NMsgCode;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评价消息的发送
 */
@NBSInstrumented
public class RemoteEvaluationConversion extends BaseMsg {

    public static class NtEvaluation {
        public String itemid = ""; //评价表项ID，为空时不发送该项
        public String title = ""; //评价表项标题
        public String content = "";//评价话术内容
        public int rank = 0;//评价项级别
        public int optiontype = 0;//评价选项类型
        public String result = "";//评分
        // 选项列表，第一项为选项的 JSON 字符串
        public ArrayList<String> option = new ArrayList<>();


    }

    public static class NtOption {
        public String optionid = "";//选项ID
        public String content = "";//选项内容
        public int score = 0;//分值
    }

    //会话编号
    String converid;
    //评价类型
    int type;
    //备注
    String remark;
    NtEvaluation[] evaluation;

    /**
     * With this constructor evaluation stays null. The loop then throws inside the try, the
     * exception is swallowed and the body goes out without an "evaluation" key.
     */
    public RemoteEvaluationConversion() {
    }

    public RemoteEvaluationConversion(String converid, int type, String remark, NtEvaluation... evaluation) {
        this.converid = converid;
        this.type = type;
        this.evaluation = evaluation;
        this.remark = remark;
    }

    @Override
    public String createMsg4Send() {
        m = NMsgCode.remoteEvaluationConverstion;
        JSONObject body = null;
        try {
            body = new JSONObject();
            JSONObject jso;
            body.put("converid", converid);
            body.put("type", type);
            body.put("remark", remark);
            JSONArray evaArray = new JSONArray();
            for (NtEvaluation eva :
                    evaluation) {
                // itemid must not be null because isEmpty is called on it directly; the default ""
                // avoids that.
                if (!eva.itemid.isEmpty()) {
                    jso = new JSONObject();
                    JSONArray jsa = new JSONArray();
                    jso.put("itemid", eva.itemid);
                    jso.put("title", eva.title);
                    jso.put("content", eva.content);
                    jso.put("optiontype", eva.optiontype);
                    jso.put("rank", eva.rank);
                    jso.put("result", eva.result);
                    jsa = new JSONArray();
                    // The choice depends on content and on option. An empty content or an
                    // empty option list sends an empty option entry.
                    if (TextUtils.isEmpty(eva.content) || eva.option.isEmpty()) {
                        jsa.put("");
                    } else {
                        // If the first option string is not valid JSON, this throws. The catch
                        // then skips the later put, so every item built so far is lost from the
                        // body.
                        JSONObject jsonObject = new JSONObject(eva.option.get(0));
                        jsa.put(jsonObject);
                    }
                    jso.put("option", jsa);
                    evaArray.put(jso);
                }
            }
            body.put("evaluation", evaArray);
        } catch (Exception e) {
        }
        // Any exception is swallowed, so whatever was put into body before the failure is still
        // passed on.
        return super.ntEvaluation(body);
    }
}
