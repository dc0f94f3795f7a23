package com.welnono.mtha_app_android.address.widget;

import com.kankan.wheel.widget.WheelView;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when the wheel starts its scrolling
 * <li>The onScrollingFinished() method is called when the wheel has finished its scrolling
 */
public interface OnWheelScrollListener {

  /**
   * Callback method called when wheel starts to scroll
   * @param wheel the wheel view
   */
  void onScrollingStarted(WheelView wheel);

  /**
   * Callback method called when wheel stops scrolling
   * @param wheel the wheel view
   */
  void onScrollingFinished(WheelView wheel);

}
