/*
 * Base for message-row holders. The constructor stores the row view, its context, the shared
 * MsgTools and the global settings object, then calls initView so subclasses can look up their
 * child views.
 */
package cn.lorrolor.newchatwindow.adapter.itemholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lorrolor.newchatwindow.adapter.MsgTools;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

/**
 * 聊窗消息列表各类消息的 holder 基类，构造时即调用 initView 查找控件
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder {

    public MsgTools msgTools;
    public Context context;
    public GlobalUtil globalUtil;
    public View layout;

    public BaseHolder(View layout, MsgTools msgTools) {
        super(layout);
        this.layout = layout;
        this.msgTools = msgTools;
        this.context = layout.getContext();
        this.globalUtil = GlobalUtilFactory.getGlobalUtil();
        // initView runs inside the superclass constructor, before subclass field initializers, so
        // a subclass field that has an initializer is reassigned after initView returns.
        initView(layout);
    }

    public abstract void initView(View layout);
}
