/*
 * Lists the available video-stream resolutions in a full-height dialog anchored to the right edge.
 * Calling setVideoInfo hands the data to a VideoStreamPresenter. The presenter returns the stream
 * list through the StreamListView callback showStreams, which refills the RecyclerView adapter. A
 * selection goes to the listener given at construction, through the adapter. This dialog does not
 * close itself.
 */
package tv.panda.hudong.xingxiu.liveroom.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import tv.panda.hudong.library.bean.VideoInfo;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.presenter.VideoStreamPresenter;
import tv.panda.hudong.xingxiu.liveroom.view.StreamListView;
import tv.panda.hudong.xingxiu.liveroom.view.adapter.StreamResolutionAdapter;

/**
 * 视频流清晰度弹窗
 */
public class StreamResolutionDialog implements StreamListView {
    private Context context;

    private DialogView dialog;

    private RecyclerView resolutionList;

    private LayoutInflater inflater;

    private StreamResolutionAdapter adapter;

    private VideoStreamPresenter presenter;

    private VideoInfo videoInfo;

    private StreamResolutionAdapter.OnResolutionSelectedListener listener;

    public StreamResolutionDialog(Context context, StreamResolutionAdapter.OnResolutionSelectedListener listener) {
        this.context = context;
        // The listener must be stored before initialize, because bindViews passes it to the
        // adapter when the adapter is created.
        this.listener = listener;
        initialize();
    }

    /**
     * Every call triggers a fresh load from the presenter. A null argument loads nothing and
     * leaves the current list.
     */
    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        loadStreams();
    }

    @Override
    public void showStreams(List<VideoInfo.CommonStreamBean> streams) {
        // Replaces the whole list and redraws every row.
        adapter.setStreamList(streams);
        adapter.notifyDataSetChanged();
    }

    public void show() {
        if (null != dialog) {
            dialog.showDialog();
        }
    }

    /**
     * The dialog's previous dismiss listener is replaced by this one.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        if (null != dialog) {
            dialog.setOnDialogDismissListener(dismissListener);
        }
    }

    private void initialize() {
        // Order matters here: initPresenter sets up the inflater that initDialog uses.
        initPresenter();
        initDialog();
    }

    private void initPresenter() {
        presenter = new VideoStreamPresenter(this);
        inflater = LayoutInflater.from(context);
    }

    private void initDialog() {
        if (null == dialog) {
            final View view = inflater.inflate(R.layout.xx_stream_resolution,null);
            bindViews(view);
            dialog = new DialogView(context,view);
            dialog.setFullHeight(true);
            dialog.setGravity(Gravity.RIGHT);
        }
    }

    private void bindViews(View view) {
        resolutionList = view.findViewById(R.id.rcv_slave_resolution);
        resolutionList.setLayoutManager(new LinearLayoutManager(context));
        adapter = new StreamResolutionAdapter(context,listener);
        resolutionList.setAdapter(adapter);
    }

    private void loadStreams() {
        if (null != videoInfo && presenter != null) {
            presenter.loadStreams(videoInfo);
        }
    }
}
