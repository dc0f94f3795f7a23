/*
 * Builds the conversation summary message: the conversation id plus an array of id/content pairs,
 * one for each NtSummary, in an NJSONObject passed to BaseMsg.ntEvaluation.
 */
package cn.lorrolor.conversation.send;

import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.conversation.msgutil.NJSONObject;
import cn.lorrolor.conversation.msgutil.NMsgCode;

import org.json.JSONArray;

public class RemoteSummaryConversation extends BaseMsg {

    /*
        id 摘要ID
        content 摘要的内容
    */
    public static class NtSummary{
        public String content;
        public String id;
    }
    public String converid;
    public NtSummary[] summary;

    /**
     * With no summaries the array is sent empty. A null element makes the loop throw, and the body
     * then goes out without a "summary" key.
     */
    public RemoteSummaryConversation( String converid, NtSummary... summary) {
        this.converid=converid;
        this.summary = summary;
    }

    @Override
    public String createMsg4Send() {
        m = NMsgCode.remoteSummaryConversation;
        NJSONObject body = new NJSONObject();
        try{
            body.put("converid", converid);
            JSONArray jsa = new JSONArray();
            for (NtSummary sum :
                    summary) {
                NJSONObject jso = new NJSONObject();
                jso.put("id", sum.id);
                jso.put("content",sum.content);
                jsa.put(jso);
            }
            body.put("summary", jsa);

        }catch (Exception e){
            e.printStackTrace();
        }
        return super.ntEvaluation(body);
    }
}
