/*
 * Drives the home app bar: an avatar that opens the drawer, a search box whose hint comes from the
 * main page config, an optional top tab entry parsed from stored JSON, and skin styling.
 * Construction inflates the views, starts the hint and top tab loads, sets the avatar and applies
 * the skin. EventBus registration is tied to attach and detach. While attached, events toggle the
 * message red dot, reload the hint and re-apply the skin. The hosting context must be a
 * MainFragmentActivity, because click handling and image loading cast it.
 */
package com.pridatra.videoliveplatform.mainpage.tabs.home.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.config.TopTabConfStore;
import com.pridatra.videoliveplatform.config3.RepoProvider;
import com.pridatra.videoliveplatform.mainpage.base.data.PlaceholderData;
import com.pridatra.videoliveplatform.mainpage.base.data.model.PageConfig;
import com.pridatra.videoliveplatform.mainpage.base.stat.StatReporter;
import com.pridatra.videoliveplatform.mainpage.search.view.activity.SearchActivity;
import com.pridatra.videoliveplatform.mainpage.skin.model.BooleanResult;
import com.pridatra.videoliveplatform.mainpage.skin.runtime.SkinManager;
import com.pridatra.videoliveplatform.mainpage.skin.runtime.SkinViews;
import com.pridatra.videoliveplatform.mainpage.tabs.home.data.model.MainPageTopTab;
import com.pridatra.videoliveplatform.model.event.HeadAvatarRedPointEvent;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import com.pridatra.videoliveplatform.util.UriRouter;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class HomeAppBarLayout extends AppBarLayout implements View.OnClickListener {
    private ImageView avatarView;
    private CollapsingToolbarLayout collapsingToolbar;
    private View topTabLayout;
    private ImageView topTabIcon;
    private TextView topTabTitle;
    private TextView topTabSubtitle;
    private Space placeholderSpace;
    private ImageView messageView;
    private TextView searchHintView;
    /**
     * The application context cast to AppServices. It provides the config repository, the image
     * and account services, and stat reporting.
     */
    private AppServices appContext;
    private View dividerLine;

    public HomeAppBarLayout(Context context) {
        super(context);
        initView();

    }

    public HomeAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    /**
     * Registration is guarded because attach can happen again after a detach, and registering the
     * same subscriber twice would fail.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Views must be looked up before the loads and skin call below, because those write into them.
     * Work started here runs before the view is attached, so event-driven updates only begin after
     * onAttachedToWindow.
     */
    private void initView() {
        appContext = (AppServices) getContext().getApplicationContext();
        inflate(getContext(), R.layout.layout_home_appbar, this);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        avatarView.setOnClickListener(this);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        topTabIcon = (ImageView) findViewById(R.id.iv_top_tab_pic);
        topTabTitle = (TextView) findViewById(R.id.tv_top_tab_title);
        topTabSubtitle = (TextView) findViewById(R.id.tv_top_tab_subtitle);
        topTabLayout = findViewById(R.id.fl_top_tab);
        placeholderSpace = (Space) findViewById(R.id.space_placeholder);
        messageView = (ImageView) findViewById(R.id.iv_message);
        searchHintView = (TextView) findViewById(R.id.tv_search_hint);
        dividerLine = findViewById(R.id.view_line);
        findViewById(R.id.fl_search).setOnClickListener(this);
        loadHotSearchHint();
        loadTopTab();
        refreshAvatar();
        applySkin(false);//默认加载皮肤
    }

    /**
     * Takes the first search word from the "mainpage_conf" config as the hint. No scheduler is set
     * here, so the callback runs on whatever thread the repository emits on. If the item or its
     * data is null, the word list is empty, or the first word is empty, the current hint stays. A
     * PlaceholderData event calls this again.
     */
    private void loadHotSearchHint() {
        RepoProvider.provideMainPageRepo(appContext)
                .get("mainpage_conf")
                .subscribe(new Action1<DataItem<PageConfig>>() {
                    @Override
                    public void call(DataItem<PageConfig> configItem) {
                        applyHotSearchHint(configItem);
                    }
                    public void applyHotSearchHint(DataItem<PageConfig> configItem) {
                        if (configItem != null && configItem.data != null && configItem.data.searchConfig.words.size() > 0) {
                            String hotSearchHint = configItem.data.searchConfig.words.get(0);
                            if (!TextUtils.isEmpty(hotSearchHint)) {
                                searchHintView.setText(hotSearchHint);
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing when the stored JSON is empty. Otherwise the JSON is parsed on the IO scheduler
     * and the result is delivered on the main thread, where it is shown only if isValid() passes.
     * onCompleted and onError are deliberately empty, so a failure leaves the top tab hidden.
     */
    private void loadTopTab() {
        final String topTabJson = TopTabConfStore.getTopTabConf();
        if (!TextUtils.isEmpty(topTabJson)) {
            Observable.create(new Observable.OnSubscribe<MainPageTopTab>() {

                @Override
                public void call(Subscriber<? super MainPageTopTab> subscriber) {
                    emitTopTab(subscriber);
                }
                public void emitTopTab(Subscriber<? super MainPageTopTab> subscriber) {
                    try {
                        JSONObject mainpageTopTabObj = new JSONObject(topTabJson);
                        MainPageTopTab mainPageTopTab = new MainPageTopTab();
                        mainPageTopTab.read(mainpageTopTabObj);
                        subscriber.onNext(mainPageTopTab);
                    } catch (JSONException e) {
                        // Malformed JSON completes the stream without emitting anything, so onNext
                        // never runs and the tab stays as laid out.
                        subscriber.onCompleted();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<MainPageTopTab>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(MainPageTopTab mainPageTopTab) {
                            handleTopTab(mainPageTopTab);
                        }

                        public void handleTopTab(MainPageTopTab mainPageTopTab) {
                            if (mainPageTopTab != null && mainPageTopTab.isValid()) {
                                showTopTab(mainPageTopTab);
                            }
                        }
                    });
        }
    }

    /**
     * Reveals the tab and its placeholder space, then fills in the text and icon, using 0 as the
     * placeholder resource. A click does nothing when the tab URL is empty. Otherwise it routes
     * the URL and then sends the event stat.
     */
    private void showTopTab(final MainPageTopTab tab) {
        topTabLayout.setVisibility(VISIBLE);
        placeholderSpace.setVisibility(VISIBLE);
        topTabTitle.setText(tab.tab_title);
        topTabSubtitle.setText(tab.tab_subtitle);
        appContext.getImageService().loadImage((Activity) getContext(), topTabIcon, 0, tab.icon);
        topTabLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(tab.url)) {
                    UriRouter.routeUri(getContext(), Uri.parse(tab.url));
                    StatReporter.sendEventStat(appContext, "40003", null);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar:
                // Assumes the context is a MainFragmentActivity. The drawer opens only when that
                // activity's listener has been set.
                MainFragmentActivity activity = ((MainFragmentActivity) getContext());
                if (activity.listener != null) {
                    activity.listener.openDrawer();
                }
                break;
            case R.id.fl_search:
                //处理双击事件
                if (!LiveRoomNavigator.isDoubleClick()) {
                    SearchActivity.start(getContext());
                }
                StatReporter.sendEventStat(appContext, "40002", null);
                break;
            default:
                break;
        }
    }

    /**
     * When the user is logged in, loads their avatar with the small default as placeholder.
     * Otherwise it shows the default directly, so a logout also clears a previously loaded avatar.
     */
    public void refreshAvatar() {
        if (appContext.getAccountService().isLoggedIn()) {
            appContext.getImageService().loadImageWithOption((Activity) getContext(), avatarView, R.drawable.ic_avatar_default_small, appContext.getAccountService().getUserInfo().avatar, true);
        } else {
            avatarView.setImageResource(R.drawable.ic_avatar_default_small);
        }
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread for events of
     * the matching type. This one shows or hides the message red dot according to event.show.
     */
    public void onEventMainThread(HeadAvatarRedPointEvent event) {
        if (messageView != null) {
            messageView.setVisibility(event.show ? VISIBLE : GONE);
        }
    }

    public void onEventMainThread(PlaceholderData event) {
        loadHotSearchHint();
    }

    /**
     * Only a non-null, successful skin load result re-applies the skin. A failed load leaves the
     * current styling.
     */
    public void onEventMainThread(BooleanResult loadSkinEvent) {
        if (loadSkinEvent != null && loadSkinEvent.success) {
            applySkin(true);
        }
    }

    /**
     * The search hint colour is applied whether or not a skin is ready. Everything else needs
     * isSkinReady(): the divider hides when a home app bar path exists, the search icon is
     * replaced by the skin image, and the title and subtitle take their colours from the skin.
     */
    public void applySkin(boolean eventBus) {
        boolean isSkin = SkinManager.parseSkinConfig().isSkinReady();
        SkinViews.applyTextColor(searchHintView, "search_color", true);
        String searchPath = SkinManager.parseSkinConfig().getSkinPath();
        String tabHost = SkinManager.parseSkinConfig().getAppbarPath("home");
        if (isSkin && tabHost != null && dividerLine != null) {
            dividerLine.setVisibility(INVISIBLE);
        }
        if (isSkin && searchPath != null && searchHintView != null) {
            // Glide decodes the skin image asynchronously. Once it is ready, the scaled bitmap
            // becomes the hint's left compound drawable with its intrinsic bounds.
            Glide.with(getContext()).load(searchPath).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    applySearchIcon(resource, glideAnimation);
                }
                public void applySearchIcon(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    Drawable drawable = scaleSearchIcon(resource);
                    if (drawable != null) {
                        searchHintView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // A failed load leaves the existing search icon unchanged.
                    super.onLoadFailed(e, errorDrawable);
                }
            });
        }
        if (isSkin) {
            if (topTabSubtitle != null) {
                SkinViews.applyTextColor(topTabSubtitle, "entry_sub_color", true);
            }
            if (topTabTitle != null) {
                SkinViews.applyTextColor(topTabTitle, "entry_color", true);
            }
        }
    }

    /**
     * Unregistering on detach stops events from reaching a view that has left the window, which
     * pairs with the registration in onAttachedToWindow.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Resizes the skin bitmap to the intrinsic size of the default magnifier drawable, so the
     * replacement icon occupies the same space. For example, a 96×96 bitmap with a 48×36 magnifier
     * gives scales of 0.5 and 0.375 and a 48×36 result. It returns null when either target size is
     * zero, and the caller then keeps the current icon.
     */
    private BitmapDrawable scaleSearchIcon(Bitmap resource) {
        float newWidth;
        float newHeight;
        Drawable normalDrawable = getResources().getDrawable(R.drawable.ic_home_magnifier);
        if (normalDrawable != null) {
            newWidth = normalDrawable.getIntrinsicWidth();
            newHeight = normalDrawable.getIntrinsicHeight();
        } else {
            newWidth = 0;
            newHeight = 0;
        }
        BitmapDrawable searchDrawable = null;
        int width = resource.getWidth();
        int height = resource.getHeight();
        if (newWidth == 0 || newHeight == 0) {
            return null;
        }
        float scaleWidth = newWidth / width;
        float scaleHeight = newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // Passing filter=true smooths the scaled pixels rather than using nearest-neighbour
        // sampling.
        Bitmap newBitmap = Bitmap.createBitmap(resource, 0, 0, width, height,
                matrix, true);
        searchDrawable = new BitmapDrawable(getResources(), newBitmap);
        return searchDrawable;
    }
}
