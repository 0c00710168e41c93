/*
 * A web view screen that calls AppRouter.route(true, 1, true) before the normal back handling.
 */
package tv.panda.live.panda.prepare;

import tv.panda.live.panda.activity.WebViewActivity;
import tv.panda.live.router.AppRouter;

public class EmbedWebviewActivity extends WebViewActivity {

    @Override
    public void onBackPressed() {
        AppRouter.route(true, 1, true);
        super.onBackPressed();
    }
}
