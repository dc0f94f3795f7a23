// Stand-in for the old WeChat SDK's PayResp: WeChat's answer to a PayReq (type 5), with the prepay id it answers.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String prepayId;

    @Override
    public int getType() {
        return 5;
    }
}
