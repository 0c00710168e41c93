/*
 * On-demand player: load turns a URL into a kcg URL and a vod play URL through KcgHelper and
 * passes the parsed Uri to the callback, unload stops playback and frees the shared current slot,
 * and onError asks the resolver for a new SecurityUrl on code 110001. ServiceManager compares
 * events against the kcg URL kept here.
 */
package com.p2p.player;

import android.net.Uri;

import com.p2p.player.api.ChannelLoader;
import com.p2p.player.api.UriListener;
import com.ksyun.pp.func.KcgHelper;
import com.ksyun.pp.url.SecurityUrl;

public final class VodPlayer extends ChannelPlayer implements ChannelLoader {
    private static final String TAG = VodPlayer.class.getSimpleName();
    private static VodPlayer instance;

    private UrlResolver resolver = null;

    /**
     * Created on first call, then reused.
     */
    public static VodPlayer getInstance() {
        if (instance == null) {
            instance = new VodPlayer();
        }
        return instance;
    }

    private VodPlayer() {

    }

    private String kcgUrl = null;
    private String playUrl = null;

    @Override
    public void load(String url, String name, double position, UriListener callback) {
        try {
            // There is no empty-URL check here, so a null or empty url is passed on to KcgHelper.
            if (!queue.isEmpty()) {
                queue.clear();
                current = null;
                throw new Exception("You must forget to unload last channel!");
            }
            QueueItem queueItem = new QueueItem(1, url, name, position, callback);
            queue.add(queueItem);

            // current is shared with the live player; if it holds a channel, this item waits in
            // the queue and the next load of either kind throws.
            if (current == null) {
                current = queue.get(0);
                queue.remove(0);
                //取kcg url
                kcgUrl = KcgHelper.getInstance().getUrlHelper().getKcgUrl(url);

                //获取播放地址
                playUrl = KcgHelper.getInstance().getUrlHelper().getPlayUrl(kcgUrl, "type=vod");

                if (callback != null) {

                    callback.onUriReady(Uri.parse(playUrl));
                }

            }

        } catch (Throwable e) {
            // Rethrows the original Throwable, checked or not, unwrapped.
            throw sneakyThrow(e);
        }
    }

    @Override
    protected void onError(int code, String desc) {
        switch (code) {
            case 110001:
                if (resolver != null) {
                    // kcgUrl is null here when nothing is loaded, and it is passed to the resolver
                    // as is.
                    SecurityUrl securityUrl = resolver.resolve(kcgUrl);
                    //替换kcgurl获得新的播放地址
                    KcgHelper.getInstance().getUrlHelper().setChannelNewUrl(kcgUrl, securityUrl);
                }
                break;
            default:
        }
    }

    @Override
    public void unload() {
        // stopPlay runs even when nothing is loaded, and the shared current slot is cleared
        // whichever player set it.
        KcgHelper.getInstance().getPlayController().stopPlay(kcgUrl);
        if (current != null) {
            super.unload();
            current = null;
            this.kcgUrl = null;
            this.playUrl = null;
        }
    }

    public String getKcgUrl(){
        return this.kcgUrl;
    }

    // 不声明即抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
