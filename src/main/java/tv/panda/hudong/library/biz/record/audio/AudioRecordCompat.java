package tv.panda.hudong.library.biz.record.audio;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

public class AudioRecordCompat {

    private static final List<String> modelBlackList = Arrays.asList("vivo", "OPPO");

    /**
     * Returns true when Build.MODEL contains a listed name, and false otherwise. Matching
     * is case-sensitive.
     */
    public static boolean isBlackModel() {
        final String model = Build.MODEL;
        for (String blackModel : modelBlackList) {
            if (model.contains(blackModel)) {
                return true;
            }
        }
        return false;
    }
}
