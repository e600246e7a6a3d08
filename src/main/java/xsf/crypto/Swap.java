/*
 * Static byte transforms: an in-place pairwise swap, an in-place reversal, and a passthrough
 * returning the stream unchanged.
 */
package xsf.crypto;

import java.io.InputStream;

/**
 * 对调
 */
public class Swap {
    /**
     * Private, so the class cannot be instantiated.
     */
    private Swap() {

    }

    /**
     * 数组中相邻两个元素对调
     */
    public static byte[] swapAdjacent(byte[] data) {
        byte t;
        // With an odd length the last byte stays in place.
        for (int i = 0; i < data.length - 1; i += 2) {
            t = data[i];
            data[i] = data[i + 1];
            data[i + 1] = t;
        }
        return data;
    }

    /**
     * 倒序
     */
    public static byte[] reverse(byte[] data) {
        byte t;
        int l = data.length;
        // Runs l/2 times, so the middle byte of an odd length stays: {1,2,3} becomes {3,2,1}.
        for (int i = 0; i < l / 2; i++) {
            t = data[i];
            data[i] = data[l - 1 - i];
            data[l - 1 - i] = t;
        }
        return data;
    }

    /**
     * 透传，不转换
     */
    public static InputStream passThrough(InputStream data) {
        return data;
    }

    public static void main(String[] args) {
        byte[] data = "123456你789".getBytes();
        // Reverses bytes, not characters, so multi-byte characters come out with their bytes in
        // reverse order.
        reverse(data);
        System.out.println(new String(data));
    }

}
