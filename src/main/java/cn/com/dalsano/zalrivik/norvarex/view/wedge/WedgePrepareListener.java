package cn.com.dalsano.zalrivik.norvarex.view.wedge;

import android.media.MediaPlayer;

/**
 * the inserted video is prepared (its size is known) and starts rendering
 */
public interface WedgePrepareListener {

    void onPrepare(MediaPlayer mp);

    void onStart(MediaPlayer mp);
}
