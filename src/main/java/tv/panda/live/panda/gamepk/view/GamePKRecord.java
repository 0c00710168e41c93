/*
 * Shows the host's PK record list. loadData makes the panel visible, hides the list and calls
 * requestRecords. requestRecords registers this view as the record listener and loads records for
 * the stream's room id. onRecordLoaded shows either the list or the empty tip, and onRecordCleared
 * shows a lazily inflated error layout whose click calls requestRecords again. The listener is
 * cleared once the view leaves the window.
 */
package tv.panda.live.panda.gamepk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import tv.panda.live.biz2.model.gamepk.GamePKRecordModel;
import tv.panda.live.panda.R;
import tv.panda.live.panda.gamepk.adapter.PkRecordAdapter;
import tv.panda.live.panda.gamepk.base.GamePkBaseView;
import tv.panda.live.panda.gamepk.callback.GamePkRecordListener;
import tv.panda.live.panda.gamepk.manager.GamePKRequestManager;
import tv.panda.xingyan.xingyan_glue.view.LinearLayoutManagerWrapper;
import tv.panda.live.view.CommonLoadErrorLayout;
import tv.panda.stream.LiveStreamManager;

public class GamePKRecord extends GamePkBaseView implements View.OnClickListener, GamePkRecordListener {

    private RecyclerView recordList;
    private TextView recordTips;
    private PkRecordAdapter recordAdapter;

    private ViewStub errorStub;
    /**
     * Null until the first error, then inflated from errorStub and reused.
     */
    View errorView;

    public GamePKRecord(Context context) {
        super(context);
        init(context);
    }

    public GamePKRecord(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GamePKRecord(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View inflate = inflater.inflate(R.layout.pl_libpanda_layout_game_pk_record, this, true);

        View backView = inflate.findViewById(R.id.iv_game_pk_title_back);
        backView.setOnClickListener(this);

        TextView textView = (TextView) inflate.findViewById(R.id.tv_game_pk_title_text);
        textView.setText(R.string.pl_libpanda_game_pk_record);

        recordList = (RecyclerView) inflate.findViewById(R.id.rv_game_pk_record_list);
        recordList.setLayoutManager(new LinearLayoutManagerWrapper(getContext(), LinearLayoutManager.VERTICAL, false));

        recordTips = (TextView) inflate.findViewById(R.id.tv_game_pk_record_tips);

        errorStub = (ViewStub) inflate.findViewById(R.id.view_stub_game_pk_record_error);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.iv_game_pk_title_back) {
            if (viewBackListener != null) {
                viewBackListener.onViewBack();
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Visibility changes are forwarded to the listener's big-view slot.
        super.setVisibility(visibility);
        if (viewBackListener != null) {
            viewBackListener.setBigViewVisibility(visibility);
        }
    }

    /**
     * 加载PK记录
     */
    public void loadData() {
        setVisibility(VISIBLE);
        // The list stays hidden until onRecordLoaded decides between it and the empty tip.
        recordList.setVisibility(GONE);
        requestRecords();
    }

    @Override
    public void onRecordLoaded(GamePKRecordModel model) {
        // A null model changes nothing, so the list stays hidden.
        if (model != null) {
            // A successful load hides any earlier error layout. This panel has no host row to
            // restore.
            if (errorView != null) {
                errorView.setVisibility(GONE);
            }
            if (model.recordInfos.isEmpty()) {
                recordTips.setVisibility(VISIBLE);
                recordList.setVisibility(GONE);
            } else {
                recordList.setVisibility(VISIBLE);
                recordTips.setVisibility(GONE);

                // A new adapter is built on each load over the model's record list.
                recordAdapter = new PkRecordAdapter(context, model.recordInfos,
                        R.layout.pl_libpanda_item_game_pk_record);
                recordList.setAdapter(recordAdapter);
            }
        }
    }

    @Override
    public void onRecordCleared() {
        // An emptied record result is shown as a load failure.
        showErrorState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GamePKRequestManager.getInstance().setRecordListener(null);
    }

    final void requestRecords() {
        // The listener is set even when the room id is empty, but then no load is sent and the
        // panel keeps its current state.
        GamePKRequestManager.getInstance().setRecordListener(this);

        String hostId = LiveStreamManager.getInstance().getStreamInfo().rid;
        if (!TextUtils.isEmpty(hostId)) {
            GamePKRequestManager.getInstance().loadRecord(activity, hostId);
        }
    }

    private void showErrorState() {
        // A ViewStub can be inflated only once, so the first call inflates and keeps the view.
        // Both branches then show it and hide the list and tip.
        if (errorView == null) {
            errorView = errorStub.inflate();
            ((CommonLoadErrorLayout)errorView).setErrorIconMode(16);
            // 点击错误页重新加载记录
            errorView.setOnClickListener(v -> {
                // The error layout is hidden before retrying. With an empty room id no request
                // follows, and the panel is left blank.
                errorView.setVisibility(GONE);
                requestRecords();
            });
            errorView.setVisibility(VISIBLE);
            recordList.setVisibility(GONE);
            recordTips.setVisibility(GONE);
        } else {
            errorView.setVisibility(VISIBLE);
            recordList.setVisibility(GONE);
            recordTips.setVisibility(GONE);
        }
    }
}
