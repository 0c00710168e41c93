/*
 * Shows one user's photo album as a three-column grid of section headers and thumbnails, with
 * pull-to-refresh and paged loading. An AlbumListPresenter for the user id fetches pages and
 * returns them through setListData to showPhotos. showPhotos fills AlbumSectionAdapter and decides
 * whether more pages may load. The page counter is shared by requests and by the error rollback.
 * EventBus messages trigger a reload after a new post or patch totals of loaded photos.
 */
package com.pridatra.videoliveplatform.album.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.album.data.model.Photo;
import com.pridatra.videoliveplatform.album.data.model.PhotoScrollTarget;
import com.pridatra.videoliveplatform.album.data.model.PhotoSectionList;
import com.pridatra.videoliveplatform.album.data.model.SectionPhoto;
import com.pridatra.videoliveplatform.album.data.model.TopicUpdate;
import com.pridatra.videoliveplatform.album.presenter.AlbumListPresenter;
import com.pridatra.videoliveplatform.album.view.activity.AlbumDetailActivity;
import com.pridatra.videoliveplatform.album.view.adapter.AlbumSectionAdapter;
import com.pridatra.videoliveplatform.album.view.layout.AlbumHeaderLayout;
import com.pridatra.videoliveplatform.discovery.view.fragment.BaseMvpFragmentWithLoadStatus;
import com.pridatra.videoliveplatform.model.RbiCode;

import de.greenrobot.event.EventBus;

import java.util.List;

import tv.panda.core.mvp.model.ListModel2;
import tv.panda.core.mvp.presenter.MvpListPresenter;
import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.list.MvpListView;

/**
 * @Description 相册照片列表界面（图片墙）
 */

