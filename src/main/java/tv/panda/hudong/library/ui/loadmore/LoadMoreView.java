/*
 * A list footer that inflates its own layout and switches one text view between a loading state
 * and an all-loaded state; every constructor calls initView, so tvLoadMore is set before load or
 * loadNoMore can run.
 */
package tv.panda.hudong.library.ui.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.utils.Utils;

/**
 * 加载更多
 */

public class LoadMoreView extends RelativeLayout {

    private TextView tvLoadMore;

    public LoadMoreView(Context context) {
        super(context);
        initView();

    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.hd_view_load_more, this, true);
        tvLoadMore = (TextView) findViewById(R.id.tv_load_more);
    }

    //正在加载更多
    public void load(){
        ViewGroup.LayoutParams params = tvLoadMore.getLayoutParams();
        // The loading row gets its height from Utils.d2p for 60, twice the 30 that loadNoMore
        // uses.
        params.height = Utils.d2p(getContext(),60);

        tvLoadMore.setLayoutParams(params);
        tvLoadMore.setVisibility(VISIBLE);
        tvLoadMore.setText(getContext().getString(R.string.hd_list_load_more_data));
    }

    //已经加载所有数据
    public void loadNoMore(){
        ViewGroup.LayoutParams params = tvLoadMore.getLayoutParams();
        params.height = Utils.d2p(getContext(),30);

        tvLoadMore.setLayoutParams(params);
        // INVISIBLE rather than GONE keeps the 30-high row in the layout as blank space under the
        // list.
        tvLoadMore.setVisibility(INVISIBLE);
    }

}
