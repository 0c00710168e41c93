/*
 * Keeps one shared copy of two category sets: the full category list and the user's custom main
 * category. Calling a refresh method pushes a signal into one of two subjects. The constructor
 * wires each subject to a pipeline that fetches on the io scheduler and handles the result on the
 * Android main thread. The handler stores the result in a field and passes it to every registered
 * listener. The custom category is cut to nine children before it is stored. A cached custom
 * category can also be rebuilt from the onboarding JSON saved in preferences.
 */
package com.pridatra.videoliveplatform.onboard;

import android.text.TextUtils;

import com.pridatra.videoliveplatform.model.list.GameCateItemInfo;
import com.pridatra.videoliveplatform.onboard.data.fetcher.GameCateListFetcher;
import com.pridatra.videoliveplatform.onboard.data.fetcher.MainCateFetcher;
import com.pridatra.videoliveplatform.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.utils.GsonUtils;
import tv.panda.videoliveplatform.AppServices;

public class CategoryDataManager {

    /**
     * Created lazily by getInstance; the AppServices argument only matters on the call that
     * creates it, and later calls ignore theirs.
     */
    private static CategoryDataManager instance = null;
    /**
     * The constructor adds both fetch pipelines here once, so they live as long as the singleton.
     */
    private rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();
    /**
     * The emitted value is always null; each onNext is only a trigger. A PublishSubject sends
     * nothing to subscribers added later, so the pipeline must already be subscribed when refresh
     * runs.
     */
    private final rx.subjects.PublishSubject<Void> allCategorySubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<Void> customCategorySubject = rx.subjects.PublishSubject.create();
    private List<CategoryDataListener> listeners;
    private GameCateListFetcher allCategoryRepository;
    private MainCateFetcher customCategoryRepository;
    /**
     * Both cached results start as empty objects, so the getters have something to return before
     * the first load finishes.
     */
    private List<GameCateItemInfo.MainCate> allCategories = new ArrayList<>();
    private GameCateItemInfo.MainCate customCategory = new GameCateItemInfo.MainCate();
    private AppServices app;

    private CategoryDataManager(AppServices _app) {
        app = _app;
        listeners = new ArrayList<>();
        allCategoryRepository = new GameCateListFetcher(_app);
        customCategoryRepository = new MainCateFetcher(_app);
        // Must run in the constructor; a refresh made before subscribing would be lost by the
        // PublishSubject.
        subscribe(subscriptions);
    }

    /**
     * Double-checked locking: the synchronized block is entered only while no instance exists, and
     * the second null check stops two racing threads from each building one.
     */
    public static CategoryDataManager getInstance(AppServices _app) {
        if (instance == null) {
            synchronized (CategoryDataManager.class) {
                if (instance == null) {
                    instance = new CategoryDataManager(_app);
                }
            }
        }
        return instance;
    }

    /**
     * Starts both fetches independently; their results can reach listeners in either order.
     */
    public void refresh() {
        allCategorySubject.onNext(null);
        customCategorySubject.onNext(null);
    }

    public void refreshAllCategories() {
        allCategorySubject.onNext(null);
    }

    public void refreshCustomCategory() {
        customCategorySubject.onNext(null);
    }

