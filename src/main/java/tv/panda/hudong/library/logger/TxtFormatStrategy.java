package tv.panda.hudong.library.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogStrategy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each message as one text line, "date level/tag: message", to the log files of a folder.
 */
public class TxtFormatStrategy implements FormatStrategy {
    private static final String NEW_LINE = System.getProperty("line.separator");

    private final SimpleDateFormat dateFormat;
    private final LogStrategy logStrategy;

    private TxtFormatStrategy(Builder builder) {
        dateFormat = builder.dateFormat;
        logStrategy = builder.logStrategy;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, @Nullable String tag, @NonNull String message) {
        String line = dateFormat.format(new Date()) + " " + level(priority) + "/" + tag + ": " + message + NEW_LINE;
        logStrategy.log(priority, tag, line);
    }

    private static String level(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            case Log.ASSERT:
                return "A";
            default:
                return "?";
        }
    }

    public static class Builder {
        SimpleDateFormat dateFormat;
        String folder;
        LogStrategy logStrategy;

        private Builder() {
        }

        @NonNull
        public Builder dateFormat(@Nullable SimpleDateFormat val) {
            dateFormat = val;
            return this;
        }

        @NonNull
        public Builder folder(@Nullable String val) {
            folder = val;
            return this;
        }

        @NonNull
        public TxtFormatStrategy build() {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.US);
            }
            if (logStrategy == null) {
                logStrategy = new FileLogStrategy(folder);
            }
            return new TxtFormatStrategy(this);
        }
    }
}
