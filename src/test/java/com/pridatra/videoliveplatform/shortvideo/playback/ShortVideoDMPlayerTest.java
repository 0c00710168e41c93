package com.pridatra.videoliveplatform.shortvideo.playback;

import com.pridatra.videoliveplatform.shortvideo.response.DanmakuList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** A short video's danmaku: once played, every item that is due shows, the first one too. */
@RunWith(RobolectricTestRunner.class)
public class ShortVideoDMPlayerTest {

    @Test
    public void playbackShowsTheFirstItemToo() throws Exception {
        final List<String> shown = Collections.synchronizedList(new ArrayList<String>());
        ShortVideoDMPlayer player = new ShortVideoDMPlayer(new ShortVideoDMPlayer.PlaybackListener() {
            @Override
            public void onReset() {
            }

            @Override
            public void onPlayVideo(String items) {
                shown.add(items);
            }
        });
        DanmakuList list = new DanmakuList();
        for (String content : new String[]{"Hello", "Nice move"}) {
            DanmakuList.DanmakuItem item = list.new DanmakuItem();
            item.time = 0;
            item.content = content;
            list.items.add(item);
        }
        player.setRange(0, 0, 0, 0);
        player.setData(list);
        player.startPlayback();
        for (int i = 0; i < 40 && shown.size() < 2; i++) {
            Thread.sleep(50);
        }
        player.release();
        assertEquals(Arrays.asList("Hello", "Nice move"), shown);
    }
}