    /**
     * The Func1 and Action1 are used as raw types, so each call method casts its argument, hence
     * the unchecked suppression.
     */
    @SuppressWarnings("unchecked")
    protected void subscribe(rx.subscriptions.CompositeSubscription cs) {
        // 所有分类
        cs.add(allCategorySubject.flatMap(new rx.functions.Func1() {
            @Override
            public Object call(Object o) {
                return fetchGameCates((Void)o);
            }

            public rx.Observable<DataItem<GameCateItemInfo>> fetchGameCates(Void aVoid) {
                // Each fetch runs on the io scheduler; the observeOn below moves handling to the
                // main thread, so listener callbacks run on the UI thread.
                return allCategoryRepository.fetchItem(aVoid).subscribeOn(rx.schedulers.Schedulers.io());
            }
        })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleAllCategories((DataItem<GameCateItemInfo>)o);
                    }

                    public void handleAllCategories(DataItem<GameCateItemInfo> data) {
                        if (instance == null) {
                            return;
                        }
                        // Success replaces the cached list and notifies listeners. A
                        // FetcherException of type CONTENT forwards its own message; any other
                        // error, or a missing error, sends the fixed network-error text.
                        if (data.data != null) {
                            allCategories = data.data.allData;
                            notifyAllCategories(data.data.allData);
                        } else {
                            if (data.error != null && data.error instanceof FetcherException) {
                                FetcherException dataException = (FetcherException) data.error;
                                if (dataException.getType() == FetcherException.Type.CONTENT) {
                                    String msg = dataException.getErrorMessage();
                                    notifyError(msg);
                                } else {
                                    notifyError("网络错误");
                                }
                            } else {
                                notifyError("网络错误");
                            }
                        }
                    }
                }));

        // 自定义的分类
        cs.add(customCategorySubject.flatMap(new rx.functions.Func1() {
            @Override
            public Object call(Object o) {
                return fetchMainCates((Void)o);
            }

            public rx.Observable<FetcherResponse<GameCateItemInfo.MainCate>> fetchMainCates(Void aVoid) {
                return customCategoryRepository.loadMainCates().subscribeOn(rx.schedulers.Schedulers.io());
            }
        })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object o) {
                        handleCustomCategory((FetcherResponse<GameCateItemInfo.MainCate>)o);
                    }

                    public void handleCustomCategory(FetcherResponse<GameCateItemInfo.MainCate> data) {
                        if (instance == null) {
                            return;
                        }
                        // Only a non-null response with data and errno 0 is applied; every other
                        // response is dropped with no listener call, and the previous custom
                        // category stays.
                        if (data != null && data.data != null && data.errno == 0) {
                            customCategory = data.data;
                            // Trims the object in place before notifying; data.data and
                            // customCategory are the same object, so listeners also get the
                            // trimmed version.
                            limitChildData(customCategory);
                            notifyCustomCategory(data.data);
                        }
                    }
                }));
    }

    /**
     * Keeps at most the first nine children, e.g. 12 children become indices 0 to 8. subList
     * returns a view backed by the old list, not a new list.
     */
    private void limitChildData(GameCateItemInfo.MainCate mCustomCategoryData) {
        if (mCustomCategoryData != null) {
            if (mCustomCategoryData.child_data != null && mCustomCategoryData.child_data.size() > 9) {
                mCustomCategoryData.child_data = mCustomCategoryData.child_data.subList(0, 9);
            }
        }
    }

    /**
     * Returns the cached list itself, so changes made by the caller affect every later reader.
     */
    public List<GameCateItemInfo.MainCate> getAllCategories() {
        return allCategories;
    }

    public void setCustomCategory(GameCateItemInfo.MainCate newData) {
        customCategory = newData;
    }

    public GameCateItemInfo.MainCate getCustomCategory() {
        return customCategory;
    }

    public GameCateItemInfo.MainCate getCustomCategoryCopy() {
        return customCategory.cloneInstance();
    }

    /**
     * Parses the preference JSON as RecommendInfo and converts it with toMainCate. When the
     * preference is null or empty, it returns a fresh empty MainCate instead.
     */
    public GameCateItemInfo.MainCate loadCachedCustomCategory() {
        String conf = AppPreferences.getOnboardLocaleConf(app.getApplication());
        if (!TextUtils.isEmpty(conf)) {
            RecommendInfo info = GsonUtils.fromJson(conf, RecommendInfo.class);
            return info.toMainCate();
        }
        return new GameCateItemInfo.MainCate();
    }

    /**
     * Adding the same listener twice makes it receive every callback twice; removeListener removes
     * only one occurrence.
     */
    public void addListener(CategoryDataListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(CategoryDataListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Clears only the cached data; listeners and the fetch pipelines stay in place.
     */
    public void reset() {
        allCategories = new ArrayList<>();
        customCategory = new GameCateItemInfo.MainCate();
    }

    /**
     * The for-each walks the ArrayList directly, so a listener that adds or removes a listener
     * from inside a callback triggers ConcurrentModificationException.
     */
    private void notifyAllCategories(List<GameCateItemInfo.MainCate> data) {
        if (!listeners.isEmpty()) {
            for (CategoryDataListener listener : listeners) {
                listener.onAllCategoriesLoaded(data);
            }
        }
    }

    private void notifyError(String msg) {
        if (!listeners.isEmpty()) {
            for (CategoryDataListener listener : listeners) {
                listener.onLoadError(msg);
            }
        }
    }

    private void notifyCustomCategory(GameCateItemInfo.MainCate data) {
        if (!listeners.isEmpty()) {
            for (CategoryDataListener listener : listeners) {
                listener.onCustomCategoryLoaded(data);
            }
        }
    }

    /**
     * All three callbacks are called on the main thread from the fetch handlers.
     */
    public interface CategoryDataListener {
        public void onLoadError(String msg);
        public void onAllCategoriesLoaded(List<GameCateItemInfo.MainCate> data);
        public void onCustomCategoryLoaded(GameCateItemInfo.MainCate mCustomCategoryData);
    }
}
