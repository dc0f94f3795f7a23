package cn.lorrolor.settings;

import java.util.ArrayList;

/**
 * 评价表的一项 (字段与 RemoteEvaluationConversion.NtEvaluation 对应)
 */
public class EvaluateInfo {
    /**
     * Strings start empty, not null, and parsing keeps that through optString defaults.
     */
    public String itemid = "";
    public String title = "";
    public String content = "";
    public int rank;
    public int optiontype;
    // 选项, 每项为选项的 JSON 字符串
    public ArrayList<String> option = new ArrayList<>();
}
