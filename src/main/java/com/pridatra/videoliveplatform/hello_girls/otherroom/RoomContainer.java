/*
 * Shows a one-column list of rooms fetched over the network and reports the outcome to an optional
 * callback. After inflation the container finds its RecyclerView and sets up adapter and layout
 * manager. loadRoom then records the current room id and sends a Volley request whose listeners
 * forward to onResponse or onErrorResponse. Subclasses can override the setup and both handlers
 * and share the protected fields.
 */
package com.pridatra.videoliveplatform.hello_girls.otherroom;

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
import com.google.gson.reflect.TypeToken;
import com.pridatra.videolivecore.list.layout.AdapterSpanSizeLookup;
import com.pridatra.videolivecore.data.GsonIgnoreCacheHeadersRequest;
import com.pridatra.videolivecore.data.RequestManager;
import com.pridatra.videolivecore.data.Result;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.RoomAdapter;
import com.pridatra.videoliveplatform.hello_girls.api.RoomApi;
import com.pridatra.videoliveplatform.view.decoration.ItemDividerDecoration;

import java.lang.reflect.Type;
import java.util.List;

public class RoomContainer<H, T, F> extends FrameLayout {
    protected RecyclerView mRecyclerView;

    protected RoomAdapter<H, T, F> mAdapter;

    protected String mCurrentRoomId;

    private Room49Callback mRoom49Callback;

    @TargetApi(21)
    public RoomContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RoomContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoomContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomContainer(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }


    /**
     * Called from onFinishInflate because rv_container is a child from the layout; responses to
     * loadRoom rely on the mAdapter created here.
     */
    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_container);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new RoomAdapter<>(getContext(), 11);
        initializeRecyclerView();
    }

    /**
     * One span gives a single-column list; the lookup object is built from the same adapter and
     * manager.
     */
    protected void initializeRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1);
        gridLayoutManager.a(new AdapterSpanSizeLookup(mAdapter, gridLayoutManager));

        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        ItemDividerDecoration divider = new ItemDividerDecoration(getContext(), 1);
        mRecyclerView.a(divider);
    }

    /**
     * The id is stored before sending so onResponse can mark the matching room; caching is off so
     * Volley neither stores nor reuses this response.
     */
    public void loadRoom(String currentRoomId) {
        mCurrentRoomId = currentRoomId;
        String url = RoomApi.getRoomListUrl();
        Type type = new TypeToken<Result<List<RoomItem>>>() {
        }.getType();
        GsonIgnoreCacheHeadersRequest request = new GsonIgnoreCacheHeadersRequest(url, type, null,
                new Response.Listener<Result>() {
                    @Override
                    public void onResponse(Result response) {
                        RoomContainer.this.onResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                RoomContainer.this.onErrorResponse(error);
            }
        });
        request.setShouldCache(false);
        RequestManager.addRequest(request, RoomContainer.this);
    }

    /**
     * Succeeds only when result is non-null, errno is 0 and data is a non-empty list; any other
     * case ends in onError and leaves the adapter's rows unchanged.
     */
    protected void onResponse(Result<List<T>> result) {
        if (result != null && result.errno == 0 && result.data != null && !result.data.isEmpty()) {
            List<T> datas = result.data;
            // Items are treated as RoomItem whatever T is; only the first case-insensitive id
            // match is marked, e.g. current "ab" marks id "AB", and other items keep their
            // selected value.
            for(RoomItem roomItem : (List<RoomItem>)datas) {
                if(!TextUtils.isEmpty(mCurrentRoomId)
                        && mCurrentRoomId.equalsIgnoreCase(roomItem.id)) {
                    roomItem.selected = true;
                    break;
                }
            }
            mAdapter.setData(datas);
            mAdapter.notifyDataSetChanged();
            if(mRoom49Callback != null) {
                mRoom49Callback.onSuccess();
            }
        } else {
            if(mRoom49Callback != null) {
                mRoom49Callback.onError();
            }
        }
    }

    protected void onErrorResponse(VolleyError error) {
        // Concatenating with an empty string logs "null" instead of passing a null message.
        Log.e("RoomContainer: ", "" + error.getMessage());
        if(mRoom49Callback != null) {
            mRoom49Callback.onError();
        }
    }

    public void setRoom49Callback(Room49Callback room49Callback) {
        this.mRoom49Callback = room49Callback;
    }

    /**
     * One of the two methods runs per completed load; neither runs if no callback is set.
     */
    public interface Room49Callback {
        void onSuccess();
        void onError();
    }
}
