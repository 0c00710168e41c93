package com.pridatra.videoliveplatform.gift;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import tv.panda.videoliveplatform.AppServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The gift number dialog: the gift's name, its count as digit images, and its close after two seconds. */
@RunWith(RobolectricTestRunner.class)
public class GiftNumberDialogTest {

    /** Guards the mend of GiftNumberDialog: its constructor takes the context and the gift it shows. */
    @Test
    public void showsTheCountAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GiftNumberDialog dialog = new GiftNumberDialog(activity, (AppServices) activity.getApplicationContext(), "", "Rose", 25);
        dialog.show();

        assertEquals(2, ((LinearLayout) dialog.findViewById(R.id.number_layout)).getChildCount());
        assertTrue(((TextView) dialog.findViewById(R.id.send_gift_desc)).getText().toString().endsWith("Rose"));
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
    }
}
