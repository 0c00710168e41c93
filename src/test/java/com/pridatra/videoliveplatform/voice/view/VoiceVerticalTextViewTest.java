package com.pridatra.videoliveplatform.voice.view;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The voice list notice's scrolling line. */
@RunWith(RobolectricTestRunner.class)
public class VoiceVerticalTextViewTest {

    @Test
    public void setAnimTimeChangesTheDuration() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceVerticalTextView view = new VoiceVerticalTextView(activity);
        view.setAnimTime(300);
        assertEquals(2, view.getChildCount());
        assertEquals(300, view.getInAnimation().getDuration());
    }
}
