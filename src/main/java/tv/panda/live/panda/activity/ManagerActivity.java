/*
 * Shows two paged lists fetched through RoomBiz: users holding a room role and users who are
 * muted. They sit behind two tabs that share one loading, empty and error overlay. Each list keeps
 * its own flags for loading, result, refresh mode, next page and server total. The pull-refresh,
 * push-load-more and reload handlers set those flags and call loadRoles or loadForbidList, whose
 * callbacks fill the adapter and then call onLoadResult to redraw whichever tab currentTab
 * selects. Row actions from ManagerAdapter come back through onRemoveManager and onUnmute, which
 * send a removal request and drop the row by uid on success.
 */
package tv.panda.live.panda.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import tv.panda.live.biz.room.RoomBiz;
import tv.panda.live.panda.R;
import tv.panda.live.panda.activity.adapter.ManagerAdapter;
import tv.panda.live.panda.view.SuperSwipeRefreshLayout;
import tv.panda.live.view.BaseActivity;
import tv.panda.stream.LiveStreamManager;

/**
 * 房管管理
 * <p/>
 * 分两页 一页显示房管身份用户  一页显示被禁言用户
 */
public class ManagerActivity extends BaseActivity implements ManagerAdapter.RoomActionListener {

    private RecyclerView roleRecycler;
    private RecyclerView forbidRecycler;


    private SuperSwipeRefreshLayout roleSwipeLayout;
    private SuperSwipeRefreshLayout forbidSwipeLayout;

    private TextView roleTabText;
    private FrameLayout roleTabLine;

    private TextView forbidTabText;
    private FrameLayout forbidTabLine;

    private LinearLayout forbidTab;
    private LinearLayout roleTab;

    private FrameLayout loadingView;
    private TextView loadingText;
    private ImageView reloadButton;

    // 0: 房管页, 1: 禁言页
    private int currentTab = 0;

    /**
     * Outcome of the last muted-list request, written only by onLoadResult; onLoadResult only ever
     * sets one of the pair true, so both false means no result has been recorded yet.
     */
    private boolean forbidLoadSucceed = false;
    private boolean forbidNetError = false;

    private boolean roleLoadSucceed = false;
    private boolean roleNetError = false;

    /**
     * Server-reported totals, stored only when a response carries rows; load-more sends no request
     * once the adapter holds at least this many rows.
     */
    private int roleTotal;
    private int forbidTotal;

    /**
     * Next page to request on load-more; refresh paths reset it to 0, and every successful
     * response adds one, so after a refresh of page 0 it reads 1.
     */
    private int rolePageNo;
    private int forbidPageNo;

    /**
     * Guards in the pull and push handlers so a second request for the same list is not started
     * while one is in flight.
     */
    private boolean roleLoading = false;
    private boolean forbidLoading = false;

    /**
     * True means the next request asks for page 0 and clears the adapter on success; false means
     * load-more, which appends.
     */
    private boolean roleRefresh = true;
    private boolean forbidRefresh = true;

