/*
 * Footer row for the playback list. It switches one text view between a 60 dp "no more data"
 * message and a hidden 30 dp placeholder.
 */
package tv.panda.hudong.xingyan.playback.view.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingyan.R;

public class PlaybackLoadMoreLayout extends RelativeLayout {

    private TextView loadMoreText;
    public PlaybackLoadMoreLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.xylist_view_playback_list_load_more,this,true);
        loadMoreText = (TextView) findViewById(R.id.tv_load_more);
    }

    public void showNoMoreData(){
        ViewGroup.LayoutParams layoutParams = loadMoreText.getLayoutParams();
        // Each state sets its own height, so the two calls can alternate in any order.
        layoutParams.height = Utils.d2p(getContext(),60);
        loadMoreText.setLayoutParams(layoutParams);

        loadMoreText.setVisibility(VISIBLE);
        loadMoreText.setText(getContext().getString(R.string.xylist_playback_list_no_more_data));
    }

    public void hideLoadMore(){
        ViewGroup.LayoutParams layoutParams = loadMoreText.getLayoutParams();
        layoutParams.height = Utils.d2p(getContext(),30);
        loadMoreText.setLayoutParams(layoutParams);
        // INVISIBLE rather than GONE, so the footer still reserves 30 dp while hidden.
        loadMoreText.setVisibility(INVISIBLE);
    }

}
