package tv.panda.pay.info;

import android.text.TextUtils;

/**
 * The text that the Alipay SDK returns from pay, "resultStatus={..};memo={..};result={..}",
 * split into its three parts. Status "9000" means paid.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus")) {
                resultStatus = value(part, "resultStatus");
            } else if (part.startsWith("result")) {
                result = value(part, "result");
            } else if (part.startsWith("memo")) {
                memo = value(part, "memo");
            }
        }
    }

    private static String value(String part, String key) {
        String prefix = key + "={";
        if (!part.startsWith(prefix) || !part.endsWith("}")) {
            return "";
        }
        return part.substring(prefix.length(), part.length() - 1);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
