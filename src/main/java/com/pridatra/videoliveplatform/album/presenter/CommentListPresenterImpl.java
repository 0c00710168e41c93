/*
 * Drives the comment list of one topic in one group. Page loads go through the list base class,
 * while role lookups and three comment actions are pushed into separate subjects. The pipelines
 * built in bindSubscriptions run each network call on the io scheduler and report back on the main
 * thread. A request pushed before bindSubscriptions has run is dropped, since a PublishSubject
 * keeps no history. Each pipeline splits the response three ways: errno 0, nonzero errno, or null
 * response.
 */
package com.pridatra.videoliveplatform.album.presenter;

import com.pridatra.videoliveplatform.album.contract.CommentListContract;
import com.pridatra.videoliveplatform.album.data.fetcher.RoleFetcher;
import com.pridatra.videoliveplatform.album.data.request.GroupRequest;
import com.pridatra.videoliveplatform.group.data.http.request.CommentAddRequest;
import com.pridatra.videoliveplatform.group.data.http.request.CommentPageRequest;
import com.pridatra.videoliveplatform.group.data.http.request.CommentRequest;
import com.pridatra.videoliveplatform.group.data.model.CommentItemsList;

import rx.android.schedulers.AndroidSchedulers;

import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;

/**
 * 评论列表Presenter
 */
public class CommentListPresenterImpl extends CommentListContract.CommentListPresenter {
    /**
     * Fixed at construction and sent with every page request.
     */
    private String groupId = "";
    private String topicId = "";
    /**
     * Each subject turns a method call into an event. flatMap lets several requests run at once,
     * so their results may reach the view in a different order from the calls.
     */
    private final rx.subjects.PublishSubject<CommentAddRequest> statusSubject =
            rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<CommentRequest> editSubject =
            rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<CommentRequest> deleteSubject =
            rx.subjects.PublishSubject.create();
    private final rx.subjects.PublishSubject<GroupRequest> roleSubject =
            rx.subjects.PublishSubject.create();
    /**
     * Serves all five network calls of this presenter, page loads included.
     */
    private RoleFetcher repository;

    public CommentListPresenterImpl(AppServices app, String groupId, String topicId) {
        this.groupId = groupId;
        this.topicId = topicId;
        this.repository = new RoleFetcher(app);
    }

    @Override
    protected void bindSubscriptions(rx.subscriptions.CompositeSubscription cs) {
        // Lets the list base class bind its own subscriptions, passing it the same composite,
        // before the action pipelines are added.
        super.bindSubscriptions(cs);
        /**
         * 取消关注，关注
         */
        cs.add(statusSubject
                .flatMap(request -> repository.addComment(request).subscribeOn(rx.schedulers.Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The view may be detached by the time the io call returns; the result is then
                    // discarded rather than delivered.
                    if (isViewAttached()) {
                        if (response != null) {
                            if (response.errno == 0) {
                                // On success the errno, 0 here, goes in as the int argument and
                                // the message as an empty string.
                                getView().showStatusResult(true, response.errno, "");
                            } else {
                                getView().showStatusResult(false, response.errno, response.errmsg);
                            }
                        } else {
                            // A null response still yields exactly one callback, reported as
                            // failure with -1 and an empty message.
                            getView().showStatusResult(false, -1, "");
                        }
                    }
                })
        );
        /**
         * 编辑帖子
         */
        cs.add(editSubject
                .flatMap(request -> repository.deleteComment(request).subscribeOn(rx.schedulers.Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        if (response != null) {
                            if (response.errno == 0) {
                                // Unlike the status callback, success here passes the server's
                                // errmsg through.
                                getView().showEditResult(true, response.errno, response.errmsg);
                            } else {
                                getView().showEditResult(false, response.errno, response.errmsg);
                            }
                        } else {
                            getView().showEditResult(false, -1, "");
                        }
                    }
                })
        );
        /**
         * 删除帖子
         */
        cs.add(deleteSubject
                .flatMap(request -> repository.applyCommentAction(request).subscribeOn(rx.schedulers.Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        if (response != null) {
                            if (response.errno == 0) {
                                getView().showDeleteResult(true, response.errno, response.errmsg);
                            } else {
                                getView().showDeleteResult(false, response.errno, response.errmsg);
                            }
                        } else {
                            getView().showDeleteResult(false, -1, "");
                        }
                    }
                })
        );
        /**
         * 获取角色
         */
        cs.add(roleSubject
                .flatMap(request -> repository.fetchRole(request).subscribeOn(rx.schedulers.Schedulers.io()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (isViewAttached()) {
                        if (response != null) {
                            if (response.errno == 0) {
                                // The role string is read from response.data only on success. On
                                // failure the view gets an empty role together with the errno and
                                // message.
                                getView().showRole(response.data.role, response.errno, response.errmsg);
                            } else {
                                getView().showRole("", response.errno, response.errmsg);
                            }
                        } else {
                            getView().showRole("", -1, "");
                        }
                    }
                })
        );
    }

    /**
     * 取消关注/关注
     *
     * @param request
     */
    @Override
    public void changeStatus(CommentAddRequest request) {
        // Only emits the request; the network call and the view update happen later in the
        // pipeline bound above.
        statusSubject.onNext(request);
    }

    /**
     * 编辑
     *
     * @param request
     */
    @Override
    public void editTopic(CommentRequest request) {
        // Routed through editSubject, whose pipeline calls repository.deleteComment and reports
        // via showEditResult.
        editSubject.onNext(request);
    }

    /**
     * 删除
     *
     * @param request
     */
    @Override
    public void deleteComment(CommentRequest request) {
        // Routed through deleteSubject, whose pipeline calls repository.applyCommentAction and
        // reports via showDeleteResult.
        deleteSubject.onNext(request);
    }

    @Override
    protected rx.Observable<DataItem<CommentItemsList>> fetchPage(int offset, boolean isPullToRefresh) {
        // Each page holds 20 comments starting at offset, with the group and topic ids from the
        // constructor and the constant "1002" passed as given.
        return repository.loadCommentsFirst(new CommentPageRequest(this.groupId, this.topicId, "1002", offset, 20));
    }

    /**
     * 获取角色
     *
     * @param request
     */
    @Override
    public void fetchRole(GroupRequest request) {
        // The role reaches the view through showRole once the pipeline's io call completes.
        roleSubject.onNext(request);
    }
}
