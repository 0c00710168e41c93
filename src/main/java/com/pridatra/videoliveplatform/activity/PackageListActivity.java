/*
 * Shows the user's package goods in a list and lets a tapped item be sent through a request.
 * Loading and sending each run through a PublishSubject. requestPackageGoods or sendPackageGoods
 * pushes an event, flatMap runs the fetcher on the io scheduler, and the result comes back on the
 * main thread. There it switches between the list, empty and error views, or updates item counts.
 * Both pipelines live in one CompositeSubscription, so they must be subscribed before the first
 * event is pushed, and they are cleared in onDestroy. The sending flag allows one outstanding send
 * until its response or error is handled.
 */
package com.pridatra.videoliveplatform.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;
import com.pridatra.videoliveplatform.dialog.ChoicePopup;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsInfo;
import com.pridatra.videoliveplatform.model.userpackage.PackageGoodsSendResponse;
import com.pridatra.videoliveplatform.room.data.http.api.PackageBagFetcher;
import com.pridatra.videoliveplatform.room.data.http.api.PackageGoodsSendFetcher;
import com.pridatra.videoliveplatform.room.data.http.request.BagTakeRequest;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import rx.Subscriber;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.utils.NetworkUtil;
import tv.panda.utils.ToastUtil;

public class PackageListActivity extends BaseNoFragmentActivity {

    private RecyclerView packageRecycler;

    private MultiTypeRecyclerAdapter packageAdapter;

    private PackageBagFetcher packageGoodsApi;
    private PackageGoodsSendFetcher packageGoodsSendApi;

    /**
     * Holds both the load and the send pipelines so onDestroy can unsubscribe them together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Each emitted null triggers one package fetch; a PublishSubject does not replay, so anything
     * emitted before subscription is lost.
     */
    private rx.subjects.PublishSubject<Void> refreshSubject = rx.subjects.PublishSubject.create();
    private rx.subjects.PublishSubject<BagTakeRequest> sendSubject = rx.subjects.PublishSubject.create();

    /**
     * The list passed to the adapter; updatePackageGoodsCount edits it in place and notifies the
     * adapter with the same index.
     */
    private List<PackageGoodsInfo.PackageGoods> packageGoodsList;
    /**
     * Last tapped item, used to put its name before the success toast when the response's goods_id
     * matches.
     */
    private PackageGoodsInfo.PackageGoods selectedGoods;

