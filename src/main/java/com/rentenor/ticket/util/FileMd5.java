/*
 * Computes the MD5 of a file's contents and renders it as lowercase hex. Any failure gives an
 * empty string.
 */
package com.rentenor.ticket.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileMd5 {
    protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
        '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    protected static MessageDigest md5Digest = null;
    static {
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException E) {
        }
    }

    /**
     * 把byte[]数组转换为十六进制字符串表示形式
     *
     * @param bytes
     *            byte[]
     * @return String
     */
    private static String toHex(byte bytes[]) {
        // Each byte becomes two characters, high nibble first, so 0x3c becomes "3c" and a 16-byte
        // digest becomes 32 characters.
        int len = bytes.length;
        StringBuffer resultHex = new StringBuffer(len * 2);
        len += 0;
        for (int i = 0; i < len; i++) {
            // Masking before the shift keeps the index between 0 and 15 for negative bytes, so -1
            // (0xff) becomes "ff".
            char h = hexDigits[(bytes[i] & 0xf0) >> 4];
            char l = hexDigits[(bytes[i] & 0xf)];
            resultHex.append(h);
            resultHex.append(l);
        }
        return resultHex.toString();
    }

    /**
     * 返回文件的md5码
     *
     * @param file
     *            File
     * @return String
     */
    public static String fileMd5(File file) {
        String md5 = "";

        // A missing path or a directory skips hashing and returns "".
        if ((file.exists()) && (file.isFile())) {
            MessageDigest digest = null;
            FileInputStream in = null;
            byte buffer[] = null;
            int len;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                // It tries a 16 KiB buffer first and falls back to 4 KiB if memory runs out.
                try {
                    buffer = new byte[16384];
                } catch (OutOfMemoryError e) {
                    buffer = new byte[4096];
                }
                // Only the len bytes actually read are fed to the digest, so the last partial
                // buffer is hashed correctly.
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);// 计算实际读取到的不为空的字节byte构成消息
                }
                md5 = toHex(digest.digest());
            } catch (Exception E) {
            } finally {
                // The stream is closed whether hashing succeeded or threw.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException E) {
                    }
                }
            }
        }

        return md5;
    }
}
