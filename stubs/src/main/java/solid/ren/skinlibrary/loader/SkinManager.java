// Stand-in for the ThemeSkinning skin library's SkinManager (the app's variant, with deleteOldSkinFile and
// upDataSkinFileName). It keeps the skin files in the skin folder and remembers the chosen skin's name; it applies no
// skin to views (the app's own resources stay in use), so loadSkin reports success at once.
package solid.ren.skinlibrary.loader;

import android.content.Context;

import java.io.File;

import solid.ren.skinlibrary.SkinLoaderListener;
import solid.ren.skinlibrary.utils.SkinFileUtils;

public class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private Context context;
    private String skinFileName;

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public void loadSkin(SkinLoaderListener callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Removes the copy of this skin file in the skin folder, so that a fresh copy is made from the assets. */
    public void deleteOldSkinFile(String fileName) {
        File file = new File(SkinFileUtils.getSkinDir(context), fileName);
        if (file.exists()) {
            file.delete();
        }
    }

    /** Records fileName as the skin file in use. */
    public void upDataSkinFileName(String fileName) {
        skinFileName = fileName;
    }
}
