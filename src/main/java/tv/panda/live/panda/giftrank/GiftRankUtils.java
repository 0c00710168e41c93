/*
 * Static helpers for the rank lists: a medal drawable for the top three positions, and formatted
 * start and end times of the current broadcast.
 */
package tv.panda.live.panda.giftrank;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import tv.panda.live.panda.R;
import tv.panda.live.panda.screenrecord.activity.ScreenRecordDanmuActivity;
import tv.panda.live.panda.stream.PandaStreamActivity;

public class GiftRankUtils {

    private static final int[] mIndexImg = new int[]{R.drawable.pl_libpanda_ic_rank_top_01,
            R.drawable.pl_libpanda_ic_rank_top_02, R.drawable.pl_libpanda_ic_rank_top_03};

    /**
     * Positions 0, 1 and 2 map to the three top-rank drawables; anything else, such as 3 or -1,
     * returns 0 instead of throwing.
     */
    public static int getIndexImg(int position) {
        if (position >= 0 && position < mIndexImg.length) {
            return mIndexImg[position];
        } else {
            return 0;
        }
    }

    /**
     * The start time comes from whichever activity type is behind the context; any other context
     * yields an empty string.
     */
    public static String getStartTime(Context context) {
        String time = "";
        if (context instanceof PandaStreamActivity) {
            PandaStreamActivity activity = (PandaStreamActivity) context;
            time = formatTime(activity.getLiveStartTime());
        } else if (context instanceof ScreenRecordDanmuActivity) {
            ScreenRecordDanmuActivity activity = (ScreenRecordDanmuActivity) context;
            time = formatTime(activity.createTime);
        }
        return time;
    }

    public static String getEndTime() {
        return formatTime(System.currentTimeMillis());
    }

    private static String formatTime(long createTime) {
        // A new formatter per call avoids sharing one SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("");
        Date end = new Date(createTime);
        String data = sdf.format(end);
        return data;
    }

}
