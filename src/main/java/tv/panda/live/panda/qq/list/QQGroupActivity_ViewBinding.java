/*
 * Binds the QQ group list screen: the recycler view, an optional pull-to-refresh container, an
 * empty-state image, an error layout and a reload text. The empty image and the reload text send
 * debounced clicks to the activity's onClick, so tapping either one can trigger the same handling.
 * The error layout and recycler view are only assigned.
 */
package tv.panda.live.panda.qq.list;

import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.panda.R;

public class QQGroupActivity_ViewBinding implements Unbinder {
    private QQGroupActivity target;
    private View emptyView;
    private View reloadView;

    @UiThread
    public QQGroupActivity_ViewBinding(QQGroupActivity target, View source) {
        this.target = target;
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_qq_group_list, "field 'mRecyclerView'", RecyclerView.class);
        // This lookup is optional, unlike the others, so mSwipeRefreshLayout is left null when the
        // layout has no view with that id, and callers have to check for null.
        target.mSwipeRefreshLayout = Utils.findOptionalViewAsType(source, R.id.xy_swipe_qq_group_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        View view = Utils.findRequiredView(source, R.id.iv_qq_group_list_empty, "field 'mIvEmpty'");

        target.mIvEmpty = Utils.castView(view, R.id.iv_qq_group_list_empty, "field 'mIvEmpty'", SimpleDraweeView.class);
        emptyView = view;
        // The empty-state image is clickable, so it can serve as a retry target alongside the
        // reload text.
        emptyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        // Assigned without a listener; only the reload text inside it is clickable.
        target.mLLErrorLayout = Utils.findRequiredViewAsType(source, R.id.ll_qq_group_list_error, "field 'mLLErrorLayout'", LinearLayout.class);


        view = Utils.findRequiredView(source, R.id.tv_qq_group_reload, "field 'mTvReload'");
        target.mTvReload = Utils.castView(view, R.id.tv_qq_group_reload, "field 'mTvReload'", TextView.class);
        reloadView = view;
        // Goes through the same onClick as the empty image, so that handler decides what each view
        // does by comparing the view passed in.
        reloadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

    }

    @Override
    public void unbind() {
    }
}
