/*
 * Captcha data read from a JSON object into three strings, with names matched regardless of case.
 */
package com.pridatra.videoliveplatform.model.others;

import java.io.IOException;

public class VerifyImageInfo {
    public String num;
    /**验证码图片*/
    public String img;
    /**验证码标识*/
    public String captcha_key;

    /**
     * Empty strings by default, so callers get "" rather than null for fields the response omits.
     */
    public VerifyImageInfo() {
        captcha_key = "";
        img = "";
        num = "";
    }

    public void read(com.google.gson.stream.JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String strName =  reader.nextName();
            if ("captcha_key".equalsIgnoreCase(strName)) {
                captcha_key = reader.nextString();
            } else if ("img".equalsIgnoreCase(strName)) {
                img = reader.nextString();
            } else if ("num".equalsIgnoreCase(strName)) {
                num = reader.nextString();
            } else {
                // Any other field is skipped, keeping the reader aligned for the closing
                // endObject.
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
