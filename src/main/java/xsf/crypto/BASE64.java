/*
 * Base64 encodes and decodes with Android's codec using NO_WRAP, so output has no line breaks.
 */
package xsf.crypto;

import android.util.Base64;

/**
 * 标准的BASE64编码(不换行)
 */
public class BASE64 {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
