/*
 * Builds the list of parcel items for a host by merging two server lists: resource metadata from
 * requestParcelResource and counts from requestParcelList. Only a count reply triggers
 * combineParcelData. That method joins each count to its resource by goods id, keeps the earlier
 * selection by item id, and hands the merged list to the listener. The resources must already be
 * stored when counts arrive, or the merged list stays empty until counts are requested again.
 * Selection is a flag on the merged items, read and changed through the select methods.
 */
package tv.panda.hudong.library.biz.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.bean.ParcelCount;
import tv.panda.hudong.library.eventbus.RefreshTokenEvent;
import tv.panda.hudong.library.eventbus.XYEventBus;
import tv.panda.hudong.library.giftanim.model.ParcelInfo;
import tv.panda.hudong.library.net.api.Api;
import tv.panda.hudong.library.net.api.ParlistApi;
import tv.panda.hudong.library.net.rxjava.observer.XYObserver;
import tv.panda.hudong.library.utils.CommonUtil;
import tv.panda.hudong.library.utils.TokenDataPreferences;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

public class ParcelController {

    private static final String TAG = "ParcelController";
    /**
     * getSelectedItemIndex returns this when the merged list is empty or nothing in it is
     * selected.
     */
    public static final int NOT_EXIST = -1;

    private Context mContext;
    /**
     * Replaced wholesale by each resource reply and read only by combineParcelData.
     */
    private List<ParcelInfo> mParcelResources = new ArrayList<>();
    private List<ParcelCount> mParcelDatas = new ArrayList<>();
    /**
     * Always the same list object, cleared and refilled on each merge. The reference returned by
     * getParcelCombineds and the one given to the listener therefore change under the caller.
     */
    private List<ParcelCount> mParcelCombineds = new ArrayList<>();
    private String mHostId;
    private ParcelControllerListener mParcelControllerListener;

    public ParcelController(Context context, String hostId) {
        mContext = context;
        mHostId = hostId;
    }

    public void requestParcelResource() {
        String restoken = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();

        Api.getService(ParlistApi.class).requestMainAndXYParcelList(restoken, xy_token).startSub(new XYObserver<List<ParcelInfo>>() {
            @Override
            public void onSuccess(List<ParcelInfo> data) {
                Log.i(TAG, "onSuccess");
                // This only stores the list and does not re-run the merge. A resource reply that
                // arrives after the counts leaves mParcelCombineds unchanged.
                mParcelResources = data;
            }

            @Override
            public void onApiError(int code, String message, String data) {
                super.onApiError(code, message, data);
                Log.w(TAG, "onApiError, code:" + code + ", message:" + message + ", data:" + data);
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                Log.e(TAG, "onFailure");
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.i(TAG, "onComplete");
            }
        });
    }

