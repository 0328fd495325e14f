package zalmedor;

/**
 * Helpers of the registration check: the cipher of the "NdicS40" record, left padding with zeros
 * and the serial that belongs to a name and a device code.
 */
public class Utils {

    static final int KEY_ENCRYPTION = Integer.parseInt("437657");

    /**
     * Shifts each character by a step made from the key and its position; decryptString undoes it.
     */
    public static String encryptString(String text, int key) {
        return shift(text, key, 1);
    }

    public static String decryptString(String text, int key) {
        return shift(text, key, -1);
    }

    private static String shift(String text, int key, int sign) {
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            sb.append((char) (text.charAt(i) + sign * ((key >> (i % 16)) + i)));
        }
        return sb.toString();
    }

    /**
     * Pads text on the left with '0' up to length characters; "16" and 17 give
     * "00000000000000016".
     */
    public static String fillWithLeadingZero(String text, int length) {
        StringBuffer sb = new StringBuffer();
        for (int i = text.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(text).toString();
    }

    /**
     * The serial for a name and a device code: a string of at most 19 digits that depends on
     * every character of both.
     */
    public static String generateKey(String name, String code) {
        long hash = KEY_ENCRYPTION;
        String text = name + '/' + code;
        for (int i = 0; i < text.length(); i++) {
            hash = hash * 31 + text.charAt(i);
        }
        return Long.toString(hash & Long.MAX_VALUE);
    }
}
