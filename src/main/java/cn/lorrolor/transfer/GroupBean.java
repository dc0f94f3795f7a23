/*
 * Holds one agent group offered for transfer; children nests its sub-groups as a tree.
 */
package cn.lorrolor.transfer;

import java.util.List;

/**
 * 转接的客服组
 */
public class GroupBean {
    public String groupId;
    public String groupName;
    public String status;
    public long createdAt;
    public List<GroupBean> children;
}
