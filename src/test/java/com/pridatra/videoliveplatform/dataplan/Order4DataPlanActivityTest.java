package com.pridatra.videoliveplatform.dataplan;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.SchemeActivity;
import com.tm.sdk.webview.TMWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The data plan order page from its link: a page that fails to load shows the error view, which loads it again. */
@RunWith(RobolectricTestRunner.class)
public class Order4DataPlanActivityTest {

    @Test
    public void theLinkOpensTheOrderPage() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SchemeActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("talmetro://view/dataplan")).setClass(app, SchemeActivity.class)).create();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Order4DataPlanActivity.class.getName(), intent.getComponent().getClassName());
        Order4DataPlanActivity order = Robolectric.buildActivity(Order4DataPlanActivity.class, intent).setup().visible().get();
        TMWebView page = (TMWebView) order.findViewById(R.id.webview_order);
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());

        // The carrier's page does not load (the web view reports it): the error view replaces it.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "unreachable", "about:blank");
        assertEquals(View.INVISIBLE, page.getVisibility());
        View error = ReflectionHelpers.getField(order, "errorView");
        assertEquals(View.VISIBLE, error.getVisibility());

        error.performClick();
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
    }
}
