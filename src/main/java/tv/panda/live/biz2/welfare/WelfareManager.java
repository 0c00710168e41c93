/*
 * Starts welfare events and pages through win records. getInstance lazily creates one shared
 * WelfareManager. Each method builds an anonymous CallbackRequest bound to the caller's
 * LifecycleOwner and listener, names the WelfareService call, points it at the welfare host in
 * place of the default base URL, and executes it at once. The request ids 0231 and 0233 set the
 * two calls apart.
 */
package tv.panda.live.biz2.welfare;

import android.arch.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import tv.panda.live.biz2.model.welfare.MultiPersonWelfareRecordModel;
import tv.panda.live.biz2.model.welfare.WelfareCommonModel;
import tv.panda.live.net2.CallbackRequest;
import tv.panda.live.net2.NormalModel;
import tv.panda.live.net2.RequestListener;

public class WelfareManager {

    private static  WelfareManager instance;

    public static WelfareManager getInstance() {
        if (instance == null) {
            synchronized (WelfareManager.class) {
                if (instance == null) {
                    instance = new WelfareManager();
                }
            }
        }
        return instance;
    }


    /**
     * All eight values are forwarded as strings, in this order, to WelfareService.startWelfare,
     * whose parameter order fixes which form field each one lands in. Swapping two arguments here
     * silently posts them under the wrong field names.
     */
    public void startWelfare(LifecycleOwner owner,final String gift, final String giftType, final String needGiftId,
                             final String needGiftName, final String duration, final String fansLevel,
                             final String app, final String giftPnum, RequestListener<WelfareCommonModel> listener){
        new CallbackRequest<WelfareCommonModel>(owner,listener) {
            @Override
            public Call<WelfareCommonModel> createCall(Retrofit retrofit) {
                return retrofit.create(WelfareService.class).startWelfare(gift,giftType,needGiftId,needGiftName,duration,fansLevel,app,giftPnum);
            }

            @Override
            public String getBaseUrl() {
                return "http://welfare.example";
            }

            @Override
            protected String getRequestId() {
                return "0231";
            }

        }.execute();
    }

    /**
     * pageNo and pageSize become the pn and ps query parameters.
     */
    public void loadWinRecords(LifecycleOwner owner,final int pageNo, final int pageSize
            , RequestListener<NormalModel<MultiPersonWelfareRecordModel>> listener){
        new CallbackRequest<NormalModel<MultiPersonWelfareRecordModel>>(owner,listener) {

            @Override
            public Call<NormalModel<MultiPersonWelfareRecordModel>> createCall(Retrofit retrofit) {
                return retrofit.create(WelfareService.class).fetchWinRecords(pageNo,pageSize);
            }

            @Override
            public String getBaseUrl() {
                return "http://welfare.example";
            }

            @Override
            protected String getRequestId() {
                return "0233";
            }
        }.execute();
    }

}
