/*
 * Callback interface that receives the position of a clicked banner item.
 */
package com.welnono.mtha_app_android.view.banner;

public interface OnBannerListener {
  /**
   * banner 点击事件
   *
   */
  void OnBannerClick(final int position);
}
