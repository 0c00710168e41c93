/*
 * Sends a role-removal request for each parameter set pushed through the base class subject and
 * reports the outcome to the stored callback. init chains the subject, a flatMap to a
 * CampusInfoFetcher request on the io scheduler, a switch to the main thread, and an observer that
 * turns each DataItem into onSuccess or onFailure. The constructor's role name is written into
 * each parameter object just before its request, so subclasses only choose the role name, the
 * minimum role and the strings.
 */
package com.pridatra.videoliveplatform.group.data.model.action;

import com.pridatra.videoliveplatform.group.data.http.repository.CampusInfoFetcher;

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
 * 移除身份
 */
public class CampusActionDelRole extends CampusAction {
    private CampusInfoFetcher mCampusDelRoleFetcher;

    public CampusActionDelRole(AppServices pandaApp, String roleName, int nameRes, BaseCampusRole.EnumRole minEnumRole) {
        super(pandaApp);
        // The fetcher is assigned after super returns; this works because the flatMap function
        // reads it only when doAction emits.
        mCampusDelRoleFetcher = new CampusInfoFetcher(pandaApp);
        mRoleName = roleName;
        this.minEnumRole = minEnumRole;
        mRoleNickNameRes = nameRes;
    }

    @Override
    protected void init(CompositeSubscription cs, rx.subjects.PublishSubject<CampusActionParam> subject) {
        cs.add(subject.flatMap(new Func1<CampusActionParam, rx.Observable<DataItem<CampusActionResult>>>() {
            @Override
            public rx.Observable<DataItem<CampusActionResult>> call(CampusActionParam params) {

                // Mutates the caller's parameter object, so that object keeps this role name after
                // the call.
                params.roleName = mRoleName;
                // flatMap subscribes to each request as it arrives, so overlapping requests may
                // finish in any order.
                return mCampusDelRoleFetcher.fetchItem(params).subscribeOn(rx.schedulers.Schedulers.io());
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
                // A non-null data field counts as success regardless of any error value.
                if (data != null) {
                    mCallBack.onSuccess(data);
                } else {
                    // A FetcherException of type CONTENT passes its server code and message
                    // through. Any other type, a different error class, or no error at all gives
                    // code Integer.MAX_VALUE - 1 (2147483646) with a fixed network-error message.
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
