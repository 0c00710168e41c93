package com.pridatra.videoliveplatform.model.dynamictab;

import com.pridatra.videoliveplatform.view.bannerview.BannerAdEntity;

import java.util.List;

/**
 * Carries the list of banner ad entries for a dynamic tab header.
 */
public class Header {

    public List<BannerAdEntity> adList;

}
