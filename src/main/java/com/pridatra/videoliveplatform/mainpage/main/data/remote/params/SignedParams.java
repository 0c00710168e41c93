/*
 * Builds the MD5-hashed IMEI, the GUID and an MD5 request signature for a signed request. All
 * three values are computed once, in the constructor.
 */
package com.pridatra.videoliveplatform.mainpage.main.data.remote.params;

import tv.panda.network.http.HttpClient;
import tv.panda.statistic.telravel.utils.BaseUtils;
import tv.panda.videoliveplatform.AppServices;

public class SignedParams {

    public String encryptedImei;
    public String guid;
    public String sign;

    public SignedParams(String imei, String guid, AppServices app) {
        this.encryptedImei = BaseUtils.md5Hex(imei);
        this.guid = guid;
        // Request signature over the query parameters followed by a salt
        this.sign = BaseUtils.md5Hex("__channel=" + HttpClient.encode(app.getAppMetaInfoService().getChannel()) + "&__guid=" + this.guid + "&__imei=" + encryptedImei + "&__plat=android&__version=" + app.getAppMetaInfoService().getVersion() + "SIGN_SALT_PLACEHOLDER");
    }
}
