/*
 * Computes the MD5 checksum of a file's contents as a lowercase hexadecimal string. fileMd5
 * streams the file through a fresh digest and passes the 16 result bytes to toHex, which writes
 * two characters per byte, giving 32 characters. A missing path, a directory or any error while
 * reading yields an empty string instead.
 */
package com.rentenor.ticket.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileMd5Util
{
    protected static char hexDigits[] = { (char) '0', (char) '1', (char) '2',
            (char) '3', (char) '4', (char) '5', (char) '6', (char) '7',
            (char) '8', (char) '9', (char) 'a', (char) 'b', (char) 'c',
            (char) 'd', (char) 'e', (char) 'f' };

    protected static MessageDigest digest = null;

    static
    {
        try
        {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException nsaex)
        {

        }
    }

    /**
     * Splits each byte into its high and low nibble and looks each up in hexDigits; byte 0xA7
     * gives index 10 then 7 and appends "a7". The masks keep indices within 0 to 15 even though
     * Java bytes are signed.
     */
    private static String toHex(byte[] buff)
    {
        int l = buff.length;
        StringBuffer out = new StringBuffer(l * 2);

        int start = 0;
        for (int i = start; i < start + l; i++)
        {
            byte num = (byte) (buff[i] & 0xf0);
            num = (byte) ((num >>> 4) & 0x0f);
            out.append(hexDigits[num & 0x0f]);
            out.append(hexDigits[buff[i] & 0x0f]);
        }

        return out.toString();
    }

    public static String fileMd5(File file)
    {
        String md5sum = "";
        if (file.exists() && file.isFile())
        {
            MessageDigest digest = null;
            FileInputStream in = null;
            try
            {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);
                byte[] buffer;
                try
                {
                    buffer = new byte[16384];
                }
                catch (OutOfMemoryError oom)
                {
                    buffer = new byte[4096];
                }

                int n = -1;
                while ((n = in.read(buffer)) != -1)
                {
                    digest.update(buffer, 0, n);
                }

                byte[] md5bytes = digest.digest();
                md5sum = toHex(md5bytes);
            }
            catch (Exception e)
            {

            }
            finally
            {
                // The stream is closed whether or not reading failed, and a close error is ignored
                // so the method still returns its result.
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (IOException ioex)
                    {

                    }
                }
            }
        }

        return md5sum;
    }
}
