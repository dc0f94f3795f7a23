/*
 * Parses the map returned by an authorization task. resultStatus is read directly. The result
 * string is split on & and the values of the auth_code and result_code pairs are extracted. A null
 * map or an empty result leaves the fields that were not read as null.
 */
package com.welnono.mtha_app_android.shopcar.ui.alipay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝授权结果：resultStatus 与 result（形如 success=true&auth_code=xxx&result_code=200）
 */
public class AuthResult {

  private String resultStatus;
  private String resultCode;
  private String authCode;

  /**
   * @param rawResult AuthTask 返回的结果
   * @param removeBrackets 是否去掉值两边的引号
   */
  public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
    if (rawResult == null) {
      return;
    }
    resultStatus = rawResult.get("resultStatus");
    String result = rawResult.get("result");
    if (TextUtils.isEmpty(result)) {
      return;
    }
    for (String value : result.split("&")) {
      // Keys are matched by prefix, and getValue strips exactly the header length.
      if (value.startsWith("auth_code")) {
        authCode = getValue("auth_code=", value, removeBrackets);
      } else if (value.startsWith("result_code")) {
        resultCode = getValue("result_code=", value, removeBrackets);
      }
    }
  }

  private String getValue(String header, String data, boolean removeBrackets) {
    // With removeBrackets, auth_code="abc" becomes abc. The length check leaves a lone quote
    // character unchanged.
    String value = data.substring(header.length());
    if (removeBrackets && value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
      value = value.substring(1, value.length() - 1);
    }
    return value;
  }

  public String getResultStatus() {
    return resultStatus;
  }

  /**
   * @return 200 为授权成功
   */
  public String getResultCode() {
    return resultCode;
  }

  public String getAuthCode() {
    return authCode;
  }
}
