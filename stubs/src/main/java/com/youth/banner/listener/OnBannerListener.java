// Stand-in for youth5201314 banner 1.4's OnBannerListener: a tap on the banner, with the image's index.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
