/*
 * RSA encryption and decryption helpers that take keys as Base64 text and work on byte arrays.
 * Each method decodes its key, rebuilds it through a KeyFactory (X.509 spec for public keys,
 * PKCS#8 for private keys), then runs a single doFinal of "RSA/None/PKCS1Padding" from the "BC"
 * provider. No state is kept between calls, so the methods can be called in any order.
 */
package tv.panda.hudong.library.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
    // RSA公钥
    public static final String pubkeyStr = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDQRaIqmjYln5hR/q5ZaA1HX5xo\n" +
            "R/2aU2jXynZ1Bp/QtPZAcYe/euMHO6rGSAuM08RB4cf04PnB8kc9l8k953bj5hI2\n" +
            "4j8/F/q7Kd3zWrZXLmNUVaa1hvblMbv8bNwC4FlmzIhnLORR2vlYR03A2PPXLHZ6\n" +
            "fyVw6TUgjzzdmd8a9QIDAQAB\n";

    private static String RSA = "RSA";

    /**
     * 公钥加密
     *
     * @param publicKeyText 公钥text
     * @param text          待加密的文本
     */
    public static byte[] encryptByPublicKey(byte[] text, String publicKeyText) throws Exception {
        // Invalid Base64 or a key that is not X.509 DER makes decode or generatePublic throw, and
        // the exception propagates to the caller.
        byte[] keyBytes = Base64.decode(publicKeyText, Base64.DEFAULT);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        RSAPublicKey publicK = (RSAPublicKey) keyFactory.generatePublic(x509EncodedKeySpec);
        // The "BC" provider must be registered, or this throws. PKCS#1 padding takes at least 11
        // bytes, so for a 128-byte modulus the input is at most 128 - 11 = 117 bytes, and longer
        // input makes doFinal throw.
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, publicK);
        byte[] dtat = text;
        // The output length equals the modulus length, and the random padding makes each call's
        // result differ.
        byte[] result = cipher.doFinal(dtat);
        return result;
    }


    /**
     * 私钥加密
     *
     * @param privateKeyText 私钥text
     * @param text           待加密的文本
     */
    public static byte[] encryptByPrivateKey(byte[] text, String privateKeyText) throws Exception {
        // The key text must be Base64 of a PKCS#8-encoded private key.
        byte[] keyBytes = Base64.decode(privateKeyText, Base64.DEFAULT);
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        RSAPrivateKey privateK = (RSAPrivateKey) keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding", "BC");
        // Encrypting with the private key yields data that decryptByPublicKey can recover.
        cipher.init(Cipher.ENCRYPT_MODE, privateK);
        byte[] dtat = text;
        byte[] result = cipher.doFinal(dtat);
        return result;
    }

    /**
     * 私钥解密
     */
    public static byte[] decryptByPrivateKey(byte[] encrypted, String privateKeyText) throws Exception {
        byte[] keyBytes = Base64.decode(privateKeyText, Base64.DEFAULT);
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        RSAPrivateKey privateK = (RSAPrivateKey) keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding", "BC");
        cipher.init(Cipher.DECRYPT_MODE, privateK);
        // A wrong key or altered input fails the padding check and throws.
        byte[] result = cipher.doFinal(encrypted);
        return result;
    }

    /**
     * 公钥解密
     */
    public static byte[] decryptByPublicKey(String publicKeyText, byte[] encrypted) throws Exception {
        byte[] keyBytes = Base64.decode(publicKeyText, Base64.DEFAULT);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
        // Unlike the other methods, the KeyFactory here also comes from "BC".
        KeyFactory keyFactory = KeyFactory.getInstance(RSA, "BC");
        RSAPublicKey publicK = (RSAPublicKey) keyFactory.generatePublic(x509EncodedKeySpec);
        Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding", "BC");
        cipher.init(Cipher.DECRYPT_MODE, publicK);
        byte[] result = cipher.doFinal(encrypted);
        return result;
    }
}
