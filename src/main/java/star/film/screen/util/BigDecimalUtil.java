/*
 * Decimal arithmetic and number-to-text helpers built on BigDecimal, so sums, differences,
 * products and quotients avoid binary double rounding and come back as strings at a chosen scale.
 * The String overloads of add, sub and mul treat empty input as "0", and every result passed
 * through formatting uses mode 4, BigDecimal's int code for ROUND_HALF_UP. The comma-formatting
 * helpers first strip commas and parse through formatComma2BigDecimal, which falls back to 0.00
 * when isNumber rejects the text. All members are static and keep no state.
 */
package star.film.screen.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

public class BigDecimalUtil {
    public static final int DEF_DIV_ZERO = 0;

    /**
     * roundingMode is one of BigDecimal's legacy int modes; for example formatting(new
     * BigDecimal("2.345"), 2, 4) gives "2.35".
     */
    public static String formatting(BigDecimal value, int scale, int roundingMode) {
        return value.setScale(scale, roundingMode).toString();
    }

    public static final int DEF_DIV_ONE = 1;
    public static final int DEF_DIV_SCALE = 2;
    public static final int DEF_DIV_THIRD = 3;
    public static final int DEF_DIV_FOUR = 4;

    /**
     * valueOf goes through Double.toString, so add(0.1, 0.2) returns 0.3 rather than
     * 0.30000000000000004.
     */
    public static double add(double v1, double v2) {
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        return b1.add(b2).doubleValue();
    }

    public static String add(String v1, String v2) {
        return add(v1, v2, DEF_DIV_SCALE);
    }

    /**
     * Null or empty strings count as zero, while other non-numeric text makes new BigDecimal throw
     * NumberFormatException; for example add("1.005", "", 2) gives "1.01".
     */
    public static String add(String v1, String v2, int decimal) {
        if (TextUtils.isEmpty(v1)) {
            v1 = "0";
        }
        if (TextUtils.isEmpty(v2)) {
            v2 = "0";
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return formatting(b1.add(b2), decimal, BigDecimal.ROUND_HALF_UP);
    }

    public static String add(int v1, int v2, int decimal) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return formatting(b1.add(b2), decimal, BigDecimal.ROUND_HALF_UP);
    }

    public static String sub(String a, String b) {
        return sub(a, b, DEF_DIV_SCALE);
    }

    public static String sub(String a, String b, int decimal) {
        if (TextUtils.isEmpty(a)) {
            a = "0";
        }
        if (TextUtils.isEmpty(b)) {
            b = "0";
        }
        BigDecimal a1 = new BigDecimal(a);
        BigDecimal b1 = new BigDecimal(b);
        return formatting(a1.subtract(b1), decimal, BigDecimal.ROUND_HALF_UP);
    }

    // 乘法
    public static String mul(String a, String b) {
        return mul(a, b, DEF_DIV_SCALE);
    }

    /**
     * Unlike the other String overloads, this one has no empty-string check and always keeps two
     * places; for example "1.5" × "2" × "0.5" gives "1.50".
     */
    public static String mul(String a, String b, String selfAdaption) {
        BigDecimal a1 = new BigDecimal(a);
        BigDecimal b1 = new BigDecimal(b);
        BigDecimal selfAdaption1 = new BigDecimal(selfAdaption);
        return formatting((a1.multiply(b1)).multiply(selfAdaption1), DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP);//2：保留小数位数
    }

