/*
 * Signs an order string with a Base64-encoded PKCS8 RSA private key using SHA1WithRSA and returns
 * the Base64 signature. Any failure in decoding, key parsing or signing is printed and yields
 * null, so callers have to handle null.
 */
package com.welnono.mtha_app_android.shopcar.ui.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝订单信息签名：用服务端下发的 RSA 私钥（PKCS8，Base64）对订单串做 SHA1WithRSA 签名
 */
public class SignUtils {

  private static final String ALGORITHM = "RSA";

  private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

  private static final String DEFAULT_CHARSET = "UTF-8";

  /**
   * @param content 待签名订单信息
   * @param privateKey Base64 编码的 PKCS8 私钥
   * @return Base64 编码的签名，私钥无效时为 null
   */
  public static String sign(String content, String privateKey) {
    try {
      PKCS8EncodedKeySpec priPKCS8 =
          new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
      KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
      PrivateKey priKey = keyf.generatePrivate(priPKCS8);

      java.security.Signature signature = java.security.Signature.getInstance(SIGN_ALGORITHMS);
      signature.initSign(priKey);
      // The content is signed as UTF-8 bytes, so the verifier has to hash the same encoding.
      signature.update(content.getBytes(DEFAULT_CHARSET));

      byte[] signed = signature.sign();
      // NO_WRAP keeps the signature on one line, with none of the line breaks that DEFAULT
      // inserts.
      return Base64.encodeToString(signed, Base64.NO_WRAP);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
