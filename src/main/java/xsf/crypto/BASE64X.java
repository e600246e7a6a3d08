/*
 * Wraps BASE64, swapping each adjacent pair of bytes in the encoded output. Decoding swaps back
 * before Base64 decoding, since the swap is its own inverse.
 */
package xsf.crypto;

/**
 * BASE64，编码结果的奇数位和偶数位对调
 */
public class BASE64X {

    /**
     * Works in place and returns the same array, so the caller's array changes. With an odd length
     * the last byte stays, e.g. "abcde" becomes "badce". Null returns null.
     */
    private static byte[] swapPairs(byte[] arr) {
        byte[] rs = null;
        if (arr != null) {
            int l = arr.length;
            byte t;
            for (int i = 0; i < l - 1; i += 2) {
                t = arr[i];
                arr[i] = arr[i + 1];
                arr[i + 1] = t;
            }
            rs = arr;
        }
        return rs;
    }

    public static byte[] encode(final byte[] sourceData) {
        return swapPairs(BASE64.encode(sourceData));
    }

    /**
     * Both String overloads use the platform default charset.
     */
    public static String encode(String src) {
        return new String(encode(src.getBytes()));
    }


    /**
     * Swaps the caller's data array in place before decoding it.
     */
    public static byte[] decode(final byte[] data) {
        return BASE64.decode(swapPairs(data));
    }

    public static String decode(String src) {
        return new String(decode(src.getBytes()));
    }

    /**
     * Prints the text, its swapped and plain encodings, then the round-trip decode.
     */
    public static void main(String[] args) {
        String str = "Base64加密类";

        byte[] b2 = encode(str.getBytes());
        byte[] b = BASE64.encode(str.getBytes());
        System.out.println(str);
        System.out.println(new String(b2));
        System.out.println(new String(b));
        System.out.println(new String(decode(new String(b2).getBytes())));
    }

}
