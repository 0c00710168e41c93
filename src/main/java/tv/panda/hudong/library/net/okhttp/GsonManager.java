package tv.panda.hudong.library.net.okhttp;

import com.google.gson.Gson;

public class GsonManager {
    private static final Gson DEFAULT_GSON = new Gson();

    public static Gson defaultGson() {
        return DEFAULT_GSON;
    }
}
