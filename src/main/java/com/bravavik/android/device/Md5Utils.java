/*
 * Computes MD5 digests of byte arrays, strings, streams and files and renders them as 32-character
 * lowercase hex. bytesMd5 and stringMd5 clone one shared digest created at class load, while
 * md5Hex and streamMd5 build a fresh MessageDigest per call. fileMd5 opens the file, delegates to
 * streamMd5 and closes the stream itself. Caught failures give null, except in md5Hex, which gives
 * the empty string.
 */
package com.bravavik.android.device;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils
{
    public static final int BUFFER_SIZE = 102400;

    /**
     * Prototype digest; bytesMd5 clones it on each call, so this shared instance is never updated
     * and concurrent calls do not share state.
     */
    private static MessageDigest md5Digest;

    static
    {
        try
        {
            Md5Utils.md5Digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException ex)
        {
            ex.printStackTrace();
        }
    }

    private static final String TAG = "MD5Utils";

    /**
     * Each byte is masked to 0..255 before conversion, and one-digit results get a leading zero:
     * byte -1 becomes 255, "ff"; byte 10 becomes "a", then "0a".
     */
    public static String toHex(byte[] bytes)
    {
        String result = "";

        for (int i = 0; i < bytes.length; ++i)
        {
            String s = Integer.toHexString(bytes[i] & 0xff);

            if (s.length() == 1)
            {
                result = result + "0";
            }
            result = result + s;
        }
        return result;
    }

    /**
     * <p>
     * A 128-bit MD5 hash, 32 character string
     * </P>
     *
     * @param file the file to hash
     * @return the hex digest, or null if the file is missing or cannot be read
     */
    public static String fileMd5(final File file)
    {
        if (file == null || !file.exists())
        {
            return null;
        }
        FileInputStream fi = null;
        String digest = null;
        try
        {
            fi = new FileInputStream(file);
            // streamMd5 never closes its stream, so the finally block closes fi whether hashing
            // succeeds or throws.
            digest = streamMd5(fi);
        }
        catch (Exception e)
        {
        }
        finally
        {
            closeQuietly(fi);
        }
        return digest;
    }

    public static String bytesMd5(byte[] bytes)
    {
        MessageDigest digest = null;
        try
        {
            digest = (MessageDigest) md5Digest.clone();
        }
        catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
            return null;
        }
        digest.update(bytes);
        return toHex(digest.digest());
    }

    public static String md5Hex(String message)
    {
        String hexString = "";
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that encoding.
            md.update(message.getBytes());
            byte[] b = md.digest();

            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < b.length; i++)
            {
                // Adding 256 turns a negative byte into its unsigned value, for example -16 into
                // 240, "f0"; values below 16 are padded to two digits.
                int v = b[i];
                if (v < 0)
                    v += 256;
                if (v < 16)
                {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            hexString = sb.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return hexString;
    }

    public static void closeQuietly(Closeable cb)
    {
        if (cb != null)
        {
            try
            {
                cb.close();
            }
            catch (IOException e)
            {

            }
        }
    }

    public static String stringMd5(String input)
    {
        byte[] bt = input.getBytes();
        return bytesMd5(bt);
    }

    public static String streamMd5(final InputStream stream)
    {
        if (stream == null)
        {
            return null;
        }

        try
        {
            InputStream is = new BufferedInputStream(stream);
            MessageDigest md = MessageDigest.getInstance("MD5");

            StringBuilder sbd = new StringBuilder(32);

            // Reads in 100 KB chunks; update takes only the count actually read, so a short final
            // read adds no stale buffer bytes.
            byte[] buffer = new byte[BUFFER_SIZE];

            int read;
            while ((read = is.read(buffer)) != -1)
            {
                md.update(buffer, 0, read);
            }
            byte[] hashBytes = md.digest();
            for (int i = 0; i < hashBytes.length; i++)
            {
                // Adding 0x100 forces three hex digits, so substring(1) keeps exactly two: byte 5
                // gives 0x105, "105", then "05".
                int temp = (hashBytes[i] & 0xFF) + 0x100;
                sbd.append(Integer.toString(temp, 16).substring(1));
            }
            return sbd.toString();

        }
        catch (Exception e)
        {
            return null;
        }
    }
}
