/*
 * Base activity for skinnable screens. attachBaseContext wraps the context through the
 * multilingual manager when one exists. onCreate applies language, status bar, density and the
 * subclass layout from initLayout. onDestroy unregisters the receivers and restores density.
 * setOnNetWorkListener registers a connectivity receiver and a screen receiver, and both feed
 * checkNetStatus, which maps the active network to listener callbacks. The public `context` field
 * is set in onCreate and onResume; toast and checkNetStatus read it, so they need onCreate to have
 * run.
 */
package cn.lorrolor.base;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;

import cn.lorrolor.multilingual.NTMultilingualManger;
import cn.lorrolor.utils.base.GlobalUtilFactory;
import cn.lorrolor.utils.common.ToastUtils;
import cn.lorrolor.utils.common.XNScreenTool;
import cn.lorrolor.utils.common.XNStatusBarUtil;

import com.growingio.android.sdk.autoburry.VdsAgent;

import solid.ren.skinlibrary.base.SkinBaseActivity;

public abstract class NBaseActivity extends SkinBaseActivity
{
	public Context		context;
	private ToastUtils	toastUtils;

	@Override
	protected void attachBaseContext(Context newBase)
	{
		// With no manager instance the unwrapped base context is used as is.
		if (NTMultilingualManger.getInstance() != null)
		{
			super.attachBaseContext(NTMultilingualManger.getInstance().attachBaseContext(newBase));
		}
		else
		{
			super.attachBaseContext(newBase);
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (NTMultilingualManger.getInstance() != null)
		{
			NTMultilingualManger.getInstance().setLocalLanguage();
		}
		// This has to run before setContentView below, because the platform rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setStasusBar();
		XNScreenTool.setCustomDensity(this, getApplication());
		// Only the inflation of the subclass layout is timed, and the elapsed milliseconds are
		// printed.
		long dStartTime = System.currentTimeMillis();
		setContentView(initLayout());
		long dEnterTime = System.currentTimeMillis() - dStartTime;
		System.out.println("---- 加载布局 ---- " + dEnterTime);
		context = this;
		// toast() depends on this field, so calling it before onCreate reaches this line fails.
		toastUtils = new ToastUtils();
	}

	public void setStasusBar()
	{
		if (GlobalUtilFactory.statusBarDarkMode)
		{
			XNStatusBarUtil.StatusBarDarkMode(this);
		}
		else
		{
			XNStatusBarUtil.transparencyBar(this);
		}
	}

	/**
	 * Relaunches through handleAnrError only when GlobalUtilFactory.appStatus is -1.
	 */
	private void intGC()
	{
		if (GlobalUtilFactory.appStatus == -1)
		{
			handleAnrError();
		}
	}

	protected abstract int initLayout();

	/**
	 * The relaunch is requested first and then System.exit(0) ends the process, so the launch
	 * activity starts fresh in a new process.
	 */
	public void handleAnrError()
	{
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		if (launchIntent != null)
		{
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(launchIntent);
		}
		System.exit(0);
	}

	/**
	 * T is inferred from the assignment target, so a mismatched view type shows up as a
	 * ClassCastException at the caller.
	 */
	public <T extends View> T $(@IdRes int resID)
	{
		return super.findViewById(resID);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Re-points context at this activity each time it returns to the foreground.
		context = this;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void toast(String text)
	{
		toastUtils.showToast(context, text);
	}

	/**
	 * Both receivers are created lazily and reused; onDestroy unregisters only the ones that were
	 * created.
	 */
	private BroadcastReceiver networkConnectReceiver;
	private BroadcastReceiver screenBroadcastReceiver;

	@Override
	protected void onDestroy()
	{
		if (networkConnectReceiver != null)
		{
			unregisterReceiver(networkConnectReceiver);
		}
		if (screenBroadcastReceiver != null)
		{
			unregisterReceiver(screenBroadcastReceiver);
		}
		XNScreenTool.restore(this);
		super.onDestroy();
	}

	public interface OnNetWorkListener
	{
		void onWIFI();

		void onMOBILE();

		void onERROR();
	}

	/**
	 * The receiver is built on the first call only, so it keeps the listener from that call.
	 */
	public void setOnScreenListener(final OnNetWorkListener netWorListener)
	{
		if (screenBroadcastReceiver == null)
		{
			screenBroadcastReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					VdsAgent.onBroadcastReceiver(this, context, intent);
					// SCREEN_OFF and USER_PRESENT are delivered here too but fall through without
					// any action.
					try
					{
						// Re-check the network once the screen turns back on
						if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
						{
							checkNetStatus(netWorListener);
						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(screenBroadcastReceiver, intentFilter);
	}

	public void setOnNetWorkListener(final OnNetWorkListener netWorListener)
	{
		if (networkConnectReceiver == null)
		{
			networkConnectReceiver = new BroadcastReceiver()
			{
				@Override
				public void onReceive(Context context, Intent intent)
				{
					VdsAgent.onBroadcastReceiver(this, context, intent);
					try
					{
						checkNetStatus(netWorListener);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			};
		}
		IntentFilter intentFilter = new IntentFilter();
		// This is the connectivity-change broadcast action; each delivery triggers a fresh status
		// check.
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(networkConnectReceiver, intentFilter);
		// Also rechecks the network when the screen turns on, using the same listener.
		setOnScreenListener(netWorListener);
	}

	/**
	 * With a connected Wi-Fi network this calls onWIFI, and with a connected mobile network it
	 * calls onMOBILE. A connected network of any other type name calls nothing. No active network,
	 * or one that is not connected, calls onERROR. Exceptions, including a null listener, are
	 * printed and swallowed.
	 */
	protected void checkNetStatus(OnNetWorkListener netWorListener)
	{
		try
		{
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null)
			{
				@SuppressLint("MissingPermission")
				NetworkInfo networkInfo = manager.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected())
				{
					String netType = networkInfo.getTypeName();
					// Type names are matched case-insensitively against WIFI and MOBILE.
					if (netType.equalsIgnoreCase("WIFI"))
					{
						netWorListener.onWIFI();
					}
					else if (netType.equalsIgnoreCase("MOBILE"))
					{
						netWorListener.onMOBILE();
					}
				}
				else
				{
					netWorListener.onERROR();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
