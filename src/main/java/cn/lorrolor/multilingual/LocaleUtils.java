/*
 * Reads, applies and stores the app's chosen locale. The choice is kept as a bare language code in
 * a private SharedPreferences file. updateLocale applies it to the resources' Configuration, and
 * on API 24 and up updateResources wraps it into a new Context instead. updateLocale saves the
 * choice only after it changes the configuration, and getUserLocale falls back to Chinese when
 * nothing was saved.
 */
package cn.lorrolor.multilingual;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Locale;

public class LocaleUtils {

    public static final Locale LOCALE_CHINESE = Locale.CHINESE;
    public static final Locale LOCALE_ENGLISH = new Locale("en");
    private static final String LOCALE_FILE = "LOCALE_FILE";
    private static final String LOCALE_KEY = "LOCALE_KEY";


    public static Locale getUserLocale( Context pContext ) {
        SharedPreferences _SpLocal = pContext.getSharedPreferences( LOCALE_FILE, Context.MODE_PRIVATE );
        String _LocaleJson = _SpLocal.getString( LOCALE_KEY, "" );
        // Only the language is stored, so a region is lost on the round trip: Locale("en","US") is
        // saved as en and read back as Locale("en").
        return TextUtils.isEmpty( _LocaleJson ) ? LOCALE_CHINESE : new Locale( _LocaleJson );
    }

    public static Locale getCurrentLocale( Context pContext ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and up, the first entry of the locale list is the active one.
            return pContext.getResources().getConfiguration().getLocales().get(0);
        } else {
            return pContext.getResources().getConfiguration().locale;
        }
    }
    public static void saveUserLocale( Context pContext, Locale pUserLocale ) {
        try {
            SharedPreferences _SpLocal = pContext.getSharedPreferences( LOCALE_FILE, Context.MODE_PRIVATE );
            SharedPreferences.Editor _Edit = _SpLocal.edit();
            _Edit.putString( LOCALE_KEY, pUserLocale.getLanguage() );
            _Edit.apply();
        } catch( Exception e ) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    private static String localeToJson( Locale pUserLocale ) {
        return pUserLocale.toLanguageTag();
    }

    private static Locale jsonToLocale( String pLocaleJson ) {
        return TextUtils.isEmpty( pLocaleJson ) ? null : new Locale( pLocaleJson );
    }


    public static void updateLocale( Context pContext, Locale pNewUserLocale ) {
        // A null locale becomes Chinese, so the check below always gets a locale.
        if( pNewUserLocale == null ) pNewUserLocale = LOCALE_CHINESE;
        if( needUpdateLocale( pContext, pNewUserLocale )) {
            Configuration _Configuration = pContext.getResources().getConfiguration();
            DisplayMetrics _DisplayMetrics = pContext.getResources().getDisplayMetrics();
            if( Build.VERSION.SDK_INT >= 17 ) {
                _Configuration.setLocale( pNewUserLocale );
            } else {
                _Configuration.locale = pNewUserLocale;
            }
            // updateConfiguration applies the changed Configuration to these resources before the
            // choice is saved.
            pContext.getResources().updateConfiguration( _Configuration, _DisplayMetrics );
            saveUserLocale( pContext, pNewUserLocale );
        }
    }

    public static boolean needUpdateLocale( Context pContext, Locale pNewUserLocale ) {
        // Locale.equals compares language, country and variant, so a current en_US against a
        // requested en counts as different and triggers an update.
        return pNewUserLocale != null && !getCurrentLocale( pContext ).equals( pNewUserLocale );
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static Context updateResources(Context context) {
        Resources resources = context.getResources();
        Locale locale = getUserLocale( context );
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        // The locale takes effect only in the new Context built from this configuration, so the
        // caller has to use the returned Context.
        return context.createConfigurationContext(configuration);
    }

}
