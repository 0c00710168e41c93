package tv.panda.hudong.library.utils;

import java.math.BigDecimal;

public class MathUtil {

    /**
     * v1 / v2, rounded half up to scale decimal places.
     */
    public static double div(double v1, double v2, int scale) {
        return new BigDecimal(Double.toString(v1))
                .divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP)
                .doubleValue();
    }

    /**
     * The number without trailing zeros, and without the dot when nothing follows it.
     */
    public static String subZeroAndDot(double value) {
        String s = BigDecimal.valueOf(value).toPlainString();
        if (s.indexOf('.') > 0) {
            s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        }
        return s;
    }
}
