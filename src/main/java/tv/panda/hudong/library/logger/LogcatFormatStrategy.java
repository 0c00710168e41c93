/*
 * Forwards each log call unchanged to one LogStrategy, adding no header, thread info, borders or
 * message chunking. The builder defaults that strategy to LogcatLogStrategy when none is set.
 * HDLogger uses this class for its logcat adapter, so tags and messages reach logcat exactly as
 * they were passed in.
 */
package tv.panda.hudong.library.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogStrategy;
import com.orhanobut.logger.LogcatLogStrategy;

/**
 * 不做格式化，直接将日志交给 LogStrategy 输出
 */
public class LogcatFormatStrategy implements FormatStrategy {

    @NonNull
    private final LogStrategy logStrategy;

    private LogcatFormatStrategy(@NonNull Builder builder) {
        logStrategy = builder.logStrategy;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, @Nullable String tag, @NonNull String message) {
        // The priority, tag and text pass through untouched, so long messages are not split here.
        logContent(priority, tag, message);
    }

    private void logContent(int logType, @Nullable String tag, @NonNull String chunk) {
        logStrategy.log(logType, tag, chunk);
    }

    public static class Builder {
        LogStrategy logStrategy;

        private Builder() {
        }

        @NonNull
        public LogcatFormatStrategy.Builder logStrategy(@Nullable LogStrategy val) {
            logStrategy = val;
            return this;
        }

        @NonNull
        public LogcatFormatStrategy build() {
            // Falling back here means a builder created with no arguments still writes to logcat.
            if (logStrategy == null) {
                logStrategy = new LogcatLogStrategy();
            }
            return new LogcatFormatStrategy(this);
        }
    }
}
