/*
 * Holds one quick reply, tied to its group by groupId, with a title, response text, type, level
 * and rank.
 */
package cn.lorrolor.settings;

/**
 * 常用话术的一条
 */
public class NFastResponseChildren {
    public String itemId;
    public String groupId;
    public String siteid;
    public String title;
    public String response;
    public long createrTime;
    public int type;
    public int level;
    public int rank;
}
