/*
 * Stand-in for ijkplayer's IjkMediaPlayer (a native FFmpeg player; not served by any registry). It has no
 * decoder: it keeps the data source and the options it is given, counts time while "playing" and decodes
 * nothing. IjkVideoView drives it and reports its states through the listeners the code sets.
 */
package tv.danmaku.ijk.media.player;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static boolean librariesLoaded;

    private final Map<String, Long> options = new HashMap<>();
    private String dataSource;
    private long position;
    private long startedAt = -1;

    /** There is no native library to load; the call only records that it was made. */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
        librariesLoaded = true;
    }

    public static void native_profileBegin(String libName) {
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setDataSource(String path) {
        dataSource = path;
        position = 0;
        startedAt = -1;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    /** Nothing is decoded, so no stream has a known length. */
    @Override
    public long getDuration() {
        return 0;
    }

    public void start() {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public void pause() {
        position = getCurrentPosition();
        startedAt = -1;
    }

    public void seekTo(long msec) {
        position = msec;
        if (startedAt >= 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public long getCurrentPosition() {
        return startedAt < 0 ? position : position + SystemClock.elapsedRealtime() - startedAt;
    }

    public void release() {
        pause();
        dataSource = null;
    }
}
