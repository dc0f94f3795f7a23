// Stand-in for the ThemeSkinning skin library's SkinConfig: global switches (status-bar colour follows the skin; debug log).
package solid.ren.skinlibrary;

public class SkinConfig {

    private static boolean canChangeStatusColor;
    private static boolean debug;

    public static void setCanChangeStatusColor(boolean canChange) {
        canChangeStatusColor = canChange;
    }

    public static void setDebug(boolean enable) {
        debug = enable;
    }
}
