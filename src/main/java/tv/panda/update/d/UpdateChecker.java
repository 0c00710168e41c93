/*
 * Builds the update check URL by passing the fixed check endpoint to HttpClient.buildUrl and
 * appending the platform as a plat parameter.
 */
package tv.panda.update.d;

import tv.panda.network.DomainConfig;
import tv.panda.network.http.HttpClient;
import tv.panda.videoliveplatform.AppServices;

public class UpdateChecker  extends DomainConfig {
    public static String buildCheckUrl(AppServices pandaApp, String plat) {
        String strUrl = String.format("%s/check", "https://update.streaming.example");
        String url = HttpClient.buildUrl(pandaApp, strUrl, true) + "&plat=" + plat;
        return url;
    }
}
