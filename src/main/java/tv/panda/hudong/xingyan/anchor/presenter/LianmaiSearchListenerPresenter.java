/*
 * Reacts to list events on the lianmai search screen and drives an AnchorRefreshView. Swipe
 * refresh and the keyboard search action both set loadState to 4 and call refreshData; onScrolled
 * picks showEmpty or hideLoading from the item count, and any scroll that is not idle hides the
 * empty view. A click on tv_cancel calls showLoading. Once loadState leaves 0 nothing in this
 * class sets it back, so the hideLoading branch runs at most once per instance.
 */
package tv.panda.hudong.xingyan.anchor.presenter;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import javax.inject.Inject;

import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.anchor.view.AnchorRefreshView;

public class LianmaiSearchListenerPresenter extends RecyclerView.OnScrollListener implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, TextView.OnEditorActionListener {

    private AnchorRefreshView view;

    /**
     * States set here are 0 at start, 1 after the end is reached, 2 after a list of six or fewer
     * items is seen, and 4 after a refresh or search; 1, 2 and 4 all block the hideLoading branch.
     */
    private int loadState = 0; //0 可加载 1 加载中 2 加载出错 4刷新数据 则不拉取
    @Inject
    LianmaiSearchListenerPresenter() {
    }

    @Override
    public void onRefresh() {
        if(view!=null){
            lockLoading();
            view.refreshData();
        }
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean isSearchAction=false;

        // Only the IME search action is consumed; returning false for other actions, or when no
        // view is attached, lets the TextView apply its default handling.
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            if(this.view!=null){
                lockLoading();
                this.view.refreshData();
                this.view.hideEmpty();

                isSearchAction=true;
            }
        }
        return isSearchAction;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (view == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Uses the last completely visible row, so a partly shown last row does not count, and it
        // is -1 when no row is fully on screen.
        int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        // Six or fewer items count as an empty page on every scroll callback. Example: with 5
        // items state becomes 2 and showEmpty runs; if the list later grows to 10 and row 9 comes
        // into full view, state 2 still blocks hideLoading.
        if (layoutManager.getItemCount() <= 6) {
            loadState=2;//显示空布局
            view.showEmpty();
        } else if (layoutManager.getItemCount() > 6 && lastItemPosition == layoutManager.getItemCount() - 1
                && loadState != 1
                && loadState != 2
                && loadState != 4) {
            //只加载一次
            loadState=1;
            view.hideLoading();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int state) {
        super.onScrollStateChanged(recyclerView, state);
        // Dragging and settling both hide the empty view; the super call keeps the base class
        // behaviour.
        if (state != RecyclerView.SCROLL_STATE_IDLE && view != null) {
            view.hideEmpty();
        }
    }
    /**
     * Marks a refresh or search in progress, which keeps onScrolled from calling hideLoading.
     */
    private void lockLoading(){
        loadState=4;
    }

    @Override
    public void onClick(View v) {
        // Unlike the other callbacks, this one does not check view for null.
        if (v.getId() == R.id.tv_cancel) {
            view.showLoading();
        }
    }
}
