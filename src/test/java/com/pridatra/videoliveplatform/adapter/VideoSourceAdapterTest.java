package com.pridatra.videoliveplatform.adapter;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.room.RtmpDispatchInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The line list: two lines and the sound-only row, each row titled, its buttons reporting the row's line. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoSourceAdapterTest {

    @Test
    public void twoLinesShowTheirRowsAndReportTheTappedLine() {
        final List<String> picked = new ArrayList<>();
        VideoSourceAdapter.StreamSelectListener listener = new VideoSourceAdapter.StreamSelectListener() {
            @Override
            public void onStreamSelected(int index, String stream) {
                picked.add(index + " " + stream);
            }
        };
        VideoSourceAdapter adapter = new VideoSourceAdapter(RuntimeEnvironment.getApplication(), listener, 2,
                RtmpDispatchInfo.STREAM_HD, 1, "room");
        adapter.setSoundOnly(true);
        assertEquals(3, adapter.getCount());

        View row = adapter.getView(1, null, new FrameLayout(RuntimeEnvironment.getApplication()));
        assertEquals("Video source title backup1", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.btn_chaoqing).performClick();
        assertEquals("1 " + RtmpDispatchInfo.STREAM_SD, picked.get(0));
    }
}