    public void requestParcelList(String anchorId) {
        String restoken = TokenDataPreferences.getInstance().getXy_time();
        String xy_token = TokenDataPreferences.getInstance().getXy_token();

        // Sends the host id given at construction together with anchorId.
        Api.getService(ParlistApi.class).requestMainAndXYParcelCount(restoken, xy_token, mHostId, anchorId).startSub(new XYObserver<List<ParcelCount>>() {
            @Override
            public void onSuccess(List<ParcelCount> data) {
                Log.i(TAG, "onSuccess");
                mParcelDatas = data;
                // The merge runs on every successful count reply, using whatever resources are
                // stored at that moment.
                combineParcelData();
            }

            @Override
            public void onApiError(int code, String message, String data) {
                super.onApiError(code, message, data);
                Log.w(TAG, "onApiError, code:" + code + ", message:" + message);
                // Only two API codes have side effects. Code 200 logs the account out, opens login
                // and shows a re-login toast; code 801 posts a RefreshTokenEvent. Every other code
                // is only logged.
                switch (code) {
                    case 200:
                        PlayerService accountService = getAccountService(mContext);
                        // This is null when the context is null, and then code 200 does nothing
                        // beyond the log.
                        if (accountService != null) {
                            accountService.logout();
                            accountService.login(mContext);
                            ToastUtil.show(mContext, R.string.xx_common_login_again);
                        }
                        break;
                    case 801:
                        XYEventBus.getEventBus().post(new RefreshTokenEvent());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                Log.e(TAG, "onFailure");
                e.printStackTrace();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                Log.i(TAG, "onComplete");
            }
        });
    }

    public List<ParcelCount> getParcelCombineds() {
        return mParcelCombineds;
    }

    public void setParcelControllerListener(ParcelControllerListener listener) {
        mParcelControllerListener = listener;
    }

    /**
     * Clears every selection first, then marks the first item whose id matches, so an unknown id
     * leaves nothing selected. An empty list or empty id skips the clear, so the old selection
     * stays.
     */
    public void selectItem(String id) {
        if (!CommonUtil.isEmptyList(mParcelCombineds) && !TextUtils.isEmpty(id)) {
            unselectAllItem();
            for (ParcelCount count : mParcelCombineds) {
                if (id.equals(count.getId())) {
                    count.setSelected(true);
                    break;
                }
            }
        }
    }

    public void unselectAllItem() {
        if (!CommonUtil.isEmptyList(mParcelCombineds)) {
            for (ParcelCount count : mParcelCombineds) {
                if (count != null) {
                    count.setSelected(false);
                }
            }
        }
    }

    /**
     * Returns the first item whose flag is set, or null if none is set.
     */
    public ParcelCount getSelectedItem() {
        if (!CommonUtil.isEmptyList(mParcelCombineds)) {
            for (ParcelCount count : mParcelCombineds) {
                if (count != null && count.isSelected()) {
                    return count;
                }
            }
        }
        return null;
    }

    /**
     * Position of the first selected item in mParcelCombineds, or NOT_EXIST (-1).
     */
    public int getSelectedItemIndex(){
        if (!CommonUtil.isEmptyList(mParcelCombineds)) {
            for (int i = 0; i < mParcelCombineds.size(); i++) {
                ParcelCount count = mParcelCombineds.get(i);
                if (count != null && count.isSelected()) {
                    return i;
                }
            }
        }
        return NOT_EXIST;
    }

    private void combineParcelData() {
        if (mParcelCombineds != null) {
            // The selected id is captured before clear(), because clearing drops the items that
            // carry the selection flag.
            ParcelCount parcelCount = getSelectedItem();
            String selectedId = parcelCount != null ? parcelCount.getId() : null;

            mParcelCombineds.clear();
            // 获取 resource 和 count 信息来合并礼物数据
            if (!CommonUtil.isEmptyList(mParcelResources) && !CommonUtil.isEmptyList(mParcelDatas)) {
                // A count is skipped if it is null, has an empty goods id, has parcel source "1"
                // or has an empty id. Every other count is looked up in the resources.
                for (ParcelCount beanCount : mParcelDatas) {
                    if (beanCount == null) {
                        continue;
                    }
                    String goodsId = beanCount.getGoods_id();
                    if (TextUtils.isEmpty(goodsId)) {
                        continue;
                    }

                    if("1".equals(beanCount.getParcel_source())){
                        continue;
                    }

                    String id = beanCount.getId();
                    if (TextUtils.isEmpty(id)) {
                        continue;
                    }

                    // Each count scans the resources in order. The first resource whose id equals
                    // the goods id is used, and break stops the scan, so each count yields at most
                    // one item. Counts with no resource are dropped. Example: counts {id a, goods
                    // g1} and {id b, goods g9} with resources [g1] give one item, a.
                    for (ParcelInfo beanResource : mParcelResources) {
                        if (beanResource == null) {
                            continue;
                        }
                        if (goodsId.equals(beanResource.id)) {
                            ParcelCount combinedItem = new ParcelCount();

                            // Amount, date, status and owner fields come from the count entry.
                            // Name, sound, desc, tag icon, effective and combo interval come from
                            // the matching resource.
                            combinedItem.setGoods_id(goodsId);
                            combinedItem.setEffective_date(beanCount.getEffective_date());
                            combinedItem.setNumber(beanCount.getNumber());
                            combinedItem.setType(beanCount.getType());
                            combinedItem.setEffective_day(beanCount.getEffective_day());
                            combinedItem.setEffect_time(beanCount.getEffect_time());
                            combinedItem.setStatus(beanCount.getStatus());
                            combinedItem.setId(beanCount.getId());
                            combinedItem.setHost_id(beanCount.getHost_id());
                            combinedItem.setVest_name(beanCount.getVest_name());
                            combinedItem.setParcel_source(beanCount.getParcel_source());
                            combinedItem.setPanda_icon(beanCount.getPanda_icon());
                            combinedItem.setPanda_name(beanCount.getPanda_name());
                            combinedItem.setPanda_desc(beanCount.getPanda_desc());

                            combinedItem.setSelected(beanCount.isSelected());

                            combinedItem.setName(beanResource.name);
                            combinedItem.setIssound(beanResource.issound);
                            combinedItem.setDesc(beanResource.desc);
                            combinedItem.setTag_icon(beanResource.tag_icon);
                            combinedItem.setEffective(beanResource.effective);
                            combinedItem.setCombo_interval(beanResource.combo_interval);
                            // Assign is copied only when both the icon and its android part exist;
                            // otherwise the new item keeps its default.
                            if (beanResource.icon != null && beanResource.icon.android != null) {
                                combinedItem.setAssign(beanResource.icon.android.assign);
                            }

                            // Restores the pre-merge selection. Example: if item b was selected
                            // and a count with id b survives the merge, the new b is marked
                            // selected again, on top of any flag copied from the count.
                            if (id.equals(selectedId)) {
                                combinedItem.setSelected(true); // 选中状态
                            }

                            mParcelCombineds.add(combinedItem);
                            break;
                        }
                    }
                }
            }

            // The listener is told even when the merge produced an empty list, and it receives the
            // live list itself.
            if (mParcelControllerListener != null) {
                mParcelControllerListener.onParcelCombined(mParcelCombineds);
            }
        }
    }

    private AppServices getPandaApp(Context context) {
        // The application object must implement AppServices, or this cast throws
        // ClassCastException.
        return context == null ? null : (AppServices)context.getApplicationContext();
    }

    private PlayerService getAccountService(Context context) {
        // Returns null for a null context; otherwise returns the account service from the
        // application.
        return context == null ? null : getPandaApp(context) != null ? getPandaApp(context).getAccountService() : null;
    }

    /**
     * Receives the merged list after every merge, empty results included.
     */
    public static interface ParcelControllerListener {

        void onParcelCombined(List<ParcelCount> parcelCounts);

    }

}