    /**
     * True from when a send request is emitted until its response or error is handled;
     * sendPackageGoods refuses new sends while it is set.
     */
    private AtomicBoolean sending = new AtomicBoolean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_list);
        initStubViews(getWindow().getDecorView().findViewById(android.R.id.content));
        initViews();
        // Subscribing before requestPackageGoods matters, because the refresh event goes to a
        // PublishSubject and would be dropped if nothing were subscribed yet.
        subscribeLoadPackageGoods(subscriptions);
        requestPackageGoods();
        setEmptyIconRes(R.drawable.package_list_data_empty);
    }

    @Override
    protected void onRefresh() {
        requestPackageGoods();
    }

    private void requestPackageGoods() {
        refreshSubject.onNext(null);
    }

    private void initViews() {
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        packageRecycler = (RecyclerView) findViewById(R.id.rv_package);
    }

    private void subscribeLoadPackageGoods(CompositeSubscription cs) {
        packageGoodsApi = new PackageBagFetcher(pandaApp);
        // flatMap starts a separate fetch for each refresh on the io scheduler, so overlapping
        // refreshes each deliver a result; observeOn moves handling to the main thread for view
        // updates.
        cs.add(refreshSubject.flatMap(new Func1<Void, rx.Observable<FetcherResponse<PackageGoodsInfo>>>() {
            @Override
            public rx.Observable<FetcherResponse<PackageGoodsInfo>> call(Void aVoid) {
                return packageGoodsApi.fetchPackageBag().subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<PackageGoodsInfo>>() {
            @Override
            public void call(FetcherResponse<PackageGoodsInfo> packageGoodsInfoFetcherResponse) {
                // Null data counts as a load failure and shows the error view, while an empty item
                // list shows the empty view instead.
                PackageGoodsInfo info = packageGoodsInfoFetcherResponse.data;
                if (info != null) {
                    if (!info.getAllData().isEmpty()) {
                        showList();
                        showPackageGoods(info.getAllData());
                    } else {
                        showEmpty();
                    }
                } else {
                    showNetworkError();
                }
            }
        }));
        // The send pipeline joins the same CompositeSubscription, so it is torn down together with
        // the load pipeline.
        subscribeSendGoods(cs);
    }

    private void showPackageGoods(List<PackageGoodsInfo.PackageGoods> allData) {
        // Each successful load replaces the list, layout manager and adapter, so the click
        // listener below always sees the current items.
        packageGoodsList = allData;
        packageRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        packageAdapter = new MultiTypeRecyclerAdapter<>(this, pandaApp, 20);
        packageAdapter.setItems(packageGoodsList);
        packageRecycler.setAdapter(packageAdapter);

        packageAdapter.setOnItemClickListener(new MultiTypeRecyclerAdapter.OnItemClickListener2() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                final PackageGoodsInfo.PackageGoods packageGoods = (PackageGoodsInfo.PackageGoods) item;
                selectedGoods = packageGoods;

                // Only goods whose scope is "0" can be sent from this screen; any other scope
                // shows a toast and sends nothing.
                if ("0".equalsIgnoreCase(packageGoods.scope)) {
                    // When confirm is set, sending waits for the right-hand choice in the popup,
                    // and the left choice only dismisses it.
                    if (selectedGoods.confirm) {
                        final ChoicePopup choiceDialog = new ChoicePopup(PackageListActivity.this);
                        choiceDialog.showChoiceDefault(selectedGoods.confirm_msg, new ChoicePopup.ChoiceListener() {
                            @Override
                            public void onChoiceLeft() {
                                choiceDialog.dismiss();
                            }

                            @Override
                            public void onChoiceRight() {
                                sendPackageGoods(packageGoods);
                                choiceDialog.dismiss();
                            }
                        });
                    } else {
                        sendPackageGoods(packageGoods);
                    }
                } else {
                    ToastUtil.show(appContext, R.string.packagegoods_send_error_message_room_use);
                }
            }
        });
    }

    @Override
    protected Toolbar setToolbarNavigationIcon(int navigationIconId) {
        // The navigation icon finishes the activity, and the same toolbar is returned to the
        // caller.
        toolbar.setNavigationIcon(navigationIconId);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        return toolbar;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes both pipelines so late responses no longer reach the views of a destroyed
        // activity.
        subscriptions.clear();
    }

    /**
     * 使用包裹中的礼物
     */
    public boolean sendPackageGoods(PackageGoodsInfo.PackageGoods goods) {
        // Returns true only when a request was emitted; no network, a send already in flight, or
        // null goods return false, with a toast in the first and last case.
        if (!NetworkUtil.isNetworkAvailable(appContext)) {
            ToastUtil.show(appContext, appContext.getString(R.string.fail_for_network_error));
            return false;
        }
        if (sending.get())
            return false;

        if (goods != null) {
            // The send's result is observed on the main thread, so when this runs from a click the
            // flag set right after is cleared only once that result is handled.
            sendSubject.onNext(new BagTakeRequest(goods.goods_id, goods.expire, 1, "", ""));
            sending.set(true);
            return true;
        } else {
            ToastUtil.show(appContext, R.string.send_bamboo_toself);
            return false;
        }
    }

    private void subscribeSendGoods(CompositeSubscription cs) {
        packageGoodsSendApi = new PackageGoodsSendFetcher(pandaApp);
        // Each BagTakeRequest starts its own send on the io scheduler, and results are handled on
        // the main thread, where sending is cleared.
        cs.add(sendSubject.flatMap(new Func1<BagTakeRequest, rx.Observable<DataItem<PackageGoodsSendResponse>>>() {
            @Override
            public rx.Observable<DataItem<PackageGoodsSendResponse>> call(BagTakeRequest request) {
                return packageGoodsSendApi.fetchItem(request).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DataItem<PackageGoodsSendResponse>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Clears the guard so the user can try sending again after a failure.
                sending.set(false);
                ToastUtil.show(appContext, R.string.fail_for_network_error);
            }

            @Override
            public void onNext(DataItem<PackageGoodsSendResponse> reponse) {
                PackageGoodsSendResponse data = reponse.data;
                if (data != null) {
                    // Counts are updated before the toast, so an item that reaches zero leaves the
                    // list as the message appears.
                    updatePackageGoodsCount(data);

                    String msg = " 使用成功";
                    // The name is put in front only when the last tapped item has the same
                    // goods_id; otherwise the bare success text is shown.
                    if (selectedGoods != null && selectedGoods.goods_id.equalsIgnoreCase(data.goods_id)) {
                        msg = selectedGoods.name + msg;
                    }
                    ToastUtil.show(appContext, msg);
                } else {
                    // Only a FetcherException of type CONTENT gets a specific message. Code 200
                    // shows a fixed resource string, and any other code shows the server message,
                    // or the network error text when that message is empty. Every other failure
                    // shows the network error text.
                    if (reponse.error != null && reponse.error instanceof FetcherException) {
                        FetcherException fetcherException = (FetcherException) reponse.error;
                        if (fetcherException.getType() == FetcherException.Type.CONTENT) {
                            int errorCode = fetcherException.getErrorCode();
                            String errorMessage = fetcherException.getErrorMessage();
                            if (TextUtils.isEmpty(errorMessage)) {
                                errorMessage = appContext.getString(R.string.fail_for_network_error);
                            }
                            switch (errorCode) {
                                case 200:
                                    ToastUtil.show(appContext, R.string.packagegoods_send_error_message_account);
                                    break;
                                default:
                                    ToastUtil.show(appContext, errorMessage);
                                    break;
                            }
                        } else {
                            ToastUtil.show(appContext, appContext.getString(R.string.fail_for_network_error));
                        }
                    } else {
                        ToastUtil.show(appContext, appContext.getString(R.string.fail_for_network_error));
                    }
                }
                // Reached on every onNext path, so a response with data or with an error both
                // allow sending again.
                sending.set(false);
            }
        }));
    }

    public void updatePackageGoodsCount(PackageGoodsSendResponse goodsSendResponse) {
        // Finds the item matching both goods_id and expire, sets its count from the response, and
        // then removes its row when the count is zero or refreshes the row otherwise.
        if (packageGoodsList != null && packageGoodsList.size() > 0) {
            PackageGoodsInfo.PackageGoods packageGoods = null;
            int i;
            for (i = 0; i < packageGoodsList.size(); i++) {
                packageGoods = packageGoodsList.get(i);
                // goods_id is compared exactly and expire ignoring case, so the same goods with
                // different expiry are separate rows.
                if (packageGoods.goods_id.equals(goodsSendResponse.goods_id)
                        &&
                        packageGoods.expire.equalsIgnoreCase(goodsSendResponse.expire)
                        ) {
                    // num arrives as a string; a non-numeric value throws NumberFormatException
                    // here.
                    packageGoods.num = Integer.parseInt(goodsSendResponse.num);
                    break;
                }
            }

            // If nothing matched, the loop ends with i equal to the list size while packageGoods
            // holds the last item, so the i < size check stops that item being touched. Example:
            // for the list [A exp x num 3, B exp y num 1], a response B/y/"0" stops at i = 1,
            // removes B and notifies removal at 1, leaving A.
            if (packageAdapter != null && packageGoods != null && i!=-1 && i < packageGoodsList.size()) {
                if (packageGoods.num == 0) {
                    packageGoodsList.remove(i);
                    packageAdapter.notifyItemRemoved(i);
                    // Removing the last remaining item switches to the empty view.
                    if (packageGoodsList.isEmpty())
                        showEmpty();
                } else {
                    packageAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    //*************以下内容为多状态布局显示替换的代码*******************//

    protected void showList() {
        // Each state method hides all state views first, so only one of list, empty or error is
        // visible.
        hideAllStateViews();
        if (packageRecycler != null) packageRecycler.setVisibility(View.VISIBLE);
    }

    //展示网络错误的View
    protected void showNetworkError() {
        hideAllStateViews();
        showErrorView();
        if (packageRecycler != null) packageRecycler.setVisibility(View.GONE);
    }

    //隐藏列表加载控件显示空View
    protected void showEmpty() {
        hideAllStateViews();
        showEmptyView();
        if (packageRecycler != null) packageRecycler.setVisibility(View.GONE);
    }
}
