/*
 * Picks drawable resource ids and hex color strings for a host card according to its guard type.
 * The constructor stores the type and immediately calls init, which fills the fields from one of
 * two fixed sets. The fields stay public, so callers can override any value afterwards.
 */
package tv.panda.xingyan.xingyan_glue.model;

import tv.panda.xingyan.xingyan_glue.XyResources;

public class HostCardResource {

    public GuardType guardType;

    // 关注按钮
    public int noAttentionRes;
    public int alreadyAttentionRes;
    // 关闭按钮
    public int closeRes;
    // 举报按钮
    public int informRes;
    public String informTextColor;

    // 经验
    public int experienceBgRes;
    public String progressBgColor;
    public String experienceTextColor;
    public String experienceDescTextColor;

    public String nickNameTextColor;
    public String idTextColor;

    // 签名
    public String signatureTextColor;

    //粉丝
    public String fansCountTextColor;
    public String fansDescTextColor;
    public String shareCountTextColor;
    public String shareDescTextColor;
    public String starCountTextColor;
    public String starDescTextColor;

    // 底部背景
    public int bottomBgRes;
    public int topBgRes;

    /**
     * A null guardType makes the enum switch in init throw a NullPointerException during
     * construction.
     */
    public HostCardResource(GuardType guardType) {
        this.guardType = guardType;
        init();
    }

    private void init() {
        // There is no default branch: an enum value without a case leaves every resource field at
        // null or 0.
        switch (guardType) {
            case NO:

                // noAttentionRes is the same drawable in both branches. The other ids switch
                // between their no_guard and has_guard variants.
                noAttentionRes = XyResources.Drawable2.xy_dialog_host_card_attention_no;
                alreadyAttentionRes = XyResources.Drawable2.xy_dialog_host_card_attention_yes_no_guard;
                closeRes = XyResources.Drawable2.xy_dialog_host_card_close_no_guard;
                informRes = XyResources.Drawable2.xy_dialog_host_card_inform_no_guard;
                progressBgColor = "#DDDDDD";
                experienceBgRes = XyResources.Drawable2.xy_dialog_host_card_experience_bg_no_guard;
                informTextColor = "#AAAAAA";
                experienceTextColor = "#FF9B22";
                experienceDescTextColor = "#AAAAAA";
                nickNameTextColor = "#333333";
                idTextColor = "#FF9B22";
                signatureTextColor = "#AAAAAA";
                fansCountTextColor = "#666666";
                fansDescTextColor = "#AAAAAA";
                shareCountTextColor = "#666666";
                shareDescTextColor = "#AAAAAA";
                starCountTextColor = "#666666";
                starDescTextColor = "#AAAAAA";
                bottomBgRes = XyResources.Drawable2.xy_dialog_host_card_bottom_bg_no_guard;
                topBgRes = XyResources.Drawable2.xy_dialog_host_card_top_bg_no_guard;
                break;
            // Colors in this branch are hex strings. progressBgColor uses an eight-digit value,
            // while the rest use six digits.
            case YES:

                noAttentionRes = XyResources.Drawable2.xy_dialog_host_card_attention_no;
                alreadyAttentionRes = XyResources.Drawable2.xy_dialog_host_card_attention_yes_has_guard;
                closeRes = XyResources.Drawable2.xy_dialog_host_card_close_has_guard;
                informRes = XyResources.Drawable2.xy_dialog_host_card_inform_has_guard;
                progressBgColor = "#78CCCCCC";
                experienceBgRes = XyResources.Drawable2.xy_dialog_host_card_experience_bg_has_guard;
                informTextColor = "#CCCCCC";
                experienceTextColor = "#FFFFFF";
                experienceDescTextColor = "#CCCCCC";
                nickNameTextColor = "#FFFFFF";
                idTextColor = "#CCCCCC";
                signatureTextColor = "#CCCCCC";
                fansCountTextColor = "#FFFFFF";
                fansDescTextColor = "#CCCCCC";
                shareCountTextColor = "#FFFFFF";
                shareDescTextColor = "#CCCCCC";
                starCountTextColor = "#FFFFFF";
                starDescTextColor = "#CCCCCC";
                bottomBgRes = XyResources.Drawable2.xy_dialog_host_card_bottom_bg_has_guard;
                // Unlike NO, this branch does not assign topBgRes, so it keeps its default of 0.
                break;
        }
    }


    /**
     * Adding a value here also requires a matching case in init, or instances of it get no
     * resources.
     */
    public enum GuardType {
        NO, YES
    }
}
