/*
 * Keeps the login flag in preferences under isLogin. getLogin reads it on every call and defaults
 * to false. setLogin writes it and then tells every registered listener. setLoginBean stores the
 * phone, head picture and title from a login reply. Listeners are held by the single lazily made
 * instance until they remove themselves.
 */
package com.welnono.mtha_app_android.mine.util;

import android.content.Context;

import com.welnono.mtha_app_android.mine.bean.LoginBean;
import com.welnono.mtha_app_android.util.SharedPrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录状态管理: 登录标记保存在 SharedPreferences, 状态改变时通知监听者。
 * 监听者需自行移除, 单例会一直持有它们。
 */
public class UserManager {
	private static UserManager instance;
	private List<LoginListener> list = new ArrayList<LoginListener>();

	public static UserManager getInstance() {
		if (instance == null)
			instance = new UserManager();
		return instance;
	}

	private UserManager() {
	}

	/** 是否已登录 */
	public boolean getLogin() {
		return SharedPrefUtil.get("isLogin", false);
	}

	/**
	 * 设置登录状态并通知监听者。退出登录时同时清掉会话 uuid, 之后的请求不再带 Cookie。
	 */
	public void setLogin(boolean isLogin) {
		SharedPrefUtil.put("isLogin", isLogin);
		if (!isLogin) {
			// Logging out also deletes the stored uuid; logging in leaves it untouched.
			SharedPrefUtil.remove("uuid");
		}
		// Listeners are called on the caller's thread, even when the value did not change. The
		// loop runs over a copy, so a listener may unregister inside its callback.
		for (LoginListener listener : new ArrayList<LoginListener>(list)) {
			listener.loginChangeListener(isLogin);
		}
	}

	/** 保存登录返回的用户信息 */
	public void setLoginBean(Context context, LoginBean loginBean) {
		SharedPrefUtil.put("phone", loginBean.phone);
		SharedPrefUtil.put("head", loginBean.memberHeadurl);
		SharedPrefUtil.put("memberTitle", loginBean.memberTitle);
	}

	public void addLoginListener(LoginListener listener) {
		if (!list.contains(listener))
			list.add(listener);
	}

	public void removeLoginListener(LoginListener listener) {
		list.remove(listener);
	}

	public interface LoginListener {
		public void loginChangeListener(boolean isLogin);
	}
}
