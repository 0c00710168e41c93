/*
 * Holds a placement box as strings plus a screen type, parsing the strings on read. The setters of
 * LotteryMsgBean, MissionMsgBean and MsgBean fill it in.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

public class XyAndSizeBean {
    public String x;
    public String y;
    public String width;
    public String height;
    public int screenType;

    /**
     * Null or unparsable text reads as 0: "" gives 0f and "40" gives 40f. The other getters use
     * the same fallback.
     */
    public float getX() {
        float f = 0;
        try {
            f = Float.valueOf(x);
        } catch (NumberFormatException | NullPointerException e) {
        }
        return f;
    }

    public float getY() {
        float f = 0;
        try {
            f = Float.valueOf(y);
        } catch (NumberFormatException | NullPointerException e) {
        }
        return f;
    }

    public Double getWidth() {
        Double f = 0.0;
        try {
            f = Double.valueOf(width);
        } catch (NumberFormatException | NullPointerException e) {

        }
        return f;
    }

    public Double getHeight() {
        Double f = 0.0;
        try {
            f = Double.valueOf(height);
        } catch (NumberFormatException | NullPointerException e) {

        }
        return f;
    }

    @Override
    public String toString() {
        // Prints y as the raw string but x, width and height as parsed numbers, so a null y shows
        // as "null" while a null x shows as 0.0.
        return " {  x : " + getX() + ", y : " + y + ", width : " + getWidth() + ", height : " + getHeight() + ", screenType : " + screenType + "} ";
    }
}
