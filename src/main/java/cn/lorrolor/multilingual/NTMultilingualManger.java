/*
 * Holds one static instance, created by init with double-checked locking on the volatile sInst. On
 * creation it applies the saved locale to its context, and it offers language changes and
 * base-context wrapping.
 */
package cn.lorrolor.multilingual;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class NTMultilingualManger {

    private Context context;



    public static NTMultilingualManger getInstance()
    {
        // Returns null until init has been called.
        return sInst;
    }

    public static void init( Context context )
    {
        if( sInst == null )
        {
            synchronized( NTMultilingualManger.class )
            {
                if( sInst == null )
                {
                    sInst = new NTMultilingualManger( context );
                }
            }
        }
    }


    private static volatile NTMultilingualManger sInst = null;


    public NTMultilingualManger(Context context) {
        this.context = context;
        // Applying the saved locale here means the stored choice takes effect as soon as init
        // runs.
        setLocalLanguage();
    }

    public void setLocalLanguage(){
        Locale _UserLocale = LocaleUtils.getUserLocale( context );
        LocaleUtils.updateLocale( context, _UserLocale);
    }

    public Context attachBaseContext(Context context){
        // Below API 24, or with a null context, the given context is returned unchanged.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context != null ? LocaleUtils.updateResources( context) : context;
    }


    public void changeLanguage(Locale locale){
        LocaleUtils.updateLocale(context, locale);

    }



}
