/*
 * Plain data for one chat function entry, which is looked up by name when clicked.
 */
package cn.lorrolor.funcplus;

/**
 * 聊窗 + 号面板的一个功能
 */
public class FunctionSettingsBody {
    // 点击后打开的页面, 为空时由聊窗自己处理
    public Class<?> functionClass;
    public String functionName;
    public int functionIcon;
    public boolean isDefineFunc;
    public boolean isClickable = true;
    public int plusFunctionType;
}