    //两个int数相乘
    public static String mul(int v1, int v2, int decimal) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return formatting(b1.multiply(b2), decimal, BigDecimal.ROUND_HALF_UP);
    }

    public static String mul(String a, String b, int decimal) {
        if (TextUtils.isEmpty(a)) {
            a = "0";
        }
        if (TextUtils.isEmpty(b)) {
            b = "0";
        }
        BigDecimal a1 = new BigDecimal(a);
        BigDecimal b1 = new BigDecimal(b);
        return formatting(a1.multiply(b1), decimal, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * A zero divisor makes divide throw ArithmeticException; for example div("10", "3") gives
     * "3.33".
     */
    public static String div(String a, String b) {
        BigDecimal a1 = new BigDecimal(a);
        BigDecimal b1 = new BigDecimal(b);
        return a1.divide(b1, DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).toString();//两个数除小数点后保留两位
    }

    public static String div(String a, String b, int decimal) {
        // The empty-input shortcut returns "0" with no decimal places, whatever decimal asks for.
        if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return "0";
        }
        BigDecimal a1 = new BigDecimal(a);
        BigDecimal b1 = new BigDecimal(b);
        return a1.divide(b1, decimal, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String div(int v1, int v2, int decimal) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.divide(b2, decimal, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String div(long v1, int v2, int decimal) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.divide(b2, decimal, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String div(int v1, int v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.divide(b2, DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * The quotient is rounded to two places and then truncated by intValue; for example 7 / 2
     * gives 3.50 and then 3.
     */
    public static int divInt(double v1, double v2) {
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        return b1.divide(b2, DEF_DIV_SCALE, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * 格式化加逗号的数字-保存两位小数--加入逗号
     */
    public static String formatCommaAnd2Point(Object value) {
        // Pattern #,###.00 prints no leading zero below 1, so 0.5 formats as ".50" and zero as
        // ".00", and -0.5 as "-.50". The checks below turn those into "0.50", "0.00" and "-0.50",
        // while 1234.5 stays "1,234.50".
        BigDecimal decimal = formatComma2BigDecimal(value);
        DecimalFormat decimalFormat = new DecimalFormat("#,###.00");
        String num = decimalFormat.format(decimal);//format 返回的是字符串
        String replace = "";
        if (num.equals(".00")) {
            num = "0.00";
        } else {
            num = decimalFormat.format(decimal);//format 返回的是字符串
        }
        if (num.startsWith(".")) {
            replace = "0" + num;
        } else if (num.startsWith("-.")) {
            replace = "-0" + num.substring(1);
        } else {
            replace = num;
        }
        return replace;
    }


    /**
     * 格式化加逗号的数字-取整--加入逗号
     */
    public static String formatMoneyDecimal(Object value) {
        // The value is first rounded to two places with HALF_UP, then #,### drops the fraction
        // using DecimalFormat's default rounding; for example 1234.56 becomes "1,235".
        BigDecimal decimal = formatComma2BigDecimal(value);
        DecimalFormat decimalFormat = new DecimalFormat("#,###");
        String num = decimalFormat.format(decimal);//format 返回的是字符串
        String replace = "";
        if (num.equals("0")) {
            num = "0";
        } else {
            num = decimalFormat.format(decimal);//format 返回的是字符串
        }

        if (num.startsWith(".")) {
            replace = "0" + num;
        } else {
            replace = num;
        }

        return replace;
    }

    public static String formatMoneyInt(Double value){
        // intValue truncates toward zero before locale-dependent grouping, so 12345.9 gives
        // "12,345" in an English locale; a null argument throws NullPointerException on unboxing.
        int total=value.intValue();
        NumberFormat nf=NumberFormat.getNumberInstance();
        return nf.format(total);
    }


    /**
     * 数字保留两位小数
     */
    public static String Number2(Object number) {
        // A null argument becomes the text "null", which isNumber rejects, so it yields "0.00";
        // "1,234.567" yields "1234.57".
        String replace = String.valueOf(number).replaceAll(",", "");
        if (!isNumber(replace)) {
            return new BigDecimal("0.00").toString();
        }
        return new BigDecimal(replace).setScale(2, RoundingMode.HALF_UP).toString();
    }

    /**
     * 数字取整
     */
    public static String Number2Int(Object number) {
        String s = String.valueOf(number);
        if (s == null) {
            return new BigDecimal("0.00").toString();
        }
        String replace = s.replaceAll(",", "");
        if (!isNumber(replace)) {
            return new BigDecimal("0.00").toString();
        }
        // Rounds half up to a whole number, so "2.5" gives "3" and "1,234.4" gives "1234".
        return new BigDecimal(replace).setScale(0, RoundingMode.HALF_UP).toString();
    }

    /**
     * 数字保留两位小数返回BigDecimal
     */
    public static BigDecimal formatComma2BigDecimal(Object number) {
        String s = String.valueOf(number);
        // String.valueOf turns a null argument into "null", so null maps to 0.00 here.
        if ("null".equals(s)) {
            return new BigDecimal("0.00");
        }
        String replace = s.replaceAll(",", "");
        if (!isNumber(replace)) {
            return new BigDecimal("0.00");
        }
        return new BigDecimal(replace).setScale(2, RoundingMode.HALF_UP);
    }

    //判断一个字符串是否为数字
    public static boolean isNumber(String content) {
        // Text passes only if it parses as an int, or parses as a BigDecimal, as the callers then
        // read it, and contains a dot; "1.5" passes, while "1e5", " 1.5" and "12345678901" (too big
        // for int, no dot) fail.
        return isInteger(content) || isDouble(content);
    }

    //判断是否为带小数点的double
    public static boolean isDouble(String value) {
        try {
            new BigDecimal(value);
            if (value.contains(".")) {
                return true;
            }
            return false;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    //判断一个字符串是否为int
    public static boolean isInteger(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Truncates toward zero, so 3.9 gives 3 and -3.9 gives -3; a null argument throws
     * NullPointerException on unboxing.
     */
    public static int intValue(Double value) {
        return value.intValue();
    }

    /**
     * The first threshold met picks the unit, and the count is truncated: 25000 gives "2万", 1500
     * gives "1千", 250 gives "2百", and 99.5 is returned as "99.5".
     */
    public static String formatMoney(double money) {
        String retStr = null;
        try {
            if (money >= 10000) {
                retStr = String.format("%1$s万", (int) (money / 10000));
            } else if (money >= 1000) {
                retStr = String.format("%1$s千", (int) (money / 1000));
            } else if (money >= 100) {
                retStr = String.format("%1$s百", (int) (money / 100));
            } else {
                retStr = String.valueOf(money);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retStr;
    }

    public static String formatNumInt(double data) {
        // The decimal text from the double keeps the displayed value, so 2.5 rounds to "3"; NaN or
        // infinity makes the BigDecimal constructor throw NumberFormatException.
        BigDecimal b = new BigDecimal(data + "");
        return b.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
    }
}
