// Stand-in for U-Share's Config: global switches; dialogSwitch chose whether U-Share showed its own progress dialog.
package com.umeng.socialize;

public class Config {
    public static boolean dialogSwitch = true;
}
