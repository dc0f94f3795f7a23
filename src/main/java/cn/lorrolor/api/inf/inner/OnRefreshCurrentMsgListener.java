/*
 * Callback that receives the refreshed list of current chat messages.
 */
package cn.lorrolor.api.inf.inner;

import cn.lorrolor.utils.entity.LorrolorChatListBean;

import java.util.List;

public interface OnRefreshCurrentMsgListener {
    void OnRefreshCurrentMsg(List<LorrolorChatListBean> chatList);
}
