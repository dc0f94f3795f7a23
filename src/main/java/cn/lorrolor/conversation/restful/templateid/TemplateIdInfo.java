/*
 * Public-field record of a template's id, name and int status, with no accessors.
 */
package cn.lorrolor.conversation.restful.templateid;

/**
 * 接待组 (模板) 信息
 */
public class TemplateIdInfo {
    public String templateid;
    public String templatename;
    public int templatestatus;
}
