/*
 * Restarts the app's launch activity whenever this receiver gets a broadcast, after first passing
 * the event to VdsAgent. FLAG_ACTIVITY_CLEAR_TOP drops activities above it, and nothing starts if
 * the package has no launch intent.
 */
package cn.lorrolor.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.growingio.android.sdk.autoburry.VdsAgent;

public class GCBroadcastReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		VdsAgent.onBroadcastReceiver(this, context, intent);
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launchIntent != null)
		{
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(launchIntent);
		}
	}
}
