/*
 * Fetches playback buffering rules for a stream from a rules server and hands them to an
 * NEMediaPlayer. setInfo fills class-wide static version and network fields that getDownTactics
 * reads, so it must be called first. getDownTactics posts a JSON request, reads the reply, and
 * parses the rule text nested under "ret". It copies each recognised key into an instance field
 * and passes all of them to onDownTacticsFinished; a non-200 status or an exception ends in
 * onDownTacticsError instead. Fields persist between calls, so a key missing from a later reply
 * keeps its earlier value, or 0 on a fresh instance.
 */
package com.netease.neliveplayer;

import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

@NBSInstrumented
public class NEDownTactics {

	//log level
	public static final int NELP_LOG_UNKNOWN = 0;
	public static final int NELP_LOG_DEFAULT = 1;
	public static final int NELP_LOG_VERBOSE = 2;
	public static final int NELP_LOG_DEBUG = 3;
	public static final int NELP_LOG_INFO = 4;
	public static final int NELP_LOG_WARN = 5;
	public static final int NELP_LOG_ERROR = 6;
	public static final int NELP_LOG_FATAL = 7;
	/**
	 * Levels rise with severity and getDownTactics logs only when the configured level is at most
	 * ERROR (6), so DEBUG (3) lets its messages through while SILENT (8) suppresses them.
	 */
	public static final int NELP_LOG_SILENT = 8;
	
	private static final String TAG = "NEDownTactics";
	/**
	 * Raw rule text taken from the reply's "ret" string and then parsed again as JSON; it is kept
	 * across calls, so a reply without "ret" reuses the previous rules.
	 */
	public String rules;
	public JSONObject value;
	private NEMediaPlayer mPlayer;
	/**
	 * Static, so the values set through setInfo and setFileName are shared by every instance.
	 */
	private static String mNetworkType = null;
	private static String mSDKVersion = null;
	private static String mFilePath = null;
	private int mLogLevel;

	/**
	 * Rule values copied from the reply, each keeping its earlier value when its key is absent;
	 * the m_a_ fields mirror the unprefixed ones for the keys that carry the a_ prefix.
	 */
	private int m_launch_delay;
	private int m_buffer_time;
	private int m_jitter_buffer_size;
	private int m_jitter_buffer_min;
	private int m_jitter_buffer_max;
	private int m_jitter_buffer_up_duration;
	private int m_jitter_buffer_down_duration;
	private int m_jitter_buffer_up_h;
	private int m_jitter_buffer_up_l;
	private int m_jitter_buffer_down;
	private int m_flush_buffer_size;
	private int m_flush_buffer_duration_h;
	private int m_flush_buffer_duration_m;
	private int m_flush_buffer_duration_l;
	private int m_a_buffer_time;
	private int m_a_jitter_buffer_size;
	private int m_a_jitter_buffer_min;
	private int m_a_jitter_buffer_max;
	private int m_a_jitter_buffer_up_duration;
	private int m_a_jitter_buffer_down_duration;
	private int m_a_jitter_buffer_up_h;
	private int m_a_jitter_buffer_up_l;
	private int m_a_jitter_buffer_down;
	private int m_a_flush_buffer_size;
	private int m_a_flush_buffer_duration_h;
	private int m_a_flush_buffer_duration_m;
	private int m_a_flush_buffer_duration_l;
	
	/**
	 * Changed only when ip_center_schedule is present: the string "true" enables it and any other
	 * string disables it.
	 */
	private boolean m_use_ip_center_schedule = false;
	 
	public void setFileName(String fileName) {
		mFilePath = fileName;
	}
	
	public void setInfo(String sdkVersion, String networkType) {
		mSDKVersion = sdkVersion;
		mNetworkType = networkType;
	}
	
