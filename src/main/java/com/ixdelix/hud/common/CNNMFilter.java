/*
 * Converts a number written in Chinese characters to an int. A first pass rejects any character
 * that is neither a digit nor a unit. The text is then read either digit by digit, or by
 * multiplying digits by units, with 万 and 亿 closing a section.
 */
package com.ixdelix.hud.common;

/**
 * 中文数字转阿拉伯数字, 例如 "三千零五" 得 3005
 */
public class CNNMFilter {
    private static final String DIGITS = "零一二三四五六七八九";
    private static final String DIGITS_UPPER = "○壹贰叁肆伍陆柒捌玖";

    private static int digit(char c) {
        // A full-width Latin O also counts as zero.
        if (c == 'Ｏ') {
            return 0;
        }
        int d = DIGITS.indexOf(c);
        return d >= 0 ? d : DIGITS_UPPER.indexOf(c);
    }

    private static int unit(char c) {
        switch (c) {
            case '十': case '拾': return 10;
            case '百': case '佰': return 100;
            case '千': case '仟': return 1000;
            case '万': return 10000;
            case '亿': return 100000000;
            default: return 0;
        }
    }

    /**
     * With flag set, a text of digits only ("二零一八") is read digit by digit (2018). Otherwise
     * units multiply the digit before them ("三百二十" is 320; a leading "十" is 10). Returns -1
     * for a text with other characters.
     */
    public static int cnNumericToArabic(String cnn, boolean flag) {
        if (cnn == null || cnn.isEmpty()) {
            return -1;
        }
        boolean digitsOnly = true;
        for (char c : cnn.toCharArray()) {
            if (digit(c) < 0) {
                if (unit(c) == 0) {
                    return -1;
                }
                digitsOnly = false;
            }
        }
        // Without the flag, 零 is only a placeholder and each digit replaces the last, so 二零一八
        // gives 8 instead of 2018.
        if (flag && digitsOnly) {
            int value = 0;
            for (char c : cnn.toCharArray()) {
                value = value * 10 + digit(c);
            }
            return value;
        }
        long total = 0;
        long section = 0;
        int number = 0;
        for (char c : cnn.toCharArray()) {
            int d = digit(c);
            if (d >= 0) {
                number = d;
                continue;
            }
            int u = unit(c);
            if (u == 100000000) {
                total = (total + section + number) * u;
                section = 0;
            } else if (u == 10000) {
                // 万 closes the current section: in 十二万, 十 leaves section 10, 二 sets number 2, and
                // the total becomes (10 + 2) * 10000 = 120000.
                total += (section + number) * u;
                section = 0;
            } else {
                // Digits wait for a unit: in 三千零五, 千 adds 3 * 1000, 零 sets number to 0 and 五 to 5,
                // so the final sum is 3005.
                section += (number == 0 ? 1 : number) * u;
            }
            number = 0;
        }
        // The long sums are cast to int, so results beyond the int range wrap.
        return (int) (total + section + number);
    }
}
