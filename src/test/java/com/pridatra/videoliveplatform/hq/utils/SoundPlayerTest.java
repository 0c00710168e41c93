package com.pridatra.videoliveplatform.hq.utils;

import android.media.MediaPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The quiz's sounds: each sound plays on a player of its own, and the one before it is let go. */
@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

    @After
    public void release() {
        SoundPlayer.getInstance().release();
    }

    @Test
    public void eachSoundReleasesThePlayerBeforeIt() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((MediaPlayer player, ShadowMediaPlayer shadow) -> players.add(shadow));
        SoundPlayer.getInstance().init(RuntimeEnvironment.getApplication());
        SoundPlayer.getInstance().play(TYPE_SOUND.QUESTION);
        SoundPlayer.getInstance().play(TYPE_SOUND.CORRECT);
        SoundPlayer.getInstance().play(TYPE_SOUND.WRONG);
        List<ShadowMediaPlayer.State> states = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            states.add(player.getState());
        }
        assertEquals("[END, END, END, STARTED]", states.toString());
    }
}
