package tv.panda.venice.statistics.dot;

import android.content.Context;

import com.google.gson.JsonElement;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.g.b_2;
import rx.h;

import tv.panda.core.data.repository.DataItem;
import tv.panda.utils.PreferenceUtils2;
import tv.panda.venice.statistics.dot.client.DotNetworkProvider;
import tv.panda.venice.statistics.dot.network.DotNetworkFetcher;
import tv.panda.venice.statistics.dot.log.request.HttpRequestSpec;

public class DotReporter {

    private static DotReporter instance;

    protected b_2 subscriptions = new b_2();
    protected rx.f.b_2<HttpRequestSpec> ispSubject = rx.f.b_2.h();
    protected rx.f.b_2<HttpRequestSpec> lanSubject = rx.f.b_2.h();
    protected DotNetworkFetcher fetcher;

    private Context context;

    protected DotReporter(Context context) {
        this.context = context;
        fetcher = DotNetworkProvider.getInstance(context);
        subscribe(subscriptions);
    }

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
    protected void subscribe(b_2 compositeSubscription) {
        compositeSubscription.a(
                ispSubject.d(new Func1() {
                    @Override
                    public Object call(Object it) {
                        return requestItem((HttpRequestSpec) it);
                    }

                    public Observable<DataItem<JsonElement>> requestItem(HttpRequestSpec dotRequest) {
                        return fetcher.fetchItem(dotRequest).b(rx.e.a_2.c());
                    }

                })
                        .a(AndroidSchedulers.mainThread())
                        .b(new h() {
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
                                if (jsonElementDataItem != null && jsonElementDataItem.data != null) {
                                    PreferenceUtils2.putConfLong(context, "last_p2p_isp_report_time", System.currentTimeMillis());
                                }
                            }
                        })
        );

        compositeSubscription.a(
                lanSubject.d(new Func1() {
                    @Override
                    public Object call(Object it) {
                        return requestItem((HttpRequestSpec) it);
                    }

                    public Observable<DataItem<JsonElement>> requestItem(HttpRequestSpec dotRequest) {
                        return fetcher.fetchItem(dotRequest).b(rx.e.a_2.c());
                    }

                })
                        .a(AndroidSchedulers.mainThread())
                        .b(new h() {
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

    public void postIspReport(HttpRequestSpec req) {
        ispSubject.onNext(req);
    }

    public void postLanReport(HttpRequestSpec req) {
        lanSubject.onNext(req);
    }
}
