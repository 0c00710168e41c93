/*
 * Full-screen, swipeable picture viewer that is opened with a list of picture entries and a start
 * index. The static start method packs both into an Intent, and onCreate reads them back into a
 * pager adapter. The adapter builds one zoomable page view per entry and loads that entry's
 * resolved URI into it. A vertical drag layout fades the background and closes the screen when the
 * drag completes. Selecting a page updates the "n/total" label, and a long press opens a save
 * dialog that shares one subscription set, which onDestroy clears.
 */
package com.pridatra.videoliveplatform.group.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.http.HttpManager;
import com.pridatra.videoliveplatform.group.picture.PictureUtils;
import com.pridatra.videoliveplatform.group.view.widget.PictureBrowsePageView;
import com.pridatra.videoliveplatform.group.view.widget.PictureBrowseViewPager;
import com.pridatra.videoliveplatform.group.view.widget.VerticalDragLayout;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.Serializable;
import java.util.ArrayList;

import rx.subscriptions.CompositeSubscription;

import tv.panda.core.util.Logger;
import tv.panda.network.http.HttpClientFactory;
import tv.panda.uikit.activity.BaseActivity;
import tv.panda.utils.FileUtils;

/**
 * 图片浏览界面
 */

public class PictureBrowseActivity extends BaseActivity {

    private static final String TAG = PictureBrowseActivity.class.getSimpleName();
    /**
     * Entries backing the pager; filled once from the Intent in initPager, and getCount reports
     * its size.
     */
    private final ArrayList<UriInfo> uriInfos = new ArrayList<UriInfo>();
    private PictureBrowseViewPager viewPager;
    private TextView pageIndexText;
    private VerticalDragLayout dragLayout;
    /**
     * Start index from the Intent, assigned only in initPager; onImageLoaded compares each page's
     * position against it.
     */
    private int currentPosition;

    /**
     * Passed to the save dialog so its work can be dropped by the clear() call in onDestroy.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();


    /**
     * The list travels as a Serializable extra, so every UriInfo in it must stay Serializable.
     */
    public static void start(Context context, ArrayList<UriInfo> pictures, int position) {
        Intent starter = new Intent(context, PictureBrowseActivity.class);
        starter.putExtra(KEY_CURRENT_POSTION, position);
        starter.putExtra(KEY_PICTURES, pictures);
        context.startActivity(starter);
    }

