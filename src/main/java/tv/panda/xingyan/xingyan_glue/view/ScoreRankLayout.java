/*
 * Shows a vertical ranking list fetched from the network, or an empty-guide panel when there is
 * nothing to show. Each constructor inflates the layout and gives the list a linear layout
 * manager. setup then stores the session values, creates the requester with this view as its
 * callback and attaches a new adapter, so setup must run before refresh. refresh sends the
 * score-rank request, and onResponse passes the result to handleResponse, which picks one of the
 * two panels and gives the adapter at most ten entries plus the response type.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import tv.panda.network.callback.ResponseCallback;
import tv.panda.videoliveplatform.PandaApplication;
import tv.panda.xingyan.xingyan_glue.R;
import tv.panda.xingyan.xingyan_glue.adapter.RankAdapter;
import tv.panda.xingyan.xingyan_glue.model.RankInfo;
import tv.panda.xingyan.xingyan_glue.model.ResultBase;
import tv.panda.xingyan.xingyan_glue.request.XingyanRequester;
import tv.panda.xingyan.xingyan_glue.util.JsonUtils;

public class ScoreRankLayout extends LinearLayout implements ResponseCallback {
    private PandaApplication app;
    private XingyanRequester requester;
    private RankAdapter adapter;
    private Context context;
    private RecyclerView recyclerView;
    private String userId;
    private String roomId;
    private String token;
    private LinearLayout emptyGuide;

    public ScoreRankLayout(Context context) {
        super(context);
        init(context);
    }

    public ScoreRankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScoreRankLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with this view as root attaches the layout's children directly to it, so the
     * lookups on the returned view find the list and the empty guide.
     */
    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.xy_layout_score_rank, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.rcv_score_rank);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
        emptyGuide = (LinearLayout) view.findViewById(R.id.llt_empty_guide);
    }

    /**
     * Each failure path ends in showEmpty: a failed call, an empty body, JSON that parses to null,
     * a nonzero errno, or a null or empty data list. Only a list with at least one entry switches
     * to the list panel.
     */
    private void handleResponse(boolean success, String msg, String type) {
        if (!success) {
            showEmpty();
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            showEmpty();
            return;
        }
        ResultBase<List<RankInfo>> resultBase = (ResultBase<List<RankInfo>>) JsonUtils.fromJson(msg, new TypeToken<ResultBase<List<RankInfo>>>() {
        }.getType());
        if (resultBase == null || resultBase.getErrno() != 0) {
            showEmpty();
            return;
        }
        List<RankInfo> list = resultBase.getData();
        if (list == null || list.size() == 0) {
            showEmpty();
            return;
        }
        // With 25 entries, subList(0, 10) yields indices 0 to 9 as a view backed by the parsed
        // list. A list of 7 entries is passed on unchanged.
        showList();
        // only the top 10 entries are shown
        List<RankInfo> sub = list.size() > 10 ? list.subList(0, 10) : list;
        // The rank type is the type string that the callback received with this response.
        adapter.setRankType(type);
        adapter.setData(sub);
    }

    private void showList() {
        recyclerView.setVisibility(VISIBLE);
        emptyGuide.setVisibility(GONE);
    }

    private void showEmpty() {
        recyclerView.setVisibility(GONE);
        emptyGuide.setVisibility(VISIBLE);
    }

    public void refresh() {
        requester.requestScoreRank(app, roomId, token);
    }

    /**
     * The requester and adapter are built here rather than in the constructors because both need
     * the application object. Calling setup again replaces both and puts the new adapter on the
     * list.
     */
    public void setup(PandaApplication app, String userId, String roomId, String token) {
        this.app = app;
        this.userId = userId;
        this.roomId = roomId;
        this.token = token;
        requester = new XingyanRequester(this.app, this);
        adapter = new RankAdapter(context, this.app);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Passes the result to handleResponse and always returns true to the caller.
     */
    @Override
    public boolean onResponse(boolean success, String msg, String type) {

        handleResponse(success, msg, type);
        return true;
    }
}
