/*
 * Clickable user name span that opens the user card for its userId and userName, guarding each
 * span instance against repeated clicks within 1500 ms. It draws the name in colorHex, or in the
 * link colour when that fails to parse, and never underlines it.
 */
package tv.panda.hudong.xingxiu.liveroom.view.emoticon;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import tv.panda.hudong.library.biz.card.CardHelper;

/**
 * 点击用户名出现用户卡片
 */
public class UserNameSpan extends ClickableSpan {

    private String userId;
    private String userName;
    private boolean isAnchor;// 用于判断是否是主播点击
    private long lastClickTime;
    private boolean isAdmin;
    /**
     * Default used only by the first constructor; the others replace it with the given colour,
     * even null.
     */
    private String colorHex = "#15B382";

    public UserNameSpan(String userId, String userName, boolean isAnchor) {
        this.userId = userId;
        this.userName = userName;
        this.isAnchor = isAnchor;
    }

    public UserNameSpan(String userId, String userName, String color) {
        this.userId = userId;
        this.userName = userName;
        this.colorHex = color;
    }

    public UserNameSpan(String userId, String userName, String color, boolean isAnchor,boolean isAdmin) {
        this.userId = userId;
        this.userName = userName;
        this.colorHex = color;
        this.isAnchor = isAnchor;
        this.isAdmin = isAdmin;
    }

    @Override
    public void onClick(View widget) {
        long currTime = System.currentTimeMillis();
        // Clicks within 1500 ms of the last accepted one are dropped; lastClickTime starts at 0,
        // so the first click passes.
        if (currTime - lastClickTime > 1500) {
            lastClickTime = currTime;
            CardHelper.get().startUserCardDialog(widget.getContext(), userId, userName, isAnchor, "1",isAdmin);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        try {
            ds.setColor(Color.parseColor(this.colorHex));
        }catch(Exception e){
            e.printStackTrace();
            ds.setColor(ds.linkColor);
        }
        ds.setUnderlineText(false);
    }
}
