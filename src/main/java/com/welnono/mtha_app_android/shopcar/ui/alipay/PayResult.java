/*
 * Splits a raw pay result on semicolons and keeps the values of resultStatus and result from
 * key={value} pairs. Other keys are ignored, and an empty input leaves both fields null.
 */
package com.welnono.mtha_app_android.shopcar.ui.alipay;

import android.text.TextUtils;

/**
 * 支付宝 PayTask.pay 返回的结果串，形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {
  private String resultStatus;
  private String result;

  public PayResult(String rawResult) {
    if (TextUtils.isEmpty(rawResult)) {
      return;
    }
    for (String resultParam : rawResult.split(";")) {
      // Pairs without ={ or without a closing brace are skipped. For example, resultStatus={9000}
      // gives key resultStatus and value 9000.
      int eq = resultParam.indexOf("={");
      if (eq < 0 || !resultParam.endsWith("}")) {
        continue;
      }
      String key = resultParam.substring(0, eq);
      String value = resultParam.substring(eq + 2, resultParam.length() - 1);
      if ("resultStatus".equals(key)) {
        resultStatus = value;
      } else if ("result".equals(key)) {
        result = value;
      }
    }
  }

  /**
   * @return 结果码，9000 为支付成功，6001 为用户取消
   */
  public String getResultStatus() {
    return resultStatus;
  }

  /**
   * @return 同步返回需要验证的信息
   */
  public String getResult() {
    return result;
  }
}
