/*
 * Shows a moderation dialog for one user, with their nickname, avatar, level icon and two action
 * labels, and reports the tapped action through getResult once it closes. onCreate binds the views
 * and their click handlers first, and only then asks RoomBiz for the user's info, so the async
 * callback can relabel views that are already bound. Each label's click handler reads the label's
 * current text to choose a result code and then dismisses the dialog, so callers should read
 * getResult when handling the dismissal.
 */
package tv.panda.live.panda.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.biz.room.RoomBiz;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.res.LevelIconHelper;
import tv.panda.util.Md5Util;
import tv.panda.stream.LiveStreamManager;

public class RoomManagerDialog extends Dialog {
    //0 禁言 1 取消禁言 2 取消设置
    int result = 2;
    TextView  forbidView;
    TextView  managerView;
    private String nickName = "";
    private String roomId = "";
    //边框等级
    private String level = "0";
    private  Context context;

    /**
     * rid is stored in roomId and sent both in the user-info request and inside its signature;
     * level is parsed later, in onCreate.
     */
    public RoomManagerDialog(Context context  ,String rid, String level) {
        super(context);
        roomId = rid;
        this.level = level;
        this.context = context;
    }
    /**
     * bindViews reads this only once, during onCreate, so it must be set before the dialog is
     * first shown.
     */
    public void setNickName(String nickName){
        this.nickName = nickName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pl_libpanda_dialog_setroommanager);
        bindViews();
        final SimpleDraweeView faceIv = findViewById(R.id.iv_set_room_manager_head);
        SimpleDraweeView levelIv = findViewById(R.id.iv_set_room_manager_level);
        // A null or non-numeric level falls back to 0, which hides the level icon instead of
        // throwing.
        int levelNum = 0;
        try{
            levelNum = Integer.parseInt(level);
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }

        if(levelIv != null ){
            if(levelNum > 0 ){
                levelIv.setVisibility(View.VISIBLE);
                LevelIconHelper.showLevelIcon(levelIv,levelNum, context);
            }else {
                levelIv.setVisibility(View.GONE);
            }
        }

        long time = System.currentTimeMillis();
        String roomid =  LiveStreamManager.getInstance().getRoomId();
        // The signature is an MD5 over a fixed prefix, the rid from the constructor, the current
        // stream room id and the same timestamp that is sent with the request.
        String sign = Md5Util.md5("YOUR_SIGN_KEY"+roomId+roomid+time);
        RoomBiz.getInstance().getUserInfo(getContext().getApplicationContext(), "userInfo", roomId,roomid,time,
                sign,new RoomBiz.UserInfoCallback() {
                    @Override
                    public void onUserInfo(RoomBiz.UserInfo2 userInfo) {
                        if (!TextUtils.isEmpty(userInfo.avatar)) {
                            ImageLoader.getInstance().display(faceIv, 64.0F, 64.0F, userInfo.avatar);
                        }
                        if (userInfo.isForbid != 0) {
                            forbidView.setText("取消禁言");
                        }
                        int identity = userInfo.identity;
                        // When spIdentity is 120 or identity is 10000, the special identity picks
                        // the label. For example, identity 10000 with spIdentity 60 shows the
                        // remove-manager text. Identities above 60 leave the label as the layout
                        // set it.
                        if(userInfo.spIdentity == 120 || userInfo.identity == 10000){
                            identity = userInfo.spIdentity;
                        }
                        // 房管身份
                        if (identity == 60) {
                            managerView.setText("取消房管");
                        } else if (identity < 60) {
                            managerView.setText("任命房管");
                        }
                    }

                    // On failure the labels keep their layout text, and clicks still derive the
                    // result from that text.
                    @Override
                    public void onFailure(String code, String msg) {

                    }
                });

    }

    private void bindViews() {
        this.managerView = findViewById(R.id.tv_set_room_manager_room_manager);
        if(this.managerView != null ){
            this.managerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This is an exact text match, so any label other than "任命房管" yields 4.
                    if("任命房管".equals(managerView.getText())){
                        result = 3;
                    }else {
                        result = 4;
                    }
                    dismiss();
                }
            });
        }
        this.forbidView = findViewById(R.id.tv_set_room_manager_forbid);
        if(this.forbidView != null ){
            this.forbidView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any label other than exactly "禁言", including the "取消禁言" set by the callback,
                    // yields 1.
                    if("禁言".equals(forbidView.getText())){
                        result = 0;
                    }else {
                        result = 1;
                    }
                    dismiss();
                }
            });
        }

        TextView      tvNickName  = findViewById(R.id.tv_set_room_manager_username);
        if(tvNickName != null){
            tvNickName.setText(this.nickName);
        }
    }

    /**
     * Returns 2 if the dialog closed without either label being tapped. The forbid label writes 0
     * or 1, and the manager label writes 3 or 4.
     */
    public int getResult() {
        return result;
    }

}