	/**
	 * Runs a blocking HTTP exchange on the calling thread and reports to mPlayer through
	 * onDownTacticsFinished on success or onDownTacticsError on a non-200 status or any exception.
	 */
	public void getDownTactics(NEMediaPlayer mNeMediaPlayer, int log_level, String domainUrl) {
		mPlayer = mNeMediaPlayer;
		mLogLevel = log_level;
		InputStream is = null;
		URL url = null;
		HttpURLConnection conn = null;
		OutputStream outStream = null;
		
		try {
			String mainUrl = "http://sdkrules.example/sdkrules";
			url = new URL(mainUrl);
			JSONObject json = new JSONObject();
			json.put("domainUrl", domainUrl);
			json.put("sdk_type", 1);
			json.put("sdk_version", mSDKVersion);
			// setInfo must run first, because with a null network type contentEquals throws and
			// the catch reports an error. For example "3G" sends network 3, while an unlisted type
			// such as "5G" sends 0.
			if (mNetworkType.contentEquals("WIFI")) {
				json.put("network", 1);
			} else if (mNetworkType.contentEquals("2G")) {
				json.put("network", 2);
			} else if (mNetworkType.contentEquals("3G")) {
				json.put("network", 3);
			} else if (mNetworkType.contentEquals("4G")) {
				json.put("network", 4);
			} else {
				json.put("network", 0);
			}

			json.put("platform", 2);

			String params = NBSJSONObjectInstrumentation.toString(json);
			// org.json escapes "/" as "\/" in its output; undoing that sends the URL in domainUrl
			// with plain slashes.
			params = params.replace("\\/", "/");

			// The connection is wrapped by the instrumentation library before any property is set
			// on it.
			conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST"); 

			// 设置Content-Type为json格式
			conn.setRequestProperty("Content-Type",
					"application/json;charset=utf-8");
			// 设置连接超时 以毫秒为单位
			conn.setConnectTimeout(30000);
			// 30秒 读取数据超时
			conn.setReadTimeout(30000);

			outStream = conn.getOutputStream();
			// getBytes uses the platform default charset, which on Android is UTF-8 and so matches
			// the declared Content-Type.
			outStream.write(params.getBytes());

			// 返回码
			int respCode = conn.getResponseCode();

			// Any status other than 200 counts as failure and returns before the reply body is
			// read.
			if (200 == respCode) {
				is = conn.getInputStream();
			} else {
				mPlayer.onDownTacticsError();
				if (mLogLevel <= NELP_LOG_ERROR) {
					Log.i(TAG, "liveplayer down tactics error:" + "IOException");
				}
				return;
			}

			// 读取服务器返回的内容

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Reads in 1 KiB chunks until end of stream; a 2,500-byte reply takes three reads of
			// 1024, 1024 and 452 bytes.
			byte[] respBytes = new byte[1024];
			int respBytesRead;
			while ((respCode != -1) && ((respBytesRead = is.read(respBytes)) != -1)) {
				bos.write(respBytes, 0, respBytesRead);
			}
			// Decoded with the platform default charset.
			String response = bos.toString(); // 得到服务器返回的信息

			bos.close();
			is.close();
			
			//服务器返回的策略
			JSONObject object = NBSJSONObjectInstrumentation.init(response);
			if (object.has("ret")) {
				rules = (String) object.get("ret");
			}
			
			// The outer reply is a JSON object whose "ret" value is itself JSON text, so the rules
			// are parsed a second time here.
			object = NBSJSONObjectInstrumentation.init(rules);
			if (object.has("ip_center_schedule")) {
				String value = (String) object.get("ip_center_schedule");
				if (value.equals("true")) {
					m_use_ip_center_schedule = true;
				} else {
					m_use_ip_center_schedule = false;
				}
			}
			
			// Each cast expects a JSON integer; a value sent as a string or decimal throws
			// ClassCastException, which the generic catch turns into onDownTacticsError after the
			// earlier fields of this call were already updated.
			if (object.has("launch_delay")) {
				m_launch_delay = (Integer) object.get("launch_delay");
			}

			if (object.has("buffer_time")) {
				m_buffer_time = (Integer) object.get("buffer_time");
			}

			if (object.has("jitter_buffer_size")) {
				m_jitter_buffer_size = (Integer) object.get("jitter_buffer_size");
			}

			if (object.has("jitter_buffer_min")) {
				m_jitter_buffer_min = (Integer) object.get("jitter_buffer_min");
			}

			if (object.has("jitter_buffer_max")) {
				m_jitter_buffer_max = (Integer) object.get("jitter_buffer_max");
			}

			if (object.has("jitter_buffer_up_duration")) {
				m_jitter_buffer_up_duration = (Integer) object.get("jitter_buffer_up_duration");
			}

			if (object.has("jitter_buffer_down_duration")) {
				m_jitter_buffer_down_duration = (Integer) object.get("jitter_buffer_down_duration");
			}

			if (object.has("jitter_buffer_up_h")) {
				m_jitter_buffer_up_h = (Integer) object.get("jitter_buffer_up_h");
			}

			if (object.has("jitter_buffer_up_l")) {
				m_jitter_buffer_up_l = (Integer) object.get("jitter_buffer_up_l");
			}

			if (object.has("jitter_buffer_down")) {
				m_jitter_buffer_down = (Integer) object.get("jitter_buffer_down");
			}

			if (object.has("flush_buffer_size")) {
				m_flush_buffer_size = (Integer) object.get("flush_buffer_size");
			}

			if (object.has("flush_buffer_duration_h")) {
				m_flush_buffer_duration_h = (Integer) object.get("flush_buffer_duration_h");
			}

			if (object.has("flush_buffer_duration_m")) {
				m_flush_buffer_duration_m = (Integer) object.get("flush_buffer_duration_m");
			}

			if (object.has("flush_buffer_duration_l")) {
				m_flush_buffer_duration_l = (Integer) object.get("flush_buffer_duration_l");
			}

			if (object.has("a_buffer_time")) {
				m_a_buffer_time = (Integer) object.get("a_buffer_time");
			}

			if (object.has("a_jitter_buffer_size")) {
				m_a_jitter_buffer_size = (Integer) object.get("a_jitter_buffer_size");
			}

			if (object.has("a_jitter_buffer_min")) {
				m_a_jitter_buffer_min = (Integer) object.get("a_jitter_buffer_min");
			}

			if (object.has("a_jitter_buffer_max")) {
				m_a_jitter_buffer_max = (Integer) object.get("a_jitter_buffer_max");
			}

			if (object.has("a_jitter_buffer_up_duration")) {
				m_a_jitter_buffer_up_duration = (Integer) object.get("a_jitter_buffer_up_duration");
			}

			if (object.has("a_jitter_buffer_down_duration")) {
				m_a_jitter_buffer_down_duration = (Integer) object.get("a_jitter_buffer_down_duration");
			}

			if (object.has("a_jitter_buffer_up_h")) {
				m_a_jitter_buffer_up_h = (Integer) object.get("a_jitter_buffer_up_h");
			}

			if (object.has("a_jitter_buffer_up_l")) {
				m_a_jitter_buffer_up_l = (Integer) object.get("a_jitter_buffer_up_l");
			}

			if (object.has("a_jitter_buffer_down")) {
				m_a_jitter_buffer_down = (Integer) object.get("a_jitter_buffer_down");
			}

			if (object.has("a_flush_buffer_size")) {
				m_a_flush_buffer_size = (Integer) object.get("a_flush_buffer_size");
			}

			if (object.has("a_flush_buffer_duration_h")) {
				m_a_flush_buffer_duration_h = (Integer) object.get("a_flush_buffer_duration_h");
			}

			if (object.has("a_flush_buffer_duration_m")) {
				m_a_flush_buffer_duration_m = (Integer) object.get("a_flush_buffer_duration_m");
			}

			if (object.has("a_flush_buffer_duration_l")) {
				m_a_flush_buffer_duration_l = (Integer) object.get("a_flush_buffer_duration_l");
			}
			
			// Argument order must match the callback's parameter list: the switch and launch delay
			// first, then the video values, then the a_ values in the same order.
			mPlayer.onDownTacticsFinished(m_use_ip_center_schedule, m_launch_delay, m_buffer_time, m_jitter_buffer_size,
										  m_jitter_buffer_min, m_jitter_buffer_max, m_jitter_buffer_up_duration,
				                          m_jitter_buffer_down_duration, m_jitter_buffer_up_h, m_jitter_buffer_up_l,
				                          m_jitter_buffer_down, m_flush_buffer_size, m_flush_buffer_duration_h,
				                          m_flush_buffer_duration_m, m_flush_buffer_duration_l, m_a_buffer_time,
				                          m_a_jitter_buffer_size, m_a_jitter_buffer_min, m_a_jitter_buffer_max,
				                          m_a_jitter_buffer_up_duration, m_a_jitter_buffer_down_duration,
				                          m_a_jitter_buffer_up_h, m_a_jitter_buffer_up_l, m_a_jitter_buffer_down,
				                          m_a_flush_buffer_size, m_a_flush_buffer_duration_h,
				                          m_a_flush_buffer_duration_m, m_a_flush_buffer_duration_l);
		} catch (IOException e) {
			// IOException covers connect, write and read failures, including the
			// SocketTimeoutException raised when a 30-second limit runs out.
			mPlayer.onDownTacticsError();
			if (mLogLevel <= NELP_LOG_ERROR) {
				Log.i(TAG, "liveplayer down tactics error:" + "IOException");
			}
		} catch (Exception e) {
			// Catches JSON parse errors, bad casts and the exception from a null network type.
			mPlayer.onDownTacticsError();
			if (mLogLevel <= NELP_LOG_ERROR) {
				Log.i(TAG, "liveplayer down tactics error:" + "Exception:" + e);
	        }
		}
	}
	
}