    /**
     * The second constructor argument is true for the role list and false for the muted list; both
     * report row actions back to this activity as the listener.
     */
    ManagerAdapter roleAdapter;
    ManagerAdapter forbidAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libpanda_activity_manager);

        // Adapters must exist before initViews, which attaches them to the recyclers and starts
        // both loads.
        roleAdapter = new ManagerAdapter(this, true, this);
        forbidAdapter = new ManagerAdapter(this, false, this);

        initViews();

    }

    /**
     * Marks the role tab as selected, then picks one overlay state in priority order: loading,
     * loaded, network error, otherwise the empty message. The last branch is reached only while no
     * result has been recorded for this list.
     */
    private void showRoleState() {
        roleTabText.setTextColor(ContextCompat.getColor(getApplicationContext(),
                R.color.pl_libutil_tabs_item_text_selected_color));
        roleTabLine.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                R.color.pl_libutil_tabs_item_text_selected_color));

        forbidTabText.setTextColor(ContextCompat.getColor(getApplicationContext(),
                R.color.pl_libutil_tabs_item_text_unselected_color));
        forbidTabLine.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                R.color.pl_libutil_transparent_color));

        if (roleLoading) {
            loadingView.setVisibility(View.VISIBLE);
            loadingText.setText("加载中...");
            reloadButton.setVisibility(View.GONE);
            // Both swipe layouts share one area, so the one not in use is hidden in every branch.
            roleSwipeLayout.setVisibility(View.INVISIBLE);
            forbidSwipeLayout.setVisibility(View.INVISIBLE);
        } else if (roleLoadSucceed) {
            roleSwipeLayout.setVisibility(View.VISIBLE);
            forbidSwipeLayout.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.GONE);
        } else if (roleNetError) {
            loadingView.setVisibility(View.VISIBLE);
            loadingText.setText("网络状况不佳，请重新加载");
            reloadButton.setVisibility(View.VISIBLE);
            roleSwipeLayout.setVisibility(View.INVISIBLE);
            forbidSwipeLayout.setVisibility(View.INVISIBLE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingText.setText("暂时还没有房管哦");
            reloadButton.setVisibility(View.GONE);
            roleSwipeLayout.setVisibility(View.INVISIBLE);
            forbidSwipeLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mirror of showRoleState for the muted tab, reading the forbid flags and showing
     * forbidSwipeLayout when loaded.
     */
    private void showForbidState() {
        roleTabText.setTextColor(ContextCompat.getColor(getApplicationContext(),
                R.color.pl_libutil_tabs_item_text_unselected_color));
        roleTabLine.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                R.color.pl_libutil_transparent_color));

        forbidTabText.setTextColor(ContextCompat.getColor(getApplicationContext(),
                R.color.pl_libutil_tabs_item_text_selected_color));
        forbidTabLine.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                R.color.pl_libutil_tabs_item_text_selected_color));

        if (forbidLoading) {
            loadingView.setVisibility(View.VISIBLE);
            loadingText.setText("加载中...");
            reloadButton.setVisibility(View.GONE);
            roleSwipeLayout.setVisibility(View.GONE);
            forbidSwipeLayout.setVisibility(View.INVISIBLE);
        } else if (forbidLoadSucceed) {
            roleSwipeLayout.setVisibility(View.GONE);
            forbidSwipeLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        } else if (forbidNetError) {
            loadingView.setVisibility(View.VISIBLE);
            loadingText.setText("网络状况不佳，请重新加载");
            reloadButton.setVisibility(View.VISIBLE);
            roleSwipeLayout.setVisibility(View.INVISIBLE);
            forbidSwipeLayout.setVisibility(View.INVISIBLE);
        } else {
            loadingView.setVisibility(View.VISIBLE);
            loadingText.setText("暂时还没有禁言的用户哦");
            reloadButton.setVisibility(View.GONE);
            roleSwipeLayout.setVisibility(View.INVISIBLE);
            forbidSwipeLayout.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Binds views, attaches adapters, wires the tab, swipe and reload handlers, then fetches both
     * lists.
     */
    private void initViews() {

        roleSwipeLayout = (SuperSwipeRefreshLayout) findViewById(R.id.fangguanswipe);
        forbidSwipeLayout = (SuperSwipeRefreshLayout) findViewById(R.id.jinyanswipe);
        roleRecycler = (RecyclerView) findViewById(R.id.fangguanrecycler);
        forbidRecycler = (RecyclerView) findViewById(R.id.jinyanrecycle);
        roleTabText = (TextView) findViewById(R.id.fangguantext);
        forbidTabText = (TextView) findViewById(R.id.jinyantext);
        roleTabLine = (FrameLayout) findViewById(R.id.fangguanline);
        forbidTabLine = (FrameLayout) findViewById(R.id.jinyanline);
        forbidTab = (LinearLayout) findViewById(R.id.jinyan);
        roleTab = (LinearLayout) findViewById(R.id.fangguan);
        loadingView = (FrameLayout) findViewById(R.id.loadingview);
        loadingText = (TextView) findViewById(R.id.loading_text);


        reloadButton = (ImageView) findViewById(R.id.reload);

        forbidRecycler.setLayoutManager(new LinearLayoutManager(this));
        roleRecycler.setLayoutManager(new LinearLayoutManager(this));
        roleRecycler.setAdapter(roleAdapter);
        forbidRecycler.setAdapter(forbidAdapter);

        // Switching tabs only changes currentTab and redraws from the stored flags; no request is
        // made.
        roleTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 切换为房管状态
                currentTab = 0;

                showRoleState();
            }
        });

        forbidTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 切换为禁言状态
                currentTab = 1;

                showForbidState();
            }
        });


        // Pull-down restarts the role list from page 0; ignored while a role request is running.
        roleSwipeLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                if (!roleLoading) {
                    roleRefresh = true;
                    roleLoading = true;
                    rolePageNo = 0;
                    loadRoles();
                }
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onEnable(boolean enable) {

            }
        });

        roleSwipeLayout.setTargetScrollWithLayout(false);

        // Push-up asks for the next role page without resetting rolePageNo; loadRoles itself
        // decides whether any page is left.
        roleSwipeLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onRefresh() {
                if (!roleLoading) {
                    roleRefresh = false;
                    roleLoading = true;
                    loadRoles();
                }
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onEnable(boolean enable) {

            }
        });


        forbidSwipeLayout.setTargetScrollWithLayout(false);

        // Same pull and push wiring as the role list, applied to the muted list and its forbid
        // fields.
        forbidSwipeLayout.setOnPullRefreshListener(new SuperSwipeRefreshLayout.OnPullRefreshListener() {
            @Override
            public void onRefresh() {

                if (!forbidLoading) {
                    forbidRefresh = true;
                    forbidLoading = true;
                    forbidPageNo = 0;
                    loadForbidList();

                }
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onEnable(boolean enable) {

            }
        });

        forbidSwipeLayout.setOnPushLoadMoreListener(new SuperSwipeRefreshLayout.OnPushLoadMoreListener() {
            @Override
            public void onRefresh() {

                if (!forbidLoading) {
                    forbidRefresh = false;
                    forbidLoading = true;
                    loadForbidList();
                }
            }

            @Override
            public void onPullDistance(int distance) {

            }

            @Override
            public void onEnable(boolean enable) {

            }
        });

        // Retries only the list of the tab now shown, from page 0, replacing its rows when the
        // answer arrives.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                reloadButton.setVisibility(View.GONE);
                // The overlay stays visible with this text until the callback redraws through
                // onLoadResult.
                loadingText.setText("加载中...");

                if (currentTab == 0) {
                    // 房管
                    roleRefresh = true;
                    rolePageNo = 0;

                    loadRoles();
                } else {
                    // 禁言

                    forbidRefresh = true;
                    forbidPageNo = 0;

                    loadForbidList();

                }

            }
        });

        // roleRefresh and forbidRefresh start true, so both first requests ask for page 0. The
        // overlay is first redrawn when either answer arrives.
        loadRoles();
        loadForbidList();

    }

    /**
     * Stores the outcome for one list, then redraws only the current tab. A role result arriving
     * while the muted tab is shown is kept and appears when the user switches back.
     */
    void onLoadResult(boolean role, boolean succeed, boolean netError) {
        if (role) {
            // 房管
            roleLoadSucceed = succeed;
            roleNetError = netError;
        } else {
            // 禁言
            forbidLoadSucceed = succeed;
            forbidNetError = netError;
        }

        if (currentTab == 0) {
            // 显示房管状态
            showRoleState();
        } else {
            // 显示禁言状态
            showForbidState();
        }
    }


    /**
     * Chooses the page to request: 0 on refresh, else rolePageNo while rows remain. With 40 per
     * page and roleTotal 100: refresh gives 40 rows and rolePageNo 1, load-more page 1 gives 80,
     * page 2 gives 100, and the next load-more finds 100 < 100 false and sends nothing.
     */
    void loadRoles() {
        int pageNo = -1;
        int pageNum = 40;

        if (roleRefresh) {
            pageNo = 0;
        } else {
            // If roleTotal is still 0 because no rows have arrived, load-more never sends a
            // request.
            if (roleAdapter.getItemCount() < roleTotal) pageNo = rolePageNo;
        }

        // With pageNo at -1 no callback runs, so the loading flag and the load-more indicator
        // are reset here.
        if (pageNo == -1) {
            roleLoading = false;
            roleSwipeLayout.setLoadMore(false);
        }
        if (pageNo != -1)
            RoomBiz.getInstance().getRoleList(getApplicationContext(), "roleList", pageNo, pageNum, new RoomBiz.RoleListCallback() {
                @Override
                public void onRoleList(List<RoomBiz.RoleUser> list, int total) {
                    roleLoading = false;

                    roleSwipeLayout.setRefreshing(false);
                    roleSwipeLayout.setLoadMore(false);

                    // Advances on every success, even an empty page.
                    rolePageNo++;
                    if (roleRefresh) {
                        // Clearing waits for the response, so old rows stay on screen during a
                        // refresh and are kept if it fails.
                        roleAdapter.clear();
                    }

                    // An empty response adds nothing and leaves roleTotal at its old value, even
                    // after a refresh has just cleared the adapter.
                    if (total > 0 && list.size() > 0) {
                        roleAdapter.addItems(list);
                        roleTotal = total;
                    }

                    // Reported as success even when no rows came back, so the list view is shown
                    // rather than the empty message.
                    onLoadResult(true, true, false);
                }

                @Override
                public void onFailure(String code, String msg) {
                    roleLoading = false;

                    roleSwipeLayout.setRefreshing(false);
                    roleSwipeLayout.setLoadMore(false);

                    // rolePageNo is not advanced on failure, so the next load-more asks for the
                    // same page again.
                    onLoadResult(true, false, true);
                }
            });
    }

    /**
     * Same paging rules as loadRoles, applied to the muted list with the forbid fields and
     * forbidAdapter.
     */
    void loadForbidList() {
        int pageNo = -1;
        int pageNum = 40;

        if (forbidRefresh) {
            pageNo = 0;
        } else {
            if (forbidAdapter.getItemCount() < forbidTotal) pageNo = forbidPageNo;
        }

        // No request is sent for page -1, so no callback will reset the loading flag and load-more
        // indicator; they are reset here.
        if (pageNo == -1) {
            forbidLoading = false;
            forbidSwipeLayout.setLoadMore(false);
        }
        if (pageNo != -1)
            RoomBiz.getInstance().getForbidList(getApplicationContext(), "forbidList", pageNo, pageNum, new RoomBiz.RoleListCallback() {
                @Override
                public void onRoleList(List<RoomBiz.RoleUser> list, int total) {
                    forbidLoading = false;
                    forbidSwipeLayout.setRefreshing(false);
                    forbidSwipeLayout.setLoadMore(false);

                    // Next load-more page advances on every success, as in loadRoles.
                    forbidPageNo++;
                    if (forbidRefresh) {
                        forbidAdapter.clear();
                    }

                    // Rows and total are stored only for a non-empty page; an empty refresh leaves
                    // forbidTotal as it was.
                    if (total > 0 && list.size() > 0) {
                        forbidAdapter.addItems(list);
                        forbidTotal = total;
                    }

                    onLoadResult(false, true, false);
                }

                @Override
                public void onFailure(String code, String msg) {
                    forbidLoading = false;
                    forbidSwipeLayout.setRefreshing(false);
                    forbidSwipeLayout.setLoadMore(false);
                    // Failure keeps existing rows and forbidPageNo, and onLoadResult shows the
                    // reload button if the muted tab is current.
                    onLoadResult(false, false, true);
                }
            });
    }

    /**
     * Called by roleAdapter for a row action; sends the removal for the current stream's room id.
     * On success a toast is shown and the row with this uid is dropped from the adapter; roleTotal
     * is not changed.
     */
    @Override
    public void onRemoveManager(final String uid) {

        RoomBiz.getInstance().removeRole(getApplicationContext(), "ManagerActivity_removeRole", 60, LiveStreamManager.getInstance().getRoomId(), uid, new RoomBiz.RemoveRoleCallback() {
            @Override
            public void onRemoveRole() {
                Toast.makeText(ManagerActivity.this.getBaseContext(), "取消房管成功！", Toast.LENGTH_LONG).show();
                roleAdapter.removeItem(uid);
            }

            @Override
            public void onFailure(String code, String msg) {
                Toast.makeText(ManagerActivity.this.getBaseContext(), "取消房管失败！", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Called by forbidAdapter; removes the mute for this uid in the current room. Success only
     * drops the row, with no toast; failure shows a toast and keeps the row.
     */
    @Override
    public void onUnmute(final String uid) {
        RoomBiz.getInstance().removeForbid(getApplicationContext(), "ManagerActivity_removeForbid", LiveStreamManager.getInstance().getRoomId(), uid, new RoomBiz.RemoveForbidCallback() {
            @Override
            public void onRemoveForbid() {
                forbidAdapter.removeItem(uid);
            }

            @Override
            public void onFailure(String code, String msg) {
                Toast.makeText(ManagerActivity.this.getBaseContext(), "取消禁言失败！", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume to the Umeng analytics agent; keep it paired with the
        // MobclickAgent.onPause call below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
