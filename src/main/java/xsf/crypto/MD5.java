/*
 * Computes MD5 digests of byte arrays, strings, serialized objects and files as 32 lowercase hex
 * characters. Every path produces raw digest bytes, then formats them with byteArrayToHexString.
 * Both steps are protected so MD5X can insert a byte swap between them.
 */
package xsf.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;

import xsf.util.BytesHelper;

/**
 * 标准的MD5算法
 */
public class MD5 {
    private final static char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String getMD5(byte[] src) {
        byte[] rs = getMD5Bytes(src);
        return byteArrayToHexString(rs);
    }

    public static String getMD5(String src) {
        return getMD5(src.getBytes());
    }

    /**
     * Any failure is swallowed and null is returned.
     */
    protected static byte[] getMD5Bytes(byte[] src) {
        byte[] rs = null;
        try {
            MessageDigest alga = MessageDigest.getInstance("MD5");
            alga.update(src);
            rs = alga.digest();
        } catch (Exception ex) {

        }
        return rs;
    }

    /**
     * The object is turned into bytes by BytesHelper.objectToByte before hashing; null input
     * returns null.
     */
    protected static String getMD5(Object obj) {
        if (obj != null) {
            byte[] bt = BytesHelper.objectToByte(obj);
            return getMD5(bt);
        } else {
            return null;
        }

    }

    /**
     * Reads the file in 2048-byte chunks, so memory use does not grow with file size. Any error is
     * printed and null is returned; the stream is always closed in finally.
     */
    public static String getMD5(File file) {
        FileInputStream in = null;
        String rsstr = null;
        byte[] rs;
        try {
            MessageDigest alga = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);

            byte[] b = new byte[2048];
            int len = 0;
            while ((len = in.read(b)) != -1) {
                alga.update(b, 0, len);

            }
            rs = alga.digest();
            rsstr = byteArrayToHexString(rs);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return rsstr;
    }

    /**
     * Reads exactly 16 bytes. The byte is sign-extended before >>> 4, so & 0xf is needed to keep
     * only the high nibble: 0xA3 gives index 10 ('a') then 3, i.e. "a3".
     */
    protected static String byteArrayToHexString(byte[] b) {
        char buf[] = new char[32];
        int k = 0;
        for (int i = 0; i < 16; i++) {
            byte byte0 = b[i];
            buf[k++] = hexDigits[byte0 >>> 4 & 0xf];
            buf[k++] = hexDigits[byte0 & 0xf];
        }
        return new String(buf);
    }

    public static void main(String[] args) {
        System.err.println(MD5.getMD5(new String("示例用户")));
    }
}
