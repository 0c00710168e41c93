/*
 * Base class for campus member actions. The constructor creates a PublishSubject and passes it,
 * with a CompositeSubscription, to the subclass's init, which builds a request pipeline on that
 * subject. doAction stores the callback and pushes the parameters into the subject, so each call
 * runs the pipeline that init built. The getters supply string resource ids for the action name
 * and its confirmation dialog, with defaults that subclasses override.
 */
package com.pridatra.videoliveplatform.group.data.model.action;

import com.pridatra.videoliveplatform.R;

import rx.subscriptions.CompositeSubscription;

import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.model.campus.BaseCampusRole;
import tv.panda.videoliveplatform.model.campus.CampusActionCallback;
import tv.panda.videoliveplatform.model.campus.CampusActionParam;
import tv.panda.videoliveplatform.model.campus.ICampusAction;

public abstract class CampusAction implements ICampusAction {
    public CampusActionParam params;
    protected String mRoleName;
    protected BaseCampusRole.EnumRole minEnumRole;


    public int mRoleNickNameRes = 0;//校园action的名字

    /**
     * Holds the pipeline subscription that init adds, so clear can drop it.
     */
    protected CompositeSubscription cs = new CompositeSubscription();
    protected rx.subjects.PublishSubject<CampusActionParam> mSubject;
    protected AppServices mPandaApp;
    protected CampusActionCallback mCallBack;

    public CampusAction(AppServices pandaApp) {
        mSubject = rx.subjects.PublishSubject.create();
        mPandaApp = pandaApp;
        // init runs inside this constructor, before any subclass constructor body, so subclass
        // fields such as the role name are still unset here; pipelines must read them when an item
        // arrives, not while being built.
        init(cs, mSubject);
    }

    /**
     * 校园的操作
     *
     * @param params   参数
     * @param callBack 回调
     */
    @Override
    public void doAction(CampusActionParam params, CampusActionCallback callBack) {
        if (callBack == null) {
            throw new RuntimeException("callback can not be null");
        }
        // Only one callback is kept. A second doAction before the first reply replaces it, and
        // both replies then go to the newer callback.
        mCallBack = callBack;
        mSubject.onNext(params);
    }

    protected abstract void init(CompositeSubscription cs, rx.subjects.PublishSubject<CampusActionParam> subject);

    /**
     * 清除观察者
     */
    public void clear() {
        // After this, doAction still emits into the subject, but no observer remains to act on it.
        cs.clear();
    }

    /**
     * 操作名称对应的id
     */
    @Override
    public int getActionNameRes() {
        return mRoleNickNameRes;
    }

    /**
     * 对话框标题/确认框的内容区域文字id
     */
    public int mConfirmContentRes;

    @Override
    public int getConfirmContentRes() {
        // Returns 0 by default; subclasses override it with their own dialog text.
        return 0;
    }


    /**
     * 对话框右键文字资源id
     */
    public int mConfirmPositiveTextRes;

    @Override
    public int getConfirmPositiveTextRes() {
        return R.string.campus_manage_dialog_confirm;
    }


    /**
     * 对话框左键文字资源id
     */
    public int mConfirmNegativeTextRes;

    @Override
    public int getConfirmNegativeTextRes() {
        return R.string.campus_manage_dialog_cancle;
    }

    /**
     * 确认框Toast文字资源id
     */
    public int mConfrimToastTextRes;

    @Override
    public int getConfrimToastTextRes() {
        return 0;
    }
}
