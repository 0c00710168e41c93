package com.pridatra.videoliveplatform.pgc.room307.data.service;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

import tv.panda.core.data.fetcher.FetcherResponse;

import com.pridatra.videoliveplatform.pgc.room307.model.EnergyList;

/**
 * <p>
 * 获取当前直播能量数据
 */
public interface EnergyApi {
    /**
     * energy 能量列表
     */
    @GET("/api/gift/energy")
    Observable<FetcherResponse<EnergyList>> fetchEnergy();

    /**
     * energy 能量列表
     */
    @GET("/api/gift/energy")
    Observable<FetcherResponse<EnergyList>> fetchEnergy(@Query("time") String time);
}
