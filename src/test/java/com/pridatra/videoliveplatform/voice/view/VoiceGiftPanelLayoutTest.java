package com.pridatra.videoliveplatform.voice.view;

import android.app.Activity;
import android.view.LayoutInflater;

import com.pridatra.videoliveplatform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** The voice room's gift panel. */
@RunWith(RobolectricTestRunner.class)
public class VoiceGiftPanelLayoutTest {

    /** A tap on the receiver area before the room's listener is set leaves the panel as it was. */
    @Test
    public void theReceiverAreaWithoutARoomListenerIsTapped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VoiceGiftPanelLayout panel = (VoiceGiftPanelLayout) LayoutInflater.from(activity)
                .inflate(R.layout.res_stub_voice_gift_layout_with_pack, null);
        assertTrue(panel.findViewById(R.id.ll_receive_select).performClick());
    }
}
