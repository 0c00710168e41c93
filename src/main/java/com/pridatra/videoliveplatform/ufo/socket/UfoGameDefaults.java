package com.pridatra.videoliveplatform.ufo.socket;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The HTTP client of the claw machine's control socket: short timeouts and a ping every ten
 * seconds, so a dead connection is noticed within a round.
 */
public final class UfoGameDefaults {

    private UfoGameDefaults() {
    }

    public static OkHttpClient createClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .pingInterval(10, TimeUnit.SECONDS)
                .build();
    }
}
