/*
 * Chooses the drawables and color strings for the host card dialog from a guard state. The
 * constructor stores the GuardType and then calls init, which fills the fields in a single switch
 * branch. Colors are kept as hex strings such as "#78CCCCCC", so the caller must parse them.
 * Drawables are kept as R.drawable ids. The rest of the card's look depends only on which of the
 * two branches ran.
 */
package tv.panda.hudong.xingyan.liveroom.model;

import tv.panda.hudong.xingyan.R;

public class HostCardResource {
    //未关注的关注按钮
    public int noAttentionRes;
    //关注的关注按钮
    public int alreadyAttentionRes;
    //危险行为举报字体颜色
    public String informTextColor;
    //关闭按钮
    public int closeRes;
    //举报按钮
    public int informRes;
    //亲密度进度条颜色
    public String progressBgColor;
    //亲密度背景
    public int experienceBgRes;
    //亲密度数字颜色
    public String experienceTextColor;
    //亲密度文字颜色
    public String experienceDescTextColor;
    //主播昵称颜色
    public String nickNameTextColor;
    //主播id颜色
    public String idTextColor;
    //主播签名颜色
    public String signatureTextColor;
    //统计区:粉丝
    public String fansCountTextColor;
    public String fansDescTextColor;

    //统计区:分享
    public String shareCountTextColor;
    public String shareDescTextColor;
    //统计区:星值
    public String starCountTextColor;
    public String starDescTextColor;
    //中部背景
    public int bottomBgRes;

    /**
     * This field is set only in the NO branch. With YES it keeps the int default of 0.
     */
    public int topBgRes;

    public GuardType guardType;

    /**
     * guardType must not be null, because a switch on a null enum throws NullPointerException
     * inside init.
     */
    public HostCardResource(GuardType guardType) {
        this.guardType = guardType;
        init();
    }

    /**
     * Both branches assign the same fields, except topBgRes. A GuardType without its own case
     * falls to default, which leaves every field null or 0.
     */
    private void init() {
        switch (guardType) {
            case YES:
                //已有守护皮肤
                noAttentionRes = R.drawable.xy_dialog_host_card_attention_no;
                alreadyAttentionRes = R.drawable.xy_dialog_host_card_attention_yes_has_guard;
                closeRes= R.drawable.xy_dialog_host_card_close_has_guard;
                informRes = R.drawable.xy_dialog_host_card_inform_has_guard;
                // This is an ARGB string. The leading 78 is alpha, 0x78 = 120 of 255, so the
                // progress track here is partly transparent. The six-digit colors elsewhere are
                // fully opaque.
                progressBgColor = "#78CCCCCC";
                experienceBgRes = R.drawable.xy_dialog_host_card_experience_bg_has_guard;
                informTextColor = "#CCCCCC";
                //亲密度数字
                experienceTextColor = "#FFFFFF";
                //亲密度文字
                experienceDescTextColor = "#CCCCCC";

                nickNameTextColor = "#FFFFFF";
                idTextColor = "#CCCCCC";
                signatureTextColor = "#CCCCCC";

                //统计区:粉丝
                fansCountTextColor = "#FFFFFF";
                fansDescTextColor = "#CCCCCC";
                //统计区:分享
                shareCountTextColor = "#FFFFFF";
                shareDescTextColor = "#CCCCCC";
                //统计区:星值
                starCountTextColor = "#FFFFFF";
                starDescTextColor = "#CCCCCC";

                bottomBgRes = R.drawable.xy_dialog_host_card_bottom_bg_has_guard;
                break;
            case NO:
                //无守护皮肤
                noAttentionRes = R.drawable.xy_dialog_host_card_attention_no;
                alreadyAttentionRes = R.drawable.xy_dialog_host_card_attention_yes_no_guard;
                closeRes= R.drawable.xy_dialog_host_card_close_no_guard;
                informRes = R.drawable.xy_dialog_host_card_inform_no_guard;
                // A six-digit color such as #DDDDDD has no alpha part, so it is opaque, unlike the
                // YES branch's #78CCCCCC.
                progressBgColor = "#DDDDDD";
                experienceBgRes = R.drawable.xy_dialog_host_card_experience_bg_no_guard;
                informTextColor = "#AAAAAA";
                //亲密度数字
                experienceTextColor = "#FF9B22";
                //亲密度文字
                experienceDescTextColor = "#AAAAAA";


                nickNameTextColor = "#333333";
                idTextColor = "#FF9B22";
                signatureTextColor = "#AAAAAA";
                //统计区:粉丝
                fansCountTextColor = "#666666";
                fansDescTextColor = "#AAAAAA";
                //统计区:分享
                shareCountTextColor = "#666666";
                shareDescTextColor = "#AAAAAA";
                //统计区:星值
                starCountTextColor = "#666666";
                starDescTextColor = "#AAAAAA";
                bottomBgRes = R.drawable.xy_dialog_host_card_bottom_bg_no_guard;
                topBgRes = R.drawable.xy_dialog_host_card_top_bg_no_guard;
                break;
            default:
                break;
        }
    }


    /**
     * Only these two constants exist, and init has a case for each of them.
     */
    public enum GuardType {
        NO, YES
    }
}
