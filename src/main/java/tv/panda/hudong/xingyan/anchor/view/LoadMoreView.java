package tv.panda.hudong.xingyan.anchor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.hudong.library.utils.Utils;
import tv.panda.hudong.xingyan.R;

/**
 * Footer for paged lists. The show and hide methods rely on the text view inflated in the
 * constructor.
 */
public class LoadMoreView extends RelativeLayout {
    private TextView loadMoreText;

    public LoadMoreView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.xy_anchor_view_load_more, this, true);
        loadMoreText = (TextView) findViewById(R.id.tv_load_more);
    }

    public void showLoadMore() {
        ViewGroup.LayoutParams layoutParams = loadMoreText.getLayoutParams();
        // Grows the footer to 60dp while more data loads.
        layoutParams.height = Utils.d2p(getContext(), 60);
        loadMoreText.setLayoutParams(layoutParams);
        loadMoreText.setVisibility(VISIBLE);
        loadMoreText.setText(getContext().getString(R.string.xy_anchor_load_more_data));

    }

    public void hideLoadMore() {
        ViewGroup.LayoutParams layoutParams = loadMoreText.getLayoutParams();
        layoutParams.height = Utils.d2p(getContext(), 30);
        loadMoreText.setLayoutParams(layoutParams);
        // INVISIBLE rather than GONE keeps a 30dp spacer at the end of the list.
        loadMoreText.setVisibility(INVISIBLE);
    }
}
