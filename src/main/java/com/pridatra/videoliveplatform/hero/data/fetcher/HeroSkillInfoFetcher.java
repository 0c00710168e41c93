/*
 * Fetcher for the user's occupation and skills from the gate host. request sends the room id, host
 * id and skill flag. As each reply passes through, doOnNext copies its occupation fields into the
 * user info held by the account service, so that cached user info follows the server. Subscribers
 * still receive the reply unchanged.
 */
package com.pridatra.videoliveplatform.hero.data.fetcher;

import com.pridatra.videoliveplatform.api.fetcher.BaseRetrofitFetcher;
import com.pridatra.videoliveplatform.hero.data.api.HeroOccupationApi;
import com.pridatra.videoliveplatform.hero.data.model.HeroSkillInfo;
import com.pridatra.videoliveplatform.hero.data.params.HeroSkillParams;

import rx.Observable;
import rx.functions.Action1;

import tv.panda.core.data.fetcher.FetcherResponse;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * 身份和技能的显示的Fetcher
 */
public class HeroSkillInfoFetcher extends BaseRetrofitFetcher<HeroSkillParams, HeroSkillInfo> {

    private HeroOccupationApi api;
    private PlayerService accountService3;

    public HeroSkillInfoFetcher(AppServices pandaApp) {
        super(pandaApp);
        api = retrofit.create(HeroOccupationApi.class);
        // This is kept from the constructor, and updateAccountInfo writes into the result of its
        // getUserInfo on every reply.
        accountService3 = pandaApp.getAccountService();
    }

    @Override
    protected Observable<FetcherResponse<HeroSkillInfo>> request(HeroSkillParams params) {
        return api.fetchOccupation(params.roomId,params. hostId, params.needSkill)
                .doOnNext(new Action1<FetcherResponse<HeroSkillInfo>>() {
            @Override
            public void call(FetcherResponse<HeroSkillInfo> o) {
                // 用户信息缓存
                updateAccountInfo(o);
            }
        });

    }

    private void updateAccountInfo(FetcherResponse<HeroSkillInfo> o) {
        if ((o != null) && (o.data != null)) {
            // Only the response and its data are null-checked, so occupation must be present.
            // getUserInfo is called again for each field.
            accountService3.getUserInfo().vip_cate = o.data.occupation.cateType;
            accountService3.getUserInfo().vip_level = o.data.occupation.level;
            accountService3.getUserInfo().barcnt = o.data.occupation.barCount;
            accountService3.getUserInfo().occupation_name = o.data.occupation.occupationName;
        }
    }

    @Override
    protected boolean isCacheable() {
        return false;
    }

    @Override
    protected String baseUrl() {
        return "https://sharingan.gate.live-platform.example";
    }
}
