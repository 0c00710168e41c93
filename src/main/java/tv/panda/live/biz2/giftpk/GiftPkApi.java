/*
 * Issues the gift PK server calls. Each method wraps one GiftPkService endpoint in a
 * CallbackRequest bound to the caller's LifecycleOwner and RequestListener, passes type=gift on
 * every call, and starts it with execute(). requestGiftPk serves four commands through one method
 * by letting the caller's id choose the endpoint, while every other method pins its own id and
 * endpoint. The single GiftPkApi comes from getInstance, and the class keeps no other state.
 */
package tv.panda.live.biz2.giftpk;

import android.arch.lifecycle.LifecycleOwner;

import retrofit2.Call;
import retrofit2.Retrofit;

import tv.panda.live.biz2.model.giftpk.GiftPkCommonModel;
import tv.panda.live.biz2.model.giftpk.GiftPkRecordModel;
import tv.panda.live.biz2.model.giftpk.GiftPkStateModel;
import tv.panda.live.net2.CallbackRequest;
import tv.panda.live.net2.RequestListener;

public class GiftPkApi {
    /**
     * Shared instance, created on the first getInstance call.
     */
    private static GiftPkApi git;

    /**
     * Double-checked creation: the second null test under the class lock keeps two racing first
     * callers from each building an instance.
     */
    public static GiftPkApi getInstance() {
        if (git == null) {
            synchronized (GiftPkApi.class){
                if (git == null) {
                    git = new GiftPkApi();
                }
            }
        }
        return git;
    }

    /**
     * 礼物PK 开启、关闭、随机、检查请求，按请求 ID 选择接口
     */
    public void requestGiftPk(LifecycleOwner lifecycleOwner, final String requstId, RequestListener<GiftPkCommonModel> listener) {


        // The caller's id serves both as this request's id and as the switch key, so the id
        // reported for the request always matches the endpoint chosen.
        new CallbackRequest<GiftPkCommonModel>(lifecycleOwner, listener) {
            @Override
            protected String getRequestId() {
                return requstId;
            }

            @Override
            public Call<GiftPkCommonModel> createCall(Retrofit retrofit) {
                Call<GiftPkCommonModel> result = null;
                // A switch on a String compares with equals, so the id must match one of the four
                // literals exactly. Any other value, including one with extra spaces, falls
                // through and createCall returns null. A null requstId throws NullPointerException
                // at this switch.
                switch (requstId) {
                    case "0273":
                        result = retrofit.create(GiftPkService.class).getPkOpen("gift");
                        break;
                    case "0274":
                        result = retrofit.create(GiftPkService.class).closePk("gift");
                        break;
                    case "0275":
                        result = retrofit.create(GiftPkService.class).getPkRand("gift");
                        break;
                    case "0278":
                        result = retrofit.create(GiftPkService.class).checkPk("gift");
                        break;
                }

                return result;
            }
        }.execute();

    }


    /**
     * 申请PK
     */
    public void applyGiftPk(LifecycleOwner lifecycleOwner, final String toRid, RequestListener<GiftPkCommonModel> listener) {
        new CallbackRequest<GiftPkCommonModel>(lifecycleOwner, listener) {


            @Override
            protected String getRequestId() {
                return "0277";
            }


            @Override
            public Call<GiftPkCommonModel> createCall(Retrofit retrofit) {
                // toRid goes out as a string torid value, with type=gift as on every gift PK call.
                return retrofit.create(GiftPkService.class).applyPk(toRid, "gift");
            }
        }.execute();
    }

    /**
     * 取消申请PK
     */
    public void cancelGiftPk(LifecycleOwner lifecycleOwner, final String toRid, RequestListener<GiftPkCommonModel> listener) {
        new CallbackRequest<GiftPkCommonModel>(lifecycleOwner, listener) {
            @Override
            protected String getRequestId() {
                return "0276";
            }

            @Override
            public Call<GiftPkCommonModel> createCall(Retrofit retrofit) {
                // Cancels an outgoing application by the same torid that applyGiftPk sent.
                return retrofit.create(GiftPkService.class).cancelPk(toRid, "gift");
            }
        }.execute();
    }



    /**
     * 响应PK
     */
    public void respondGiftPk(LifecycleOwner lifecycleOwner, final String fromRid, final int agree, RequestListener<GiftPkCommonModel> listener) {
        new CallbackRequest<GiftPkCommonModel>(lifecycleOwner, listener) {
            @Override
            protected String getRequestId() {
                return "0278";
            }

            @Override
            public Call<GiftPkCommonModel> createCall(Retrofit retrofit) {
                // agree is sent as the int isagree value alongside fromrid.
                return retrofit.create(GiftPkService.class).respondPk(fromRid, agree,"gift");
            }
        }.execute();
    }

    /**
     * 礼物PK 状态
     */
    public void getGiftPkState(LifecycleOwner lifecycleOwner, final String rid, RequestListener<GiftPkStateModel> listener) {
        new CallbackRequest<GiftPkStateModel>(lifecycleOwner, listener) {
            @Override
            protected String getRequestId() {
                return "0272";
            }

            @Override
            public Call<GiftPkStateModel> createCall(Retrofit retrofit) {
                // rid is sent as the hostid value to the state endpoint.
                return retrofit.create(GiftPkService.class).getPkState(rid, "gift");
            }
        }.execute();
    }

    /**
     * 获取礼物PK 记录
     */
    public void getGiftPkRecord(LifecycleOwner lifecycleOwner, RequestListener<GiftPkRecordModel> listener) {
        new CallbackRequest<GiftPkRecordModel>(lifecycleOwner, listener) {
            @Override
            protected String getRequestId() {
                return "0283";
            }

            @Override
            public Call<GiftPkRecordModel> createCall(Retrofit retrofit) {
                // No host id is sent; the only query value is type=gift.
                return retrofit.create(GiftPkService.class).getPkRecord("gift");
            }
        }.execute();
    }



}
