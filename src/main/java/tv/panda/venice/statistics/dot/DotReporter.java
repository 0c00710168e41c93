/*
 * Sends report requests built elsewhere through one of two RxJava streams, "isp" and "lan", to the
 * shared dot fetcher, and records when each stream last got data back. Callers push requests with
 * postIspReport or postLanReport. Each request is fetched on the io scheduler, and results come
 * back on the Android main thread. A result with non-null data stores the current time in
 * preferences under a key specific to its stream. Both streams are subscribed in the constructor,
 * so posts made through the singleton always have a subscriber.
 */
package tv.panda.venice.statistics.dot;

import android.content.Context;

import com.google.gson.JsonElement;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

import tv.panda.core.data.repository.DataItem;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.venice.statistics.dot.client.DotNetworkProvider;
import tv.panda.venice.statistics.dot.network.DotNetworkFetcher;
import tv.panda.venice.statistics.dot.log.request.HttpRequestSpec;

public class DotReporter {

    /**
     * Lazily created singleton, shared by every caller of getInstance.
     */
    private static DotReporter instance;

    /**
     * Owns both stream subscriptions created in subscribe.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Entry point for "isp" requests. A PublishSubject only delivers to current subscribers, which
     * subscribe attaches in the constructor.
     */
    protected PublishSubject<HttpRequestSpec> ispSubject = PublishSubject.create();
    protected PublishSubject<HttpRequestSpec> lanSubject = PublishSubject.create();
    protected DotNetworkFetcher fetcher;

    private Context context;

    /**
     * Subscribing here, before the instance is handed out, means no request posted to either
     * subject can be dropped for lack of a subscriber.
     */
    protected DotReporter(Context context) {
        this.context = context;
        fetcher = DotNetworkProvider.getInstance(context);
        subscribe(subscriptions);
    }

    /**
     * The context from the first call builds the instance and its fetcher. Contexts passed to
     * later calls are ignored.
     */
    public static DotReporter getInstance(Context context) {
        if (instance == null) {
            instance = new DotReporter(context);
        }
        return instance;
    }

    /**
     * 订阅流开始
     *
     * @param compositeSubscription 订阅管理器
     */
    protected void subscribe(CompositeSubscription compositeSubscription) {
        // flatMap starts one fetch per posted request and merges their results, so fetches can
        // overlap and finish out of order.
        compositeSubscription.add(
                ispSubject.flatMap(new Func1() {
                    @Override
                    public Object call(Object it) {
                        return requestItem((HttpRequestSpec) it);
                    }

                    public Observable<DataItem<JsonElement>> requestItem(HttpRequestSpec dotRequest) {
                        // Each fetch subscribes on the io scheduler, so network work stays off the
                        // caller's thread even though posting is synchronous.
                        return fetcher.fetchItem(dotRequest).subscribeOn(Schedulers.io());
                    }

                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Object jsonElementDataItem) {
                                recordIspReportTime((DataItem<JsonElement>) jsonElementDataItem);
                            }

                            public void recordIspReportTime(DataItem<JsonElement> jsonElementDataItem) {
                                // Only a non-null item whose data is non-null counts as a
                                // successful report. Anything else leaves the stored time
                                // unchanged.
                                if (jsonElementDataItem != null && jsonElementDataItem.data != null) {
                                    PreferenceUtils2.putConfLong(context, "last_p2p_isp_report_time", System.currentTimeMillis());
                                }
                            }
                        })
        );

        // Same pipeline as the "isp" stream, except that success is stored under the "lan"
        // preference key.
        compositeSubscription.add(
                lanSubject.flatMap(new Func1() {
                    @Override
                    public Object call(Object it) {
                        return requestItem((HttpRequestSpec) it);
                    }

                    public Observable<DataItem<JsonElement>> requestItem(HttpRequestSpec dotRequest) {
                        return fetcher.fetchItem(dotRequest).subscribeOn(Schedulers.io());
                    }

                })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Object jsonElementDataItem) {
                                recordLanReportTime((DataItem<JsonElement>) jsonElementDataItem);
                            }

                            public void recordLanReportTime(DataItem<JsonElement> jsonElementDataItem) {
                                if (jsonElementDataItem != null && jsonElementDataItem.data != null) {
                                    PreferenceUtils2.putConfLong(context, "last_p2p_lan_report_time", System.currentTimeMillis());
                                }
                            }

                        })
        );
    }

    /**
     * Returns at once. The fetch runs on the io scheduler, and the stored time updates later on
     * the main thread.
     */
    public void postIspReport(HttpRequestSpec req) {
        ispSubject.onNext(req);
    }

    /**
     * Same as postIspReport, but routed through the "lan" stream and its separate success
     * timestamp.
     */
    public void postLanReport(HttpRequestSpec req) {
        lanSubject.onNext(req);
    }
}
