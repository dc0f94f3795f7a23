/*
 * Turns the JSON of a message that the local side sent into this object's stored form, which is
 * returned as the string from the inherited getMsg4DB(). It copies the ids, time and type from the
 * JSON, then builds a JSON payload for that type in the inherited message field. For type 15 it
 * builds a query URL on a server taken from NServersManager and fetches the page's HTML with HTTP
 * GET. It may also fetch a second "snap" page. Fetched HTML is kept in a static map keyed by URL,
 * which every instance shares.
 */
package cn.lorrolor.conversation.receive;

import android.text.TextUtils;
import android.util.Log;

import cn.lorrolor.conversation.NConversationManager;
import cn.lorrolor.conversation.msgutil.BaseMsg;
import cn.lorrolor.http.NHttpUitls;
import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.servercenter.NServersManager;
import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteReceiveSendMessage extends BaseMsg {
	private JSONObject jo;



	/**
	 * Returns getMsg4DB() once the inherited fields are filled, or "" when no GlobalUtil exists or
	 * any exception is thrown. An exception can leave some fields already assigned.
	 */
	public String parseSendMessageJson(JSONObject messagejson) {
		GlobalUtil globalUtil = GlobalUtilFactory.getGlobalUtil();
		NConversationManager currenctConversationManager = SDKCoreManager
				.getInstance().getConversationManager();
		if (globalUtil == null) {
			return "";
		}
		try {
			converid = messagejson.optString("converid", "");
			messageid = messagejson.optString("messageid", "");
			createat = messagejson.optLong("createat", 0);
			// A missing msgtype defaults to 11, so the JSON is then handled as the text case.
			msgtype = messagejson.optInt("msgtype", 11);
			// Since sys is set to 0 here, each sys == 0 check below adds sendstatus 1.
			status_msg = 1;
			sys = 0;
			int type = globalUtil.clientType;

			if (msgtype == 11) {
				JSONObject jso = new JSONObject();
				String mes = messagejson.optString("message", "");
				jso.put("message", mes);
				jso.put("sys", sys);
				jso.put("usertype", type);
				// The whole incoming JSON is kept as an escaped string under "body", not as a
				// nested object.
				jso.put("body", messagejson.toString());
				if (sys == 0) {
					jso.put("sendstatus", 1);
				}
				message = jso.toString();
			} else if (msgtype == 12) {
				JSONObject jso = new JSONObject();
				jso.put("message", messagejson.optString("message", ""));
				jso.put("url", messagejson.optString("url"));
				// Local file paths are built from the configured directory plus the last name part
				// of the "message" value.
				jso.put("picthumbpath", localPath(globalUtil.picthumbdir,
						messagejson.optString("message", "")));
				jso.put("sourceurl", messagejson.optString("sourceurl"));
				jso.put("picpath", localPath(globalUtil.picdir,
						messagejson.optString("message", "")));
				jso.put("size", messagejson.optString("size"));
				jso.put("extension", messagejson.opt("extension"));
				jso.put("sys", sys);
				if (sys == 0) {
					jso.put("sendstatus", 1);
				}
				jso.put("body", messagejson.toString());
				jso.put("usertype", type);
				message = jso.toString();
			} else if (msgtype == 13) {
				JSONObject jso = new JSONObject();
				jso.put("message", messagejson.optString("message", ""));
				// For audio, "url" is filled from the incoming "sourceurl".
				jso.put("url", messagejson.optString("sourceurl"));
				jso.put("path", localPath(globalUtil.audiodir,
						messagejson.optString("message", "")));
				jso.put("size", messagejson.optString("size"));
				jso.put("duration", messagejson.optInt("duration"));
				jso.put("sys", sys);

				if (sys == 0) {
					jso.put("sendstatus", 1);
				}
				jso.put("body", messagejson.toString());
				jso.put("usertype", type);
				message = jso.toString();
			} else if (msgtype == 14) {
				// type 14 leaves the message body untouched
			} else if (msgtype == 15) {
				StringBuilder paramsb = new StringBuilder();
				JSONObject jso = new JSONObject();
				jso.put("message", messagejson.optString("message", ""));
				// getJSONObject throws if "params" is absent, and the outer catch then makes the
				// method return "".
				JSONObject params = messagejson.getJSONObject("params");
				Iterator it = params.keys();
				Map<String, String> servers = NServersManager.getInstance()
						.getServer("超媒体");
				String flashserver_hyperurl = servers.get("magicServer");

				String xn_snapcmtname = null;
				String xn_snapcmtid = null;
				String xn_snapresultid = null;
				int xn_snapcmttype = 0;

				// Some keys get local values in place of the given ones. Keys such as xn_cmtid and
				// custome keep their given value. Pairs join the query in the iteration order of
				// the params object.
				while (it.hasNext()) {
					String key = String.valueOf(it.next());
					String value = params.getString(key);

					if (key.equals("xn_siteid")) {
						value = GlobalUtilFactory.siteId;
					} else if (key.equals("xn_version")) {
						value = "V3.1.4";
					} else if (key.equals("xn_devicetype")) {
						value = "AndroidApp";

					} else if (key.equals("xn_userrole")) {
						value = "1";

					} else if (key.equals("xn_waiterid")) {
						value = currenctConversationManager.waiterId;
					} else if (key.equals("xn_ntid")) {
						value = SDKCoreManager.getInstance().getNtid();
					} else if (key.equals("xn_cmtid")) {

					} else if (key.equals("userid")) {
						value = SDKCoreManager.getInstance().getUserId();
					} else if (key.equals("custome")) {

					}
					paramsb.append(key);

					// Given "a=1&snapcmtinfo={...}", customParams becomes "a=1&" and the JSON
					// after "snapcmtinfo=" supplies the snap fields.
					if (key.equals("custome") && !value.isEmpty()) {
						String newvalue = value;
						Log.i("吸底超媒体测试", newvalue);
						if (newvalue.contains("snapcmtinfo")) {
							String customParams = newvalue.substring(0,
									newvalue.indexOf("snapcmtinfo"));
							String snapCmtInfo = newvalue
									.replace(customParams, "");

							snapCmtInfo = snapCmtInfo.replace("snapcmtinfo=", "");
							newvalue = customParams;
							try {

								JSONObject json = NBSJSONObjectInstrumentation.init(snapCmtInfo);
								xn_snapcmtname = json
										.optString("xn_snapcmtname", "");
								xn_snapcmtid = json.optString(
										"xn_snapcmtid", "");
								xn_snapresultid = json.optString(
										"xn_snapresultid", "");
								xn_snapcmttype = json.optInt(
										"xn_snapcmttype", 0);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The value is encoded and then "=" and "&" are restored, so the custom
						// value's own pairs become query pairs: "a=1&b=2" encodes to
						// "a%3D1%26b%3D2" and returns to "a=1&b=2".
						newvalue = URLEncoder.encode(newvalue);

						newvalue = newvalue.replace("%3D", "=");
						newvalue = newvalue.replace("%26", "&");

						newvalue = newvalue.replace("%3D", "=");
						newvalue = newvalue.replace("%26", "&");
						paramsb.append("=").append(newvalue).append("&");
					} else {
						// Each pair ends with "&", so the builder ends with "&" and "hmparams="
						// can follow it directly.
						paramsb.append("=").append(URLEncoder.encode(value))
								.append("&");
					}

				}

				// hmparams is empty when hyperdata is null or has no entries.
				Map<String, String> mapdata = globalUtil.hyperdata;
				JSONObject json = new JSONObject();
				if (mapdata != null) {
					Set<String> keys = mapdata.keySet();
					for (String key : keys) {
						json.put(key, mapdata.get(key));
					}
				}

				String hyperurl = new StringBuilder()
						.append(flashserver_hyperurl)
						.append("/magicbox/index?").append(paramsb)
						.append("hmparams=")
						.append(json.length() == 0 ? "" : json.toString())
						.toString();

				String snaphyperhtml = null;
				String hyperUrlSnap = null;
				String hyperhtml = "";
				int position = messagejson.optInt("position", 0);
				// Positions 10 and 11 add the current time in milliseconds, so each call makes a
				// different URL for them.
				if (position == 10 || position == 11) {
					hyperurl += "&templateid="
							+ GlobalUtilFactory.getGlobalUtil().templateId
							+ "&datetime=" + System.currentTimeMillis()
							+ "&pagelevel="
							+ GlobalUtilFactory.getGlobalUtil().pageLevel;

				}

				// A cached page is used only when a key equals the full URL exactly.
				if (htmlmap != null && htmlmap.size() > 0) {
					Set<String> keys = htmlmap.keySet();
					for (String key : keys) {
						if (key.equals(hyperurl)) {
							hyperhtml = htmlmap.get(key);
						}
					}
				}

				if (htmlmap != null && htmlmap.size() > 0) {
					Set<String> keys = htmlmap.keySet();
					for (String key : keys) {
						if (key.equals(hyperUrlSnap)) {
							snaphyperhtml = htmlmap.get(key);
						}
					}
				}

				// A snap URL is built only when the custom value's snapcmtinfo gave a non-empty
				// xn_snapcmtname.
				if (!TextUtils.isEmpty(xn_snapcmtname)) {
					hyperUrlSnap = new StringBuilder().append(hyperurl)
							.append("&" + "xn_snapcmttype=")
							.append(xn_snapcmttype)
							.append("&templateid=")
							.append(GlobalUtilFactory.getGlobalUtil().templateId)
							.append("&datetime=")
							.append(System.currentTimeMillis())
							.append("&pagelevel=")
							.append(GlobalUtilFactory.getGlobalUtil().pageLevel)
							.toString();

					hyperUrlSnap = replaceReg(hyperUrlSnap, "xn_cmtid",
							xn_snapcmtid);
					hyperUrlSnap = replaceReg(hyperUrlSnap, "resultId",
							xn_snapresultid);
					hyperUrlSnap = replaceReg(
							hyperUrlSnap,
							"xn_cmtname",
							URLEncoder.encode(xn_snapcmtname));
					// "snapcmtinfo=" is emptied in both URLs. The snap page is then fetched on
					// every call, without checking the cache first.
					hyperUrlSnap = replaceReg(hyperUrlSnap, "snapcmtinfo", "");
					hyperurl = replaceReg(hyperurl, "snapcmtinfo", "");
					Map<String, String> map = NHttpUitls.getInstance().doGet(
							hyperUrlSnap);

					// The page HTML is read from the "10" entry of the map that doGet returns.
					snaphyperhtml = map.get("10");
					htmlmap.put(hyperUrlSnap, snaphyperhtml);
				}

				NLogger.t("超媒体").i("超媒体链接snap  url= " + hyperUrlSnap);

				// The main page is fetched only when the cache had nothing, or an empty value, for
				// this URL.
				if (TextUtils.isEmpty(hyperhtml)) {
					Map<String, String> map = NHttpUitls.getInstance().doGet(
							hyperurl);
					hyperhtml = map.get("10");
					htmlmap.put(hyperurl, hyperhtml);
				}
				NLogger.t("超媒体").i("超媒体链接url= " + hyperurl);

				jso.put("hyperhtml", hyperhtml);
				jso.put("hyperurl", hyperurl);
				jso.put("position", position);
				// The snap keys are added only when the snap fetch returned non-empty HTML.
				if (!TextUtils.isEmpty(snaphyperhtml)) {
					jso.put("snaphyperhtml", snaphyperhtml);
					jso.put("hyperUrlSnap", hyperUrlSnap);

				}
				message = jso.toString();
			} else if (msgtype == 17) {

				JSONObject jso = new JSONObject();
				jso.put("message", messagejson.optString("message", ""));
				jso.put("url", messagejson.optString("url"));
				jso.put("filepath", localPath(globalUtil.filedir,
						messagejson.optString("message", "")));
				jso.put("size", messagejson.optString("size"));
				jso.put("extension", messagejson.opt("extension"));
				jso.put("sys", sys);
				jso.put("usertype", type);
				if (sys == 0) {
					jso.put("sendstatus", 1);
				}
				jso.put("body", messagejson.toString());

				message = jso.toString();

			} else {
				JSONObject jso = new JSONObject();
				jso.put("message", messagejson.optString("message", ""));
				jso.put("body", messagejson.toString());
				jso.put("sys", sys);
				jso.put("usertype", type);
				if (sys == 0) {
					jso.put("sendstatus", 1);
				}
				message = jso.toString();
			}
			superMsgType = 2;
			try {
				// The template id is the part of converid before its last "_": "abc_def_123" gives
				// "abc_def". With no "_", lastIndexOf returns -1, substring throws, and the global
				// templateId is used.
				templateId = converid.substring(0, converid.lastIndexOf("_"));
			} catch (Exception e) {
				templateId = globalUtil.templateId;
			}
			return getMsg4DB();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Only the last name part is kept, so "x/y/c.jpg" gives "c.jpg". "." and ".." become empty, so
	 * the result is dir alone. dir is joined as it is, with no separator added.
	 */
	private String localPath(String dir, String name) {
		String fileName = new File(name).getName();
		if (fileName.equals(".") || fileName.equals("..")) {
			fileName = "";
		}
		return dir + fileName;
	}

	/**
	 * Replaces every "name=value" pair with the new value: ("p?xn_cmtid=5&a=1", "xn_cmtid", "9")
	 * gives "p?xn_cmtid=9&a=1". name is read as a regex and newValue as a replacement string.
	 */
	private String replaceReg(String url, String name, String newValue) {
		return url.replaceAll("(" + name + "=[^&]*)", name + "=" + newValue);
	}

	private boolean isHistoryMsg;

	/**
	 * HTML cache keyed by the full request URL. It is shared by all instances, and this class
	 * never removes entries.
	 */
	private static Map<String, String> htmlmap = new HashMap<String, String>();
}
