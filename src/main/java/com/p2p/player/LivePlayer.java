/*
 * Resolves a live channel URL into a playable Uri through KcgHelper and keeps the resulting kcg
 * URL, which ServiceManager compares events against. load takes the shared current slot, asks
 * KcgHelper for the kcg URL and then the play URL, and hands the parsed Uri to the callback.
 * unload stops playback and frees the slot, and onError asks the resolver for a new SecurityUrl on
 * code 110001.
 */
package com.p2p.player;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.p2p.player.api.ChannelLoader;
import com.p2p.player.api.UriListener;
import com.ksyun.pp.func.KcgHelper;
import com.ksyun.pp.url.SecurityUrl;

public final class LivePlayer extends ChannelPlayer implements ChannelLoader {
    private static final String TAG = LivePlayer.class.getSimpleName();

    private UrlResolver resolver;

    private static LivePlayer instance;

    /**
     * Created on first call; every later call returns the same object.
     */
    public static LivePlayer getInstance() {
        if (instance == null) {
            instance = new LivePlayer();
        }
        return instance;
    }

    private LivePlayer() {
    }
    private String kcgUrl = null;
    private String playUrl = null;

    @Override
    public void load(String url, String name, double position, UriListener callback) {
        //将旧域名替换成p2p域名

        try {
            // A null or empty url does nothing, leaving the queue and current unchanged.
            if (!TextUtils.isEmpty(url)) {
                // The queue and current are reset before throwing, so the load after this one can
                // go through.
                if (!queue.isEmpty()) {
                    queue.clear();
                    current = null;
                    throw new Exception("You must forget unload last channel!");
                }
                QueueItem queueItem = new QueueItem(0, url, name, position, callback);
                queue.add(queueItem);
                Log.i(TAG, "loadQueue size is " + queue.size());
                // If the on-demand player still holds current, the item stays queued without a
                // URL, and the next load of either kind throws.
                if (current == null) {
                    current = queue.get(0);
                    queue.remove(0);

                    // The rewrite comes after the item is stored, so the queued item keeps the
                    // caller's url while the kcg and play URLs use the relay host.
                    url = url.replace("edge1.stream.example","relay.stream.example");
                    url = url.replace("edge2.stream.example","relay.stream.example");
                    // 取kcg url
                    kcgUrl = KcgHelper.getInstance().getUrlHelper().getKcgUrl(url);

                    // 获取播放地址

                    playUrl =  KcgHelper.getInstance().getUrlHelper().getPlayUrl(kcgUrl, "type=live");
                    if (callback != null) {
                        callback.onUriReady(Uri.parse(playUrl));
                    }

                }
            }
        } catch (Throwable e) {
            // Rethrows the original Throwable unwrapped, including the checked Exception above.
            throw sneakyThrow(e);
        }
    }

    //获取播放统计数据
    public String getStats() {
        return KcgHelper.getInstance().getPlayStateHelper().getStatString(kcgUrl);
    }

    @Override
    public void unload() {
        // stopPlay runs even when nothing is loaded, with kcgUrl then null.
        KcgHelper.getInstance().getPlayController().stopPlay(kcgUrl);
        // current is shared, so this also frees a slot taken by the on-demand player, though only
        // this player's URLs are cleared.
        if (current != null) {
            super.unload();
            current = null;
            this.kcgUrl = null;
            this.playUrl = null;
        }
    }

    @Override
    protected void onError(int code, String desc) {
        switch (code) {
            case 110001:
                if (resolver != null) {
                    SecurityUrl securityUrl = resolver.resolve(kcgUrl);
                    KcgHelper.getInstance().getUrlHelper().setChannelNewUrl(kcgUrl, securityUrl);
                }
                break;
            default:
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
