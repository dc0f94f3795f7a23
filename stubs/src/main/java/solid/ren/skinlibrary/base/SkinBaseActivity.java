// Stand-in for the ThemeSkinning skin library's SkinBaseActivity: the activity base whose views the library re-skins.
// This stand-in applies no skin (the app's own resources are the default skin), so it is a plain FragmentActivity.
package solid.ren.skinlibrary.base;

import android.support.v4.app.FragmentActivity;

public class SkinBaseActivity extends FragmentActivity {
}
