/*
 * Adds the x and y values of a TwoYearsData to a URL as encoded query parameters.
 */
package com.pridatra.videoliveplatform.giftdisplay;

import android.net.Uri;

import com.pridatra.videoliveplatform.model.chat.twoyears.TwoYearsData;

public class TwoYearsUrlHelper {

    public static String appendTwoYearsParams(TwoYearsData data, String url) {
        String result = url;

        try {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            builder.appendQueryParameter("x", data.x);
            builder.appendQueryParameter("y", data.y);
            result = builder.build().toString();

        } catch (Exception ex) {

        }

        return result;
    }
}
