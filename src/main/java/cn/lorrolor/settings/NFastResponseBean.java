/*
 * Holds one group of quick replies with its name, template, owner, timestamps and level, plus the
 * replies it contains in fastResponses.
 */
package cn.lorrolor.settings;

import java.util.List;

/**
 * 常用话术分组
 */
public class NFastResponseBean {
    public String groupId;
    public String groupName;
    public String templateid;
    public String userid;
    public String remark;
    public String updater;
    public long createrTime;
    public long updateTime;
    public int level;
    public List<NFastResponseChildren> fastResponses;
}
