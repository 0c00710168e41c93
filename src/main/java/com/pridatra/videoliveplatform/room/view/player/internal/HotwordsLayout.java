/*
 * List of hot words backed by an ArrayAdapter over the hotwords field; tapping a row passes that
 * row's word to the registered HotwordListener.
 */
package com.pridatra.videoliveplatform.room.view.player.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.pridatra.videoliveplatform.R;

import java.util.ArrayList;
import java.util.List;

public class HotwordsLayout extends FrameLayout {

    private ListView listView;
    private ArrayAdapter adapter;
    /**
     * The adapter reads from this very list, so it must be edited in place and followed by
     * notifyDataSetChanged.
     */
    private List<String> hotwords = new ArrayList<>(6);

    private HotwordListener itemListener;

    public HotwordsLayout(Context context) {
        super(context);
        initView();
    }

    public HotwordsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HotwordsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HotwordsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.room_layout_hotwords, this);
        listView = (ListView) findViewById(R.id.list_hotwords);
        adapter = new ArrayAdapter(getContext(),R.layout.row_room_hotword, R.id.txt, hotwords);
        // Added after the adapter is built, which still shows because the adapter holds this list;
        // it stays until setHotwords supplies a non-empty list.
        hotwords.add("66666666");

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemListener != null) {
                    // The position indexes the same list the adapter shows, so it matches the
                    // tapped row.
                    itemListener.onHotwordClick(hotwords.get(position));
                }
            }
        });
    }

    public void setHotwords(List<String> values) {
        // A null or empty list is ignored, leaving the previous words, including the initial
        // single entry, on screen.
        if (values != null && values.size() > 0) {
            hotwords.clear();
            hotwords.addAll(values);
            adapter.notifyDataSetChanged();
        }
    }

    public void setHotwordsItemnListener(HotwordListener itemListener) {
        // With a null listener, row taps do nothing.
        this.itemListener = itemListener;
    }


    public interface HotwordListener {
        public void onHotwordClick(String word);
    }
}
