// Stand-in for the old WeChat SDK's BaseResp: WeChat's answer (errCode 0 done, -1 failed, -2 cancelled by the user).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String errStr;

    public abstract int getType();
}