public class PhotosListFragment extends BaseMvpFragmentWithLoadStatus implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener
, MvpListView<ListModel2>
{

    private static final String ARG_RID = "ARG_RID";
    private static final String ARG_NICKNAME = "ARG_NICKNAME";
    private String rid = "";
    private String nickname = "";

    private AlbumSectionAdapter adapter;
    private View contentView;
    private AlbumHeaderLayout headerLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Page number of the latest request. Load-more advances it before asking, and a failed
     * load-more steps it back.
     */
    private int page = 1;
    /**
     * Only the TopicUpdate handler sets this, to the adapter's own flat list, and onDestroy clears
     * it. When set, item clicks pass it to the viewer.
     */
    private List<Photo> photos;

    @Override
    public MvpPresenter createPresenter() {
        return createPhotosPresenter();
    }

    @Override
    public void setListData(ListModel2 data, boolean isFirstPage) {
        showPhotos((PhotoSectionList) data, isFirstPage);
    }

    public static Fragment newInstance(String rid, String nickname) {
        PhotosListFragment fragment = new PhotosListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_RID, rid);
        args.putString(ARG_NICKNAME, nickname);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            rid = getArguments().getString(ARG_RID);
            nickname = getArguments().getString(ARG_NICKNAME);
        }
        // Registration here pairs with unregister in onDestroy, so both onEventMainThread handlers
        // receive events for the fragment's whole life.
        EventBus.getDefault().register(this);
        if (!TextUtils.isEmpty(rid)) {// 主播id
            appContext.getStatisticService().report(appContext, rid, RbiCode.ACTION_HOSTALBUM_SHOW);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation. It is detached from its old parent
        // first because a view that already has a parent cannot be added to another, and initViews
        // runs only once.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        } else {
            contentView = inflater.inflate(R.layout.fragment_photos_list, container, false);
            initViews(contentView);
        }
        return contentView;
    }

    private void initViews(View rootView) {
        initStubViews(rootView);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new AlbumSectionAdapter(R.layout.row_album_section_item, R.layout.row_album_section_header, null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position < 0 || position > PhotosListFragment.this.adapter.getItemCount() - 1) return;
                SectionPhoto sectionPhoto = (SectionPhoto) PhotosListFragment.this.adapter.getItem(position);
                if (sectionPhoto.isHeader || sectionPhoto.t==null) return;
                sectionPhoto = (SectionPhoto) PhotosListFragment.this.adapter.getData().get(position);
                Photo photo = sectionPhoto.t;
                List<Photo> photos = PhotosListFragment.this.adapter.getPhotos();
                // The viewer index is the position, in the flat photo list, of the entry with this
                // topic id. The loop does not stop at a match, so the last match wins. Example:
                // cells header, A, B, header, C give C index 2.
                int index = 0;
                for (int i = 0, count = photos.size(); i < count; i++) {
                    if (photo.topicid.equals(photos.get(i).topicid)) {
                        index = i;
                    }
                }
                if(PhotosListFragment.this.photos!=null) {
                    photos = PhotosListFragment.this.photos;
                }
                AlbumDetailActivity.startWithPhotos(getActivity(), photos, index, rid);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this, recyclerView);
        adapter.loadMoreComplete();

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimaryDark);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void inflateEmptyView() {
        super.inflateEmptyView();
        TextView textViewHint = (TextView) emptyView.findViewById(R.id.tv_hint);
        // For the signed-in user's own album, the nickname field is overwritten with a
        // second-person word, which also affects any later use of nickname.
        if (String.valueOf(appContext.getAccountService().getUserInfo().rid).equals(rid)) {
            nickname = "你"; // 当前登录用户的相册
        }
        textViewHint.setText(getString(R.string.album_host_album_empty, nickname));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadPhotos(true);
    }

    public MvpListPresenter createPhotosPresenter() {
        return new AlbumListPresenter(appContext, rid);
    }


    @Override
    public void onRefresh() {
        loadPhotos(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Example: after page 2 has loaded, this asks for page 3. If that request fails,
        // showLoadError sets the counter back to 2, so the next attempt retries page 3.
        page += 1;
        ((MvpListPresenter) getPresenter()).loadMore(page);// 加载下一页的数据
    }

    @Override
    public void showLoading(boolean clickLoad) {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showLoadError(Throwable e, boolean clickLoad) {
        swipeRefreshLayout.setRefreshing(false);
        hideAllStatus();
        // A failure without a click load counts as a failed page append and keeps the items
        // already shown. A click load shows the full error view instead.
        if (!clickLoad) {
            if (page > 1) {
                page--;
            }
            adapter.loadMoreFail();
        } else {
            showError();
        }
    }

    public void showPhotos(PhotoSectionList result, boolean refresh) {
        swipeRefreshLayout.setRefreshing(false);
        hideAllStatus();
        if (refresh) {// 刷新
            // The header view is added only once, on the first refresh that returns entries, but
            // it is rebound on every refresh while it exists.
            if (result.items.size() > 0 && adapter.getHeaderLayoutCount() == 0) {// 添加头布局
                headerLayout = new AlbumHeaderLayout(getContext());
                adapter.addHeaderView(headerLayout);
            }
            if (headerLayout != null) {
                headerLayout.bind(result.userInfo, result.getTotalCount());
            }
            adapter.setNewData(result.items);// 设置新的照片数据

            if (adapter.getPhotoCount() <= 0 || result.getTotalCount() <= 0) {
                showEmpty();
            }
        } else {// 加载更多
            adapter.addData(result.items);// 加载更多
        }
        // Only photo entries are counted, not headers. Paging continues while loaded photos are
        // fewer than the total and the result was a refresh or added items. An empty page ends
        // paging even if the total was not reached. Example: total 50 with 30 loaded continues,
        // and total 50 with 50 loaded ends.
        if (result.getTotalCount() > adapter.getPhotoCount() && (refresh || result.items.size() != 0)) {// 加载下一页
            adapter.loadMoreComplete();
        } else {// 加载完毕
            adapter.loadMoreEnd();
        }
    }

    public void loadPhotos(boolean refresh) {
        // Every call restarts paging from page 1, whatever the argument.
        page = 1;
        ((MvpListPresenter) getPresenter()).refresh(page);
    }

    /**
     * EventBus delivers onEventMainThread handlers on the main thread. PublishPhotosActivity posts
     * this event after a publish, and only a list for the same user id reacts.
     */
    public void onEventMainThread(PhotoScrollTarget target) {
        if (rid.equals(target.posterRid)) {
            if (target.scrollToTop) {
                recyclerView.scrollToPosition(0);
            }
            loadPhotos(true);
        }
    }

    /**
     * Photos are patched in place through the adapter's list. updateBamboo decides whether total
     * goes to bamboo or to comment_total, and in the latter case the display string is rebuilt.
     */
    public void onEventMainThread(TopicUpdate update) {
        if (!TextUtils.isEmpty(update.topicId)) {
            photos = adapter.getPhotos();
            for (Photo photo : photos) {
                if (photo.topicid.equals(update.topicId)) {
                    if (!update.updateBamboo) {
                        photo.comment_total = update.total;
                        photo.updateCommentTotalStr();
                    } else {
                        photo.bamboo = update.total;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        photos = null;
        super.onDestroy();
    }
}
