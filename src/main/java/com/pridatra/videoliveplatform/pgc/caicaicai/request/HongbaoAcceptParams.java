/*
 * Pairs an hbid with check codes, the two values that acceptHongbaoByHbid sends.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.request;

public class HongbaoAcceptParams {
    public String hbId = "";
    public String checkCodes = "";

    public HongbaoAcceptParams(String hb_id, String check_codes) {
        this.hbId = hb_id;
        this.checkCodes = check_codes;
    }
}
