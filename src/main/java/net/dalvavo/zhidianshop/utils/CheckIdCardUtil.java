/*
 * Accepts only 17 digits followed by a digit or X in either case, then compares the last character
 * with the check character chosen by the weighted sum of the first 17.
 */
package net.dalvavo.zhidianshop.utils;

/**
 * 18位身份证号校验: 前17位数字,第18位为按 GB 11643 加权计算的校验码(0-9或X)
 */
public class CheckIdCardUtil {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CODES = "10X98765432";

    public static boolean checkIdCard(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // Each digit is multiplied by the weight at its own position; the regex has already
            // made every one of these characters 0-9.
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The remainder indexes CODES, so remainder 0 requires '1' and remainder 2 requires 'X'.
        // The last character is uppercased first, so a lowercase x matches too.
        return CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }
}
