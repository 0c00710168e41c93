/*
 * Frame layout that hosts the room list. After inflation it finds the RecyclerView with id
 * other_room_list inside its own children. It creates an ItemAdapter with the application context
 * and builds a one-column grid with header-aware span sizes and divider decoration. Subclasses can
 * replace configureRecyclerView, which runs after the adapter exists. A RoomListCallback can be
 * stored through its setter.
 */
package com.pridatra.videoliveplatform.pgc.common.otherroom;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.ItemAdapter;

import tv.panda.uikit.adapter.span.HeaderSpanSizeLookup;
import tv.panda.uikit.views.decoration.DividerItemDecoration;
import tv.panda.videoliveplatform.AppContext;

public class RoomContainer<H, T, F> extends FrameLayout {
    protected RecyclerView recyclerView;
    protected ItemAdapter<H, T, F> adapter;
    /**
     * The field initializer runs after the FrameLayout constructor, so getContext already returns
     * the context. The application context is cast to AppContext and fails if it is another type.
     */
    private AppContext appContext = ((AppContext) getContext().getApplicationContext());

    public RoomContainer(Context context) {
        super(context);
    }

    public RoomContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public RoomContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The children exist only after inflation finishes, so the list lookup must wait until
        // this point.
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.other_room_list);
        recyclerView.setHasFixedSize(true);
        // The adapter has to exist before configureRecyclerView runs, because that method wires it
        // into the span lookup and the list.
        adapter = new ItemAdapter<>(getContext(), appContext, 12);
        configureRecyclerView();
    }

    protected void configureRecyclerView() {
        // One span means each row holds one item. HeaderSpanSizeLookup reads the adapter to size
        // header rows.
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 1);
        HeaderSpanSizeLookup spanSizeLookup = new HeaderSpanSizeLookup(adapter, manager);
        manager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
    }

    /**
     * Set from outside, and the shown code of this class does not read it.
     */
    private RoomListCallback roomListCallback;

    public void setRoomListCallback(RoomListCallback roomListCallback) {
        this.roomListCallback = roomListCallback;
    }

    public interface RoomListCallback {

    }
}
