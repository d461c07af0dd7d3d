/*
 * Hashes a string's bytes in the platform default charset with MD5 and returns 32 uppercase hex
 * characters, or "" if MD5 is unavailable.
 */
package com.rentenor.ticket.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Util {
    public static String md5Hex(String dataStr) {
        String md5Auth = "";
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F' };
        try {
            byte[] strTemp = dataStr.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < md.length; ++i) {
                byte byte0 = md[i];
                // The byte is promoted to a sign-extended int, so the mask after the shift is
                // needed. For example, byte -16 (0xF0) gives index 15, which is 'F'.
                str[k++] = hexDigits[(byte0 >>> 4) & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            md5Auth = new String(str);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return md5Auth;
    }
}
