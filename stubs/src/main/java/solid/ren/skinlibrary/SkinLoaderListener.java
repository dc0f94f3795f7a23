// Stand-in for the ThemeSkinning skin library's SkinLoaderListener: the outcome of SkinManager.loadSkin.
package solid.ren.skinlibrary;

public interface SkinLoaderListener {
    void onSuccess();

    void onFailed(String errMsg);
}
