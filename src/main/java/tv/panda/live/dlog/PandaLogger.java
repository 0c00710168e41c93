/*
 * Thin wrapper over the orhanobut Logger. init decides per channel whether anything is printed,
 * and every other method forwards to the library's static Logger at a fixed level.
 */
package tv.panda.live.dlog;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public final class PandaLogger {

  /**
   * Only the localTest and androidQaDebug channels, compared ignoring case, get a pretty-printing
   * adapter tagged PANDA-LOG. Any other channel, including an empty one, clears all adapters so
   * nothing is printed. Each qualifying call adds another adapter, so calling init repeatedly
   * duplicates output.
   */
  public static void init(String channel) {
    if (!TextUtils.isEmpty(channel) && (channel.equalsIgnoreCase("localTest") || channel
        .equalsIgnoreCase("androidQaDebug"))) {
      FormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder().showThreadInfo(false).methodCount(0).tag("PANDA-LOG").build();
      Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
    } else {
      Logger.clearLogAdapters();
    }
  }


  /**
   * Prints a message.
   */
  public static void logMessage(@NonNull String message, @Nullable Object... args) {
    // Logged at error level with no throwable.
    Logger.e(null, message, args);
  }

  /**
   * Prints a throwable message.
   */
  public static void logThrowable(@Nullable Throwable throwable) {
    Logger.e(throwable, "");
  }


  /**
   * Prints an object under the given tag.
   */
  public static void logObject(@NonNull String tag, @Nullable Object object) {
    Logger.t(tag).d(object);
  }

  /**
   * Prints a tagged message.
   */
  public static void logTagged(@NonNull String tag, @NonNull String message, @Nullable Object... args) {
    Logger.t(tag).e(null, message, args);
  }

  /**
   * Prints a tagged and formatted message.
   */
  public static void logTaggedFormat(@NonNull String tag, @NonNull String message, @Nullable Object... args) {
    Logger.t(tag).v(message, args);
  }

}
