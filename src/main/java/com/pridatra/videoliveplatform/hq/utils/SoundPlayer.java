/*
 * Process-wide singleton that plays one of three raw sounds keyed by TYPE_SOUND. init must run
 * first to set the context, an initial MediaPlayer and the sound-to-resource map. play then
 * releases the current player and creates a fresh one for each sound, so at most one plays at a
 * time. After release, player is null, and play, stop and release do nothing until init runs
 * again.
 */
package com.pridatra.videoliveplatform.hq.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.pridatra.videoliveplatform.R;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
    private AudioManager audioManager;
    private Context context;
    private MediaPlayer player;
    private Map<TYPE_SOUND, Integer> soundIds;

    private SoundPlayer() {
    }

    private static SoundPlayer instance = new SoundPlayer();

    public static SoundPlayer getInstance() {
        return instance;
    }

    public void init(Context appContext) {
        this.context = appContext;
        player = new MediaPlayer();
        soundIds = new HashMap<>(TYPE_SOUND.values().length);
        soundIds.put(TYPE_SOUND.CORRECT, R.raw.hq_answer_correct);
        soundIds.put(TYPE_SOUND.WRONG, R.raw.hq_answer_wrong);
        soundIds.put(TYPE_SOUND.QUESTION, R.raw.hq_answer_count_down);
    }

    public void play(TYPE_SOUND sound) {
        if (player != null) {
            try {
                player.release();
                // Exceptions here, including a null from MediaPlayer.create or a sound missing
                // from the map, are printed and that sound is skipped.
                player = MediaPlayer.create(context, soundIds.get(sound));
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void release() {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
            context = null;
            player = null;
        }
    }

    public void stop() {
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
