package com.welnono.mtha_app_android;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 微博授权/分享 回调
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
