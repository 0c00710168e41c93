/*
 * Shows two gift rankings for one room, a weekly list and a total list, each in its own tab with a
 * load panel that is inflated only when first needed. The presenter receives roomId on every
 * request: loadGifts when the view is created, loadMoreGifts when the weekly tab or its retry
 * panel is tapped, and refreshGifts for the total tab or its retry panel. Results come back
 * through showGiftList for the weekly list and appendGiftList for the total list. In both, a null
 * list shows the error panel, an empty list shows the empty message, and any other list fills the
 * matching adapter.
 */
package com.pridatra.videoliveplatform.pgc.common.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.gift.GiftRankAdapter;
import com.pridatra.videoliveplatform.model.room.GiftRankItem;
import com.pridatra.videoliveplatform.pgc.common.contract.GiftListContract;
import com.pridatra.videoliveplatform.pgc.common.model.RankUser;
import com.pridatra.videoliveplatform.pgc.common.presenter.GiftRankPresenter;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpFragment;
import tv.panda.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class PGCGiftRankFragment extends MvpFragment implements GiftListContract.GiftListView {

    /**
     * Set only by newInstance and passed unchanged to every presenter request; it is not stored in
     * the fragment arguments.
     */
    private String roomId;

    /**
     * Also used to find the two ViewStubs for the load panels, so it must be set before any
     * show*Error or show*Empty call.
     */
    private View rootView;
    private FrameLayout weekTabButton;
    private FrameLayout totalTabButton;

    private View weekLayout;
    private View totalLayout;

    protected TextView weekTitleText;
    protected TextView totalTitleText;

    protected ListView weekListView;
    protected ListView totalListView;

    protected GiftRankAdapter weekAdapter;
    protected GiftRankAdapter totalAdapter;

    /**
     * These stay null until ensureWeekLoadView inflates the stub, so code that skips that method
     * must null-check weekLoadView first, as hideWeekError does.
     */
    private View weekLoadView;
    private View weekLoadingView;
    private View weekLoadErrorView;

    private TextView weekErrorText;
    private TextView weekErrorHintText;

    private View totalLoadView;
    private View totalLoadingView;

    private View totalLoadErrorView;

    private TextView totalErrorText;
    private TextView totalErrorHintText;
    // when set, both load errors are shown once the view has been created
    private boolean pendingError = false;

    /**
     * Delegating to newPresenter lets a subclass swap the presenter by overriding that one method.
     */
    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return newPresenter();
    }

    public static PGCGiftRankFragment newInstance(String roomId) {
        PGCGiftRankFragment fragment = new PGCGiftRankFragment();
        fragment.roomId = roomId;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the first inflated tree when the view is recreated means bindViews and its click
        // listeners run only once; passing false leaves attaching the tree to the fragment
        // machinery.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.room_fragment_gift_rank, container, false);
            bindViews(rootView);
        }
        return rootView;
    }

    /**
     * Subclasses that override this to bind more views should call through, because the tab
     * handlers and the show/hide methods rely on these fields.
     */
    protected void bindViews(View container) {
        weekTabButton = (FrameLayout) container.findViewById(R.id.gift_rank_btn_week);
        totalTabButton = (FrameLayout) container.findViewById(R.id.gift_rank_btn_total);
        weekLayout = container.findViewById(R.id.gift_rank_week_layout);
        totalLayout = container.findViewById(R.id.gift_rank_total_layout);

        weekTitleText = (TextView) container.findViewById(R.id.gift_rank_text_week);
        totalTitleText = (TextView) container.findViewById(R.id.gift_rank_text_total);

        weekListView = (ListView) container.findViewById(R.id.gift_rank_week_list);
        totalListView = (ListView) container.findViewById(R.id.gift_rank_total_list);

        // Each tap makes a new request as well as switching panels, so tapping an already selected
        // tab still reloads the weekly data.
        weekTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekLayout.setVisibility(View.VISIBLE);
                totalLayout.setVisibility(View.GONE);
                weekTabButton.setSelected(true);
                totalTabButton.setSelected(false);
                ((GiftListContract.GiftListPresenter) getPresenter()).loadMoreGifts(roomId);
            }
        });
        // Does the same as the weekly tab handler with the roles swapped, but requests with
        // refreshGifts.
        totalTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekLayout.setVisibility(View.GONE);
                totalLayout.setVisibility(View.VISIBLE);
                weekTabButton.setSelected(false);
                totalTabButton.setSelected(true);
                ((GiftListContract.GiftListPresenter) getPresenter()).refreshGifts(roomId);
            }
        });

        weekTabButton.setSelected(true);
        totalTabButton.setSelected(false);
        // The default getTabTitles returns null, which leaves the texts from the layout untouched.
        setTabTitles(weekTitleText, totalTitleText, getTabTitles());
    }

    /**
     * Empty entries keep the existing text. For example, {"A"} sets only the weekly title, {"",
     * "B"} keeps the weekly title and sets the total title to B, and an empty array or a null
     * argument changes nothing.
     */
    private void setTabTitles(TextView weekText, TextView totalText, String[] tabTitles) {
        if (tabTitles == null || weekText == null || totalText == null) {
            return;
        }
        if (tabTitles.length == 1 && !TextUtils.isEmpty(tabTitles[0])) {
            weekText.setText(tabTitles[0]);
        } else if (tabTitles.length >= 2) {
            if (!TextUtils.isEmpty(tabTitles[0])) {
                weekText.setText(tabTitles[0]);
            }
            if (!TextUtils.isEmpty(tabTitles[1])) {
                totalText.setText(tabTitles[1]);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((GiftListContract.GiftListPresenter) getPresenter()).loadGifts(roomId);

        // The flag is cleared before posting, so each set produces one display of the panels.
        if (pendingError) {
            pendingError = false;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showEmpty();
                    hideLoading();
                }
            });
        }
    }

    /**
     * Public and non-final so a subclass can return another GiftListPresenter; appContext comes
     * from the superclass.
     */
    @NonNull
    public GiftListContract.GiftListPresenter newPresenter() {
        return new GiftRankPresenter(appContext);
    }

    @Override
    public void showGiftList(List<RankUser> weeklyRankData) {
        // The adapter is created on first use and then reused. A null list counts as a failed
        // load, while an empty list shows the empty message instead of the error.
        if (weeklyRankData != null) {
            if (weekAdapter == null) {
                weekAdapter = new GiftRankAdapter(getContext());
            }
            if (weeklyRankData.size() > 0) {
                hideWeekError();
                weekAdapter.setRankData(convertRankList(weeklyRankData));
                // Setting the adapter on every update also covers the first call, when the list
                // has no adapter yet.
                weekListView.setAdapter(weekAdapter);
                weekListView.setVisibility(View.VISIBLE);
            } else {
                showWeekEmpty();
            }
        } else {
            showWeekError();
        }
    }

    /**
     * Uses the same flow as showGiftList, applied to the total list, its adapter and its load
     * panel.
     */
    @Override
    public void appendGiftList(List<RankUser> totalRankData) {
        if (totalRankData != null) {
            if (totalAdapter == null) {
                totalAdapter = new GiftRankAdapter(getContext());
            }
            if (totalRankData.size() > 0) {
                hideTotalError();
                totalAdapter.setRankData(convertRankList(totalRankData));
                totalListView.setAdapter(totalAdapter);
                totalListView.setVisibility(View.VISIBLE);
            } else {
                showTotalEmpty();
            }
        } else {
            showTotalError();
        }
    }

    @Override
    public void showEmpty() {
        showWeekError();
    }

    @Override
    public void hideLoading() {
        showTotalError();
    }

    private void ensureWeekLoadView() {
        // An inflated ViewStub removes itself from the hierarchy, so a second lookup of its id
        // would return null; this check makes sure inflation happens only once. The panel and its
        // spinner both start hidden.
        if (weekLoadView == null) {
            weekLoadView = ((ViewStub) rootView.findViewById(R.id.loadview_week)).inflate();
            weekLoadView.setVisibility(View.GONE);
            weekLoadingView = weekLoadView.findViewById(R.id.loading);
            weekLoadingView.setVisibility(View.GONE);

            weekErrorText = (TextView) weekLoadView.findViewById(R.id.load_error_txt1);
            weekErrorHintText = (TextView) weekLoadView.findViewById(R.id.load_error_txt2);
            weekLoadErrorView = weekLoadView.findViewById(R.id.loaderror);
            // Retry acts only while the panel is visible; it hides the panel and requests again
            // with loadMoreGifts, as the weekly tab does.
            weekLoadErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (weekLoadView.getVisibility() == View.VISIBLE) {
                        hideWeekError();
                        ((GiftListContract.GiftListPresenter) getPresenter()).loadMoreGifts(roomId);
                    }
                }
            });

            ImageView ivLoadErr = (ImageView) weekLoadView.findViewById(R.id.load_error_img);
            // The error image gets 20dp, converted to pixels for the screen density, above and
            // below it and is centred horizontally; these params replace the ones set by the
            // inflated layout.
            int margin = DisplayUtils.dip2px(getContext(), 20.0F);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, margin, 0, margin);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            ivLoadErr.setLayoutParams(lp);
        }
    }

    /**
     * Resets the message to the generic error text each time, because showWeekEmpty may have
     * replaced it; the hint line's visibility is not changed here.
     */
    protected void showWeekError() {
        ensureWeekLoadView();
        weekErrorText.setText(R.string.panda_error);
        weekLoadView.setVisibility(View.VISIBLE);
        weekLoadErrorView.setVisibility(View.VISIBLE);
        weekListView.setVisibility(View.GONE);
    }

    /**
     * The null guard covers the case where no error was ever shown and the stub is still
     * uninflated; list visibility is left to the caller.
     */
    protected void hideWeekError() {
        if (weekLoadView != null) {
            weekLoadView.setVisibility(View.GONE);
            weekLoadErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters here: showWeekError sets the error text first, then this overwrites it with
     * the empty message and hides the hint line.
     */
    protected void showWeekEmpty() {
        showWeekError();
        weekErrorText.setText(R.string.load_empty);
        weekErrorHintText.setVisibility(View.GONE);
    }

    /**
     * Uses the same one-time lazy inflation as ensureWeekLoadView for the total panel; its retry
     * requests with refreshGifts.
     */
    protected void ensureTotalLoadView() {
        if (totalLoadView == null) {
            totalLoadView = ((ViewStub) rootView.findViewById(R.id.loadview_total)).inflate();
            totalLoadView.setVisibility(View.GONE);
            totalLoadingView = totalLoadView.findViewById(R.id.loading);
            totalLoadingView.setVisibility(View.GONE);

            totalErrorText = (TextView) totalLoadView.findViewById(R.id.load_error_txt1);
            totalErrorHintText = (TextView) totalLoadView.findViewById(R.id.load_error_txt2);
            totalLoadErrorView = totalLoadView.findViewById(R.id.loaderror);
            totalLoadErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (totalLoadView.getVisibility() == View.VISIBLE) {
                        hideTotalError();
                        ((GiftListContract.GiftListPresenter) getPresenter()).refreshGifts(roomId);
                    }
                }
            });

            ImageView loaderror_img = (ImageView) totalLoadView.findViewById(R.id.load_error_img);
            int margin = DisplayUtils.dip2px(getContext(), 20.0F);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, margin, 0, margin);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            loaderror_img.setLayoutParams(lp);
        }
    }

    protected void showTotalError() {
        ensureTotalLoadView();
        totalErrorText.setText(R.string.panda_error);
        totalLoadView.setVisibility(View.VISIBLE);
        totalLoadErrorView.setVisibility(View.VISIBLE);
        totalListView.setVisibility(View.GONE);
    }

    protected void hideTotalError() {
        if (totalLoadView != null) {
            totalLoadView.setVisibility(View.GONE);
            totalLoadErrorView.setVisibility(View.GONE);
        }
    }

    protected void showTotalEmpty() {
        showTotalError();
        totalErrorText.setText(R.string.load_empty);
        totalErrorHintText.setVisibility(View.GONE);
    }

    /**
     * Copies non-null entries in order into a list presized to the input; RankUser items are added
     * as GiftRankItem with no conversion. For example, [a, null, b] becomes [a, b]. The input must
     * not be null, which both callers check first.
     */
    private List<GiftRankItem> convertRankList(List<RankUser> pgcGiftRankItem) {
        List<GiftRankItem> rankList = new ArrayList<>(pgcGiftRankItem.size());
        for (RankUser item : pgcGiftRankItem) {
            if (item != null) {
                rankList.add(item);
            }
        }
        return rankList;
    }

    /**
     * @return item 0 礼物周榜, item 1 礼物总榜
     */
    public String[] getTabTitles() {
        // Subclasses return an array here to replace the layout titles.
        return null;
    }
}
