/*
 * Thin wrapper over android.util.Log. Tagged Printer instances log under "NLogger-" plus their
 * tag, and the untagged static methods log under "NLogger". Every method except json runs its
 * message through format, which applies String.format only when arguments are present and falls
 * back to the raw message if formatting throws.
 */
package cn.lorrolor.network.imInf.utils.NLogger;

import android.util.Log;

/**
 * SDK 日志: NLogger.t(标签).i(格式, 参数...), 或不带标签的 NLogger.i/e/w。
 */
public class NLogger {

	private static final String TAG = "NLogger";

	public static class Printer {
		private final String tag;

		Printer(String tag) {
			this.tag = TAG + "-" + tag;
		}

		public void d(String msg, Object... args) {
			Log.d(tag, format(msg, args));
		}

		public void i(String msg, Object... args) {
			Log.i(tag, format(msg, args));
		}

		public void e(String msg, Object... args) {
			Log.e(tag, format(msg, args));
		}

		/**
		 * Logged at debug level as given; a null argument prints as "null".
		 */
		public void json(String json) {
			Log.d(tag, String.valueOf(json));
		}
	}

	/**
	 * Each call builds a new Printer; nothing is cached, so the tag is rebuilt every time.
	 */
	public static Printer t(String tag) {
		return new Printer(tag);
	}

	public static void i(String msg, Object... args) {
		Log.i(TAG, format(msg, args));
	}

	public static void e(String msg, Object... args) {
		Log.e(TAG, format(msg, args));
	}

	public static void w(String msg, Object... args) {
		Log.w(TAG, format(msg, args));
	}

	private static String format(String msg, Object... args) {
		// With no args the message is logged verbatim, so a lone '%' is printed as is, and a null
		// msg becomes "null".
		if (msg == null || args == null || args.length == 0) {
			return String.valueOf(msg);
		}
		try {
			return String.format(msg, args);
		} catch (Exception e) {
			return msg;
		}
	}
}
