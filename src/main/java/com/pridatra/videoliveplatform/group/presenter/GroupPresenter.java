/*
 * Drives the group topic screen through four PublishSubjects, one each for group info, joining,
 * gift and gift record. Each subject is bound in bindSubscriptions to a GroupInfoFetcher call on
 * the io scheduler, and its result is delivered to the view on the main thread. The public load
 * and send methods only push a group id into one subject. Topic pages come from TopicItemsFetcher
 * through getTopicItems, which the base presenter calls. Pushes made before bindSubscriptions has
 * subscribed are lost.
 */
package com.pridatra.videoliveplatform.group.presenter;

import com.pridatra.videoliveplatform.group.contract.GroupTopicContract;
import com.pridatra.videoliveplatform.group.data.http.repository.GroupInfoFetcher;
import com.pridatra.videoliveplatform.group.data.http.repository.TopicItemsFetcher;
import com.pridatra.videoliveplatform.group.data.http.request.GroupMembersRequest;
import com.pridatra.videoliveplatform.group.data.model.Gift;
import com.pridatra.videoliveplatform.group.data.model.GroupInfo;
import com.pridatra.videoliveplatform.group.data.model.TopicItemsList;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

public class GroupPresenter extends GroupTopicContract.Presenter {

    /**
     * All four subjects are consumed with switchMap: a new id unsubscribes the fetch still in
     * flight, so only the latest request's result reaches the view.
     */
    private final rx.subjects.PublishSubject<String> groupInfoSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<String> joinGroupSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<String> giftSubject = rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<String> giftRecordSubject = rx.subjects.PublishSubject.create();

    private TopicItemsFetcher topicService;
    private GroupInfoFetcher groupService;
    /**
     * This groupId, fixed in the constructor, is the one getTopicItems uses.
     */
    private String groupId = "";
    /**
     * The number of topics requested per page.
     */
    private int pageSize = 20;

    public GroupPresenter(AppServices app, String groupId) {
        super(app);
        topicService = new TopicItemsFetcher(app);
        groupService = new GroupInfoFetcher(app);
        this.groupId = groupId;
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // Lets the base presenter add its own subscriptions to the same CompositeSubscription
        // before these four are added.
        super.bindSubscriptions(cs);

        cs.add(groupInfoSubject.switchMap(new rx.functions.Func1<String, rx.Observable<FetcherResponse<GroupInfo>>>() {
            @Override
            public rx.Observable<FetcherResponse<GroupInfo>> call(String groupId) {
                return groupService.getGroupInfo(groupId).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<GroupInfo>>() {
            @Override
            public void call(FetcherResponse<GroupInfo> groupInfoDataItem) {
                // Data, errno and errmsg are passed through without interpretation. A null item,
                // or a detached view, shows nothing.
                if (isViewAttached() && groupInfoDataItem != null) {
                    getView().showGroupInfo(groupInfoDataItem.data, groupInfoDataItem.errno, groupInfoDataItem.errmsg);
                }
            }
        }));

        cs.add(joinGroupSubject.switchMap(new rx.functions.Func1<String, rx.Observable<FetcherResponse<Object>>>() {
            @Override
            public rx.Observable<FetcherResponse<Object>> call(String groupId) {
                return groupService.joinGroup(groupId).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<Object>>() {
            @Override
            public void call(FetcherResponse<Object> dataItem) {
                if (isViewAttached()) {
                    if (dataItem != null) {
                        // An errno of 0 counts as joined, and the view gets an empty message. Any
                        // other errno is passed on together with errmsg.
                        if (dataItem.errno == 0) {
                            getView().showJoinGroupResult(true, 0, "");
                        } else {
                            getView().showJoinGroupResult(false, dataItem.errno, dataItem.errmsg);
                        }
                    } else {
                        // A null response is reported as a failure with errno -1 and an empty
                        // message.
                        getView().showJoinGroupResult(false, -1, "");
                    }
                }
            }
        }));

        cs.add(giftSubject.switchMap(new rx.functions.Func1<String, rx.Observable<FetcherResponse<Gift>>>() {
            @Override
            public rx.Observable<FetcherResponse<Gift>> call(String groupId) {
                return groupService.getGift(groupId).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<Gift>>() {
            @Override
            public void call(FetcherResponse<Gift> dataItem) {
                if (isViewAttached()) {
                    if (dataItem != null) {
                        if (dataItem.errno == 0) {
                            // On success the gift data is passed on; on failure, or when the
                            // response is null (errno -1), the view receives null in its place.
                            getView().showGiftResult(true, 0, "", dataItem.data);
                        } else {
                            getView().showGiftResult(false, dataItem.errno, dataItem.errmsg, null);
                        }
                    } else {
                        getView().showGiftResult(false, -1, "", null);
                    }
                }
            }
        }));

        cs.add(giftRecordSubject.switchMap(new rx.functions.Func1<String, rx.Observable<FetcherResponse<Gift>>>() {
            @Override
            public rx.Observable<FetcherResponse<Gift>> call(String groupId) {
                return groupService.getGiftRecord(groupId).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.functions.Action1<FetcherResponse<Gift>>() {
            @Override
            public void call(FetcherResponse<Gift> dataItem) {
                if (isViewAttached()) {
                    if (dataItem != null) {
                        if (dataItem.errno == 0) {
                            // dataItem.errno is always 0 on this branch, so success reports 0
                            // exactly as the gift path does.
                            getView().showGiftRecordResult(true, dataItem.errno, "", dataItem.data);
                        } else {
                            getView().showGiftRecordResult(false, dataItem.errno, dataItem.errmsg, null);
                        }
                    } else {
                        getView().showGiftRecordResult(false, -1, "", null);
                    }
                }
            }
        }));

    }

    @Override
    protected rx.Observable<DataItem<TopicItemsList>> getTopicItems(int pageNext, boolean isInit) {
        // Uses the constructor's groupId and the fixed page size; isInit is not used here.
        return topicService.fetch(new GroupMembersRequest(groupId, pageNext, pageSize));
    }

    @Override
    public void loadTopics(String groupId) {
        // Pushes the id into groupInfoSubject, which calls groupService.getGroupInfo.
        groupInfoSubject.onNext(groupId);
    }

    @Override
    public void loadMoreTopics(String groupId) {
        // Pushes the id into joinGroupSubject, which calls groupService.joinGroup.
        joinGroupSubject.onNext(groupId);
    }

    @Override
    public void sendGift(String groupId) {
        // Pushes the id into giftSubject, which calls groupService.getGift.
        giftSubject.onNext(groupId);
    }

    @Override
    public void deleteTopic(String memberInfo) {
        // Pushes memberInfo into giftRecordSubject, where it is passed as the id to
        // groupService.getGiftRecord.
        giftRecordSubject.onNext(memberInfo);
    }


}
