/*
 * MD5 variant that swaps adjacent digest bytes before hex formatting. These static methods hide
 * MD5's rather than override them, so calls made through MD5 never swap.
 */
package xsf.crypto;

import xsf.util.BytesHelper;

/**
 * MD5，计算摘要后将摘要的奇数位偶数位对调
 */
public class MD5X extends MD5 {


    public static String getMD5(String src) {
        return getMD5(src.getBytes());
    }

    /**
     * For example, a digest starting a3 5c is formatted as "5ca3...".
     */
    public static String getMD5(byte[] src) {
        byte[] rs = getMD5Bytes(src);
        Swap.swapAdjacent(rs);// 对调
        return byteArrayToHexString(rs);
    }

    public static String getMD5(Object obj) {
        if (obj != null) {
            byte[] bt = BytesHelper.objectToByte(obj);
            return getMD5(bt);
        } else {
            return null;
        }

    }

    /**
     * Prints the plain MD5 digest through the base class.
     */
    public static void main(String[] args) {
        System.out.println(MD5.getMD5(new String("示例用户")));
    }
}
