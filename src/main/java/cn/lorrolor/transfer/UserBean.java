/*
 * Holds one agent with account, display names, status and level.
 */
package cn.lorrolor.transfer;

/**
 * 客服
 */
public class UserBean {
    public String userid;
    public String username;
    public String showname;
    public int status;
    public int level;
}
