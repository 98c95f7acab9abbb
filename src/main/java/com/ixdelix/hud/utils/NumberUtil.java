package com.ixdelix.hud.utils;

/**
 * 号码转成日语TTS逐位朗读的形式
 */
public class NumberUtil {

    /**
     * Keeps the digits (and a leading +) and sets them apart with "、", so that "090-1234"
     * is read "0、9、0、1、2、3、4" digit by digit instead of as one number.
     */
    public static String convertToJaPhoneNo(String number) {
        if (number == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : number.toCharArray()) {
            if (Character.isDigit(c) || (c == '+' && sb.length() == 0)) {
                if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '+') {
                    sb.append('、');
                }
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
