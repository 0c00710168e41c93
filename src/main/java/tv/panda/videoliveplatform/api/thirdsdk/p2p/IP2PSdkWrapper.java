/*
 * Contract for one P2P streaming SDK: it is initialized with a Context, given a listener per room
 * id, started, driven through invoke with a stream key, and released. Listeners receive status
 * numbers, errors with a code and optional Throwable, and named events with a string payload.
 */
package tv.panda.videoliveplatform.api.thirdsdk.p2p;

import android.content.Context;

import java.util.Map;

public interface IP2PSdkWrapper {
    /**
     * Each constant carries a fixed lowercase name string, returned by getName.
     */
    enum P2PType {
        XINGYU("xingyu"),
        TENGXUN("tengxun"),
        WANGSU("wangsu"),
        JINSHAN("jinshan"),
        VENICE("venice");
        private String mName;
        P2PType(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    interface P2pEventListener {
        void onStatus(int frequence, int p2pSpeed);
        void onError(String error, int errorCode, Throwable extra);
        void onEvent(String eventName, String params);
    }

    void init(Context context);
    void registerListener(String rid, P2pEventListener listener, Object... waterMark);
    void release();
    void start();
    int invoke(String streamKey, Object...params);

    void setDebug(boolean debug);

    P2PType getP2PType();

    Map<String, String> getStatistics();
}
