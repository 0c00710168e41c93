/*
 * Holds bizNo, params, sign and msign as plain strings; toString prints them under the label
 * SesameAuthBaseParam, with bizNo shown as biz_no.
 */
package tv.panda.live.biz.bean.sesame;

public class SesameCheckResult {
    public String bizNo;
    public String params;
    public String sign;
    public String msign;

    @Override
    public String toString() {
        return "SesameAuthBaseParam{" +
                "biz_no='" + bizNo + '\'' +
                ", params='" + params + '\'' +
                ", sign='" + sign + '\'' +
                ", msign='" + msign + '\'' +
                '}';
    }
}
