/*
 * Converts between bytes and uppercase hex text using lookup tables built once in static blocks.
 * Two 256-entry tables give each byte value's high and low digit, and a decode table maps ASCII
 * digit characters to their values. Decoding accepts upper and lower case; encoding always emits
 * uppercase.
 */
package unnamed;

/**
 * 十六进制转换
 *
 */
public class HexUtils {
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    // high nibble 十六进制等效值(如：201的高位处理后的值为 12)
    public static final char[] HEX_HIGH = new char[256];

    // low nibble 十六进制等效值(如：201的底位处理后的值为 9)
    public static final char[] HEX_LOW = new char[256];

    static {
        // i >> 4 picks the upper four bits and i & 0xf the lower ones, so each index maps straight
        // to its two digits.
        for (int i = 0; i < 256; i++) {
            HEX_HIGH[i] = HEX_DIGITS[(i >> 4) & 0xf];
            HEX_LOW[i] = HEX_DIGITS[i & 0xf];
        }
    }

    /**
     * 判断十六进制范围是否正确
     *
     * @param number int值
     * @return 讲数据转换为16进制字符串
     */
    public static String toHexPair(int number) {
        // Only 0 to 255 can index the tables; for example, 10 gives "0A".
        if (number > 255 || number < 0) {
            throw new IllegalArgumentException("The int converting to hex should be in range 0~255");
        }

        return String.valueOf(HEX_HIGH[number]) + String.valueOf(HEX_LOW[number]);
    }

    /**
     * Sized 103 so that 'f', the highest valid character at code 102, is the last index; every
     * other slot holds -1.
     */
    public static final byte[] HEX_DECODE_TABLE = new byte[103];

    static {
        for (int i = 0; i < HEX_DECODE_TABLE.length; i++) {
            HEX_DECODE_TABLE[i] = -1;
        }
        for (byte i = 0; i < 10; i++) {
            HEX_DECODE_TABLE['0' + i] = i;
        }
        for (byte i = 0; i < 6; i++) {
            HEX_DECODE_TABLE['A' + i] = (byte) (10 + i);
            HEX_DECODE_TABLE['a' + i] = (byte) (10 + i);
        }
    }

    /**
     * 把十六进制字符串转换为byte数组（nibble）
     *
     * @param string 十六进制字符串
     * @return byte数组
     */
    public static byte[] fromHex(String string) {
        int length = string.length();

        // Checked first, so "abc" fails before any digit is read; an empty string passes and
        // yields an empty array.
        if ((length & 1) != 0) {
            throw new IllegalArgumentException("Odd number of characters.");
        }

        byte[] decoded = new byte[length >> 1];
        boolean error = false;
        for (int i = 0, j = 0; j < length; i++) {
            char highChar = string.charAt(j++);
            // Characters above 'f' are checked before indexing, so they map to -1 instead of
            // running past the table.
            byte high = highChar <= 'f' ? HEX_DECODE_TABLE[highChar] : -1;
            if (high == -1) {
                error = true;
                break;
            }
            char lowChar = string.charAt(j++);
            byte low = lowChar <= 'f' ? HEX_DECODE_TABLE[lowChar] : -1;
            if (low == -1) {
                error = true;
                break;
            }
            // For example, "c9" gives 12 << 4 | 9 = 201, stored as the byte -55.
            decoded[i] = (byte) ((high << 4) | low);
        }

        if (error) {
            throw new IllegalArgumentException("Invalid hexadecimal digit: " + string);
        }

        return decoded;
    }

    /**
     * 十六进制转换
     *
     * @param bytes     二进制字符串
     * @param skipZeros byte为0时是否停继续
     * @return 十六进制字符串
     */
    public static String toHexString(byte[] bytes, boolean skipZeros) {
        char[] buf = new char[bytes.length * 2];
        int i = 0;
        for (int dataIndex = 0; dataIndex < bytes.length; dataIndex++) {
            int byteData = bytes[dataIndex] & 0xFF;
            // With skipZeros, output stops at the first zero byte, so {0x1A, 0x00, 0xFF} gives
            // "1A"; otherwise zeros become "00".
            if (byteData == 0 && skipZeros) {
                break;
            }

            buf[i++] = HEX_HIGH[byteData];
            buf[i++] = HEX_LOW[byteData];
        }

        return new String(buf, 0, i);
    }

    public static byte[] fromHexSpaced(String string) {
        // Only plain spaces are removed; tabs or other separators still fail as invalid digits.
        return fromHex(string.replaceAll(" ", ""));
    }
}
