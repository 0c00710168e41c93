/*
 * A FrameLayout that shows a single-column list of rooms and fetches that list from the server.
 * After inflation, onFinishInflate finds the RecyclerView and attaches a LiveItemAdapter to it.
 * loadRoom records the current room id and sends an uncached request. The response handler checks
 * the result, marks the item whose id matches the current room as selected, gives the list to the
 * adapter and reports to the optional Room49Callback. onFinishInflate must have run before a
 * response arrives, because the handler uses mAdapter.
 */
package com.pridatra.videoliveplatform.hellogirls.otherroom;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.LiveItemAdapter;
import com.pridatra.videoliveplatform.hellogirls.api.HelloGirlsUrls;
import com.pridatra.videoliveplatform.model.Result;

import java.lang.reflect.Type;
import java.util.List;

import tv.panda.network.request.GsonRequest;
import tv.panda.uikit.recycler.layout.AdapterSpanSizeLookup;
import tv.panda.uikit.views.decoration.DividerItemDecoration;
import tv.panda.videoliveplatform.VideoLiveApp;

public class RoomContainer<H, T, F> extends FrameLayout {

    protected RecyclerView mRecyclerView;
    protected LiveItemAdapter<H, T, F> mAdapter;
    protected String mCurrentRoomId;
    /**
     * Initialised after the FrameLayout constructor returns, so getContext is already available;
     * the cast requires the application to be a VideoLiveApp.
     */
    private VideoLiveApp mPandaApp = (VideoLiveApp) getContext().getApplicationContext();
    private Room49Callback mRoom49Callback;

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

    /**
     * Runs only from onFinishInflate, so a RoomContainer built in code without an inflated child
     * holding other_room_list has no list or adapter.
     */
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.other_room_list);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new LiveItemAdapter<>(getContext(), mPandaApp, 11);
        initializeRecyclerView();
    }

    protected void initializeRecyclerView() {
        // A grid with span count 1, so every row takes the full width.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1);
        layoutManager.setSpanSizeLookup(new AdapterSpanSizeLookup(mAdapter, layoutManager));
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
    }

    /**
     * The id is stored before the request is sent so that onResponse can compare it against each
     * returned item; the URL depends only on the app, not on the id.
     */
    public void loadRoom(String id) {
        mCurrentRoomId = id;
        final String url = HelloGirlsUrls.getRoomListUrl(mPandaApp);
        // The response is always parsed as Result<List<RoomItem>> whatever T is, which is why
        // onResponse can cast the data to RoomItem.
        Type dataType = new com.b.a.c.a_2<Result<List<RoomItem>>>() {
        }.getType();
        GsonRequest<Result<List<T>>> request = new GsonRequest<>(url, dataType, null, new Response.Listener<Result<List<T>>>() {
            @Override
            public void onResponse(Result<List<T>> result) {
                RoomContainer.this.onResponse(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                RoomContainer.this.onErrorResponse(volleyError);
            }
        }, mPandaApp.getAccountService());
        // With caching off, every loadRoom call fetches from the network rather than reusing an
        // earlier response.
        request.setShouldCache(false);
        mPandaApp.getRequestManager().addRequest(request, this);
    }

    /**
     * Network failures and unusable responses both end in onError, so a callback cannot tell them
     * apart.
     */
    protected void onErrorResponse(VolleyError error) {
        Log.e("RoomContainer: ", "" + error.getMessage());

        if (mRoom49Callback != null) {
            mRoom49Callback.onError();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    protected void onResponse(Result<List<T>> result) {
        // A successful errno with an empty list still counts as an error; for example, errno 0
        // with data [] calls onError and leaves the adapter unchanged.
        if (result == null || result.errno != Room49Result.OK || result.data == null || result.data.isEmpty()) {

            if (mRoom49Callback != null) {
                mRoom49Callback.onError();
            }

            return;
        }

        final List<T> data = result.data;

        // Marks at most one item: the first whose id equals the current room id, ignoring case. If
        // no room id has been recorded, nothing is marked.
        for (RoomItem item:(List<RoomItem>)(List)data){
            if(!TextUtils.isEmpty(mCurrentRoomId) && mCurrentRoomId.equalsIgnoreCase(item.id)){
                item.selected = true;
                break;
            }
        }

        // The adapter receives the same list that was just marked, so Row49Room sees the selected
        // flag when it binds the rows.
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();

        if (mRoom49Callback != null) {
            mRoom49Callback.onSuccess();
        }

    }

    public void setRoom49Callback(Room49Callback room49Callback) {
        mRoom49Callback = room49Callback;
    }

    /**
     * onSuccess is called only after the adapter has been given new data and notified.
     */
    public interface Room49Callback {
        void onError();
        void onSuccess();
    }
}
