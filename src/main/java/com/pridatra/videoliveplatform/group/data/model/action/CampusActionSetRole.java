/*
 * Sends a role-assignment request for each parameter set emitted by doAction and reports the
 * result to the stored callback. init links the subject through flatMap to a CampusListFetcher
 * request run on the io scheduler, then moves to the main thread, where an observer maps each
 * DataItem to onSuccess or onFailure. The role name given to the constructor is stamped onto each
 * parameter object before its request, so subclasses pick only the role name, the minimum role and
 * the strings.
 */
package com.pridatra.videoliveplatform.group.data.model.action;

import com.pridatra.videoliveplatform.group.data.http.repository.CampusListFetcher;

import rx.functions.Func1;
import rx.Observer;
import rx.subscriptions.CompositeSubscription;

import tv.panda.core.data.fetcher.FetcherException;
import tv.panda.core.data.repository.DataItem;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.campus.BaseCampusRole;
import tv.panda.videoliveplatform.model.campus.CampusActionParam;
import tv.panda.videoliveplatform.model.campus.CampusActionResult;

/**
 * 设置身份
 */
public class CampusActionSetRole extends CampusAction {
    private CampusListFetcher mCampusSetRoleFetcher;

    public CampusActionSetRole(AppServices pandaApp, String roleName, int resId, BaseCampusRole.EnumRole minEnumRole) {
        super(pandaApp);
        // Set after the base constructor has already built the pipeline; the flatMap function
        // reads it only at emission time, so it is in place by then.
        mCampusSetRoleFetcher = new CampusListFetcher(pandaApp);
        mRoleName = roleName;
        this.minEnumRole = minEnumRole;
        mRoleNickNameRes = resId;
    }

    @Override
    protected void init(CompositeSubscription cs, rx.subjects.PublishSubject<CampusActionParam> subject) {
        cs.add(subject.flatMap(new Func1<CampusActionParam, rx.Observable<DataItem<CampusActionResult>>>() {
            @Override
            public rx.Observable<DataItem<CampusActionResult>> call(CampusActionParam params) {

                // Overwrites roleName on the object the caller passed in, so the caller sees the
                // change.
                params.roleName = mRoleName;
                // Each emission starts its own request, and flatMap merges them, so replies can
                // arrive out of order.
                return mCampusSetRoleFetcher.fetchItem(params).subscribeOn(rx.schedulers.Schedulers.io());
            }
        }).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<DataItem<CampusActionResult>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(DataItem<CampusActionResult> reponse) {
                CampusActionResult data = reponse.data;
                // Success depends only on data being non-null; the error field is not checked in
                // that case.
                if (data != null) {
                    mCallBack.onSuccess(data);
                } else {
                    // Only a CONTENT-type FetcherException forwards the server's code and message.
                    // Every other outcome reports 2147483646 (Integer.MAX_VALUE - 1) with the same
                    // fixed network-error text.
                    if (reponse.error != null && reponse.error instanceof FetcherException) {
                        FetcherException exception = (FetcherException) reponse.error;
                        if (exception.getType() == FetcherException.Type.CONTENT) {
                            int code = exception.getErrorCode();
                            String errMsg = exception.getErrorMessage();
                            mCallBack.onFailure(code, errMsg);
                        } else {
                            mCallBack.onFailure(Integer.MAX_VALUE - 1, "网络错误");
                        }
                    } else {
                        mCallBack.onFailure(Integer.MAX_VALUE - 1, "网络错误");
                    }
                }
            }
        }));
    }
}
