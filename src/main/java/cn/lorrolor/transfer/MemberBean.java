/*
 * Holds one group with its nested sub-groups in children and its agents in users.
 */
package cn.lorrolor.transfer;

import java.util.List;

/**
 * 客服组及其成员
 */
public class MemberBean {
    public String groupId;
    public String groupName;
    public List<MemberBean> children;
    public List<UserBean> users;
}
