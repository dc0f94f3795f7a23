/*
 * Callback for a request result: onSuccess gets a BaseBean, and onError gets a Throwable and a
 * flag.
 */
package com.welnono.mtha_app_android.util;

import com.welnono.mtha_app_android.base.BaseBean;

public interface RequestResultListener {

    public boolean onSuccess(BaseBean baseBean);

    public void onError(Throwable ex, boolean hasShow);
}
