package com.pridatra.videoliveplatform.room.view.extend.chat;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The room description: a long one shows folded with its toggle, and a tap unfolds it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostInfoDetailLayoutTest {

    @Test
    public void aLongDescriptionAfterAShortOneUnfoldsOnATap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        HostInfoDetailLayout detail = new HostInfoDetailLayout(activity);
        activity.setContentView(detail);
        detail.setText("Short");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String longText = "Welcome to the room of the host who plays chess every night from eight,\n"
                + "answers the viewers' questions between the games and shows the best moves of the week,\n"
                + "with a prize for the viewer who guesses the winner of the last game of the night.";
        detail.setText(longText);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_toggle).getVisibility());
        detail.performClick();
        assertEquals(longText, ((TextView) detail.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_toggle).getVisibility());
    }
}
