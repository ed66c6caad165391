/*
 * Produces and checks lowercase hex MD5 digests of text; the keyed form hashes the message with
 * the secret appended to it.
 */
package game;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5Utils {

    /**
     * 生成签名
     *
     * @param secret  秘钥
     */
    public static String SignByKey(String message, String secret) throws Exception {
        return DigestUtils.md5Hex(message + secret);
    }

    public static String Sign(String message) throws Exception {
        return DigestUtils.md5Hex(message);
    }

    /**
     * 验证签名
     *
     * @param text      明文
     * @param key       秘钥
     * @param signature 密文
     */
    public static boolean verify(String text, String key, String signature) throws Exception {
        // The comparison ignores case, so an uppercase hex signature also verifies.
        String sign = SignByKey(text, key);
        if (sign.equalsIgnoreCase(signature)) {
            return true;
        }
        return false;
    }

}
