// Stand-in for youth5201314 banner 1.4's BannerConfig: the banner styles (with or without the dot indicator).
package com.youth.banner;

public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
    public static final int CIRCLE_INDICATOR = 1;
}