    private static final String KEY_PICTURES = "picture_uri_info";
    private static final String KEY_CURRENT_POSTION = "current_position";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campus_picture_browse);
        HttpManager.getInstance(HttpClientFactory.create(this));
        initViews();
        initPager();
        initDragLayout();
    }

    @Override
    protected boolean shouldSetStatusBarColor() {
        return false;
    }

    private void initViews() {
        viewPager = (PictureBrowseViewPager) findViewById(R.id.viewpager);
        dragLayout = (VerticalDragLayout) findViewById(R.id.drag_layout);
        pageIndexText = (TextView) findViewById(R.id.pic_index);
    }

    private void initPager() {
        Serializable serializableExtra = getIntent().getSerializableExtra(KEY_PICTURES);
        currentPosition = getIntent().getIntExtra(KEY_CURRENT_POSTION, 0);
        // Unchecked cast; a missing extra yields null and leaves the list empty, giving a pager
        // with no pages.
        ArrayList<UriInfo> uriParam = (ArrayList<UriInfo>) (serializableExtra);
        if (uriParam != null) {
            uriInfos.addAll(uriParam);
        }

        PreviewAdapter previewAdapter = new PreviewAdapter();
        viewPager.setAdapter(previewAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setCurrentItem(currentPosition);
        // A fresh pager already sits on item 0, so setCurrentItem(0) fires no selection event and
        // the listener is called by hand; the size check keeps an empty list from reaching
        // uriInfos.get(0).
        if(currentPosition == 0 && currentPosition < uriInfos.size()) {
            pageChangeListener.onPageSelected( 0);
        }
        // Label is one-based: start index 2 of 5 pictures gives "3/5"; an empty list shows "1/0".
        pageIndexText.setText((currentPosition + 1) + "/" + uriInfos.size());
    }

    private void initDragLayout() {
        dragLayout.setDragListener(dragListener);
    }


    @Override
    protected void onDestroy() {
        subscriptions.clear();
        // Detached so a drag callback arriving after destruction cannot call finish() again.
        dragLayout.setDragListener(null);
        super.onDestroy();
    }

    private VerticalDragLayout.DragListener dragListener = new VerticalDragLayout.DragListener() {
        @Override
        public void onDragStart() {
        }

        @Override
        public void onDragReset() {
        }

        @Override

        public void onDragClosed() {
            finish();
            // Zero animations, because the drag has already moved the content off screen.
            overridePendingTransition(0, 0);
        }

        @Override
        public void onDragProgress(float percent) {
            // Background alpha falls as the drag grows: percent 0.25 passes 1.0 - 0.25 = 0.75 as
            // the alpha factor, and percent 1 passes 0.
            dragLayout.setBackgroundColor(PictureUtils.applyAlpha(Color.BLACK, 1.0f - percent));
        }
    };

    class PreviewAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final PictureBrowsePageView pageView = new PictureBrowsePageView(container.getContext());
            // Allows zooming up to 15 times.
            pageView.setMaxScale(15);
            pageView.setOnClickListener(closeClickListener);
            pageView.setLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (!isFinishing() && !uriInfos.isEmpty()) {
                        // Saves the page currently shown by the pager, not the page this listener
                        // was created for; the isEmpty check guards the get call.
                        Uri uri = uriInfos.get(viewPager.getCurrentItem()).getOriginUri();
                        PictureUtils.showSaveDialog(PictureBrowseActivity.this, subscriptions,
                                uri);
                        return true;
                    }
                    return false;
                }
            });
            pageView.getNormalImage().setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {

                @Override
                public void onImageLoaded() {
                    int imageWidth = pageView.getNormalImage().getSWidth();
                    int imageHeight = pageView.getNormalImage().getSHeight();
                    // The image may finish loading after the screen started closing, so view work
                    // is skipped then.
                    if (isFinishing()) {
                        return;
                    }

                    Logger.debug(TAG, "onImageLoaded, " + imageWidth + ", " + imageHeight);
                    // Only the page matching the start index re-enables pager scrolling once its
                    // image has loaded.
                    if (position == currentPosition) {
                        viewPager.setScrollEnabled(true);
                    }
                    pageView.showNormalImage();
                    // Fits the view to the source image size, not to the size of the decoded
                    // bitmap.
                    pageView.fitNormalImage(imageWidth, imageHeight);
                }

                @Override
                public void onImageLoadError(Exception e) {
                    super.onImageLoadError(e);
                    if (isFinishing()) {
                        return;
                    }
                    // A failed load shows the placeholder instead of the image.
                    pageView.showPlaceholder();
                }
            });

            // ViewPager only asks for positions below getCount, so this index is within the list.
            UriInfo curUriInfo = uriInfos.get(position);

            Uri uri = curUriInfo.getOriginUri();
            PictureUtils.loadPicture(PictureBrowseActivity.this, pageView, uri);

            pageView.setBackgroundColor(Color.TRANSPARENT);
            container.addView(pageView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // Tags the view with its position so it can be matched to its page later.
            pageView.setTag(position);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object returned by instantiateItem is the page view itself, so it can be removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return uriInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Same identity rule as destroyItem: the page key is the view.
            return view == object;
        }
    }


    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A single tap on any page closes the viewer.
            finish();
        }
    };

    /**
     * 定义本地图片和网络图片的 Uri
     */
    public static class UriInfo implements Serializable {
        /**
         * Network address, used when no local copy is available.
         */
        public final String originUrl;

        public final String localPath; // 本地图片地址

        public UriInfo(String originUrl, String localPath) {
            this.originUrl = originUrl;
            this.localPath = localPath;
        }

        /**
         * 获取uri。
         * 如果原图本地存在，则加载本地图片。
         * 否则去请求网络获取
         *
         * @return 图片uri
         */
        public Uri getOriginUri() {
            Uri uri;
            // A local copy wins only when the path is non-empty and the file exists; otherwise the
            // code falls back to the URL.
            if (!TextUtils.isEmpty(localPath) && FileUtils.isFileExists(localPath)) { // 原图本地存在
                uri = new Uri.Builder().scheme("file").path(localPath).build();
            } else {// 去请求网络获取
                if (!TextUtils.isEmpty(originUrl)) {
                    uri = Uri.parse(originUrl);
                } else { // 什么都没有则保持缺省状态
                    // Neither source is set, so an empty Uri is returned rather than null, and
                    // callers never receive null.
                    uri = new Uri.Builder().build();
                }
            }
            return uri;
        }

        @Override
        public String toString() {
            return "UriInfo{" +
                    ", originUrl='" + originUrl + '\'' +
                    ", localPath='" + localPath + '\'' +
                    '}';
        }
    }

    private ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Position comes from the pager, so it lies within the list's bounds.
            UriInfo curUriInfo = uriInfos.get(position);

            Logger.debug(TAG, "onPageSelected: " + position);
            Logger.debug(TAG, "curUriInfo: " + curUriInfo.toString());
            // Same one-based "n/total" format as the initial label set in initPager.
            pageIndexText.setText((position + 1) + "/" + uriInfos.size());
        }
    };
}
