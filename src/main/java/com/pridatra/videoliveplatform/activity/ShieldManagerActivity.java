/*
 * Runs one screen with two private-chat controls: a collapsible list of blocked users, and a
 * switch plus level picker sent through allowPrivateByLevel and forbidAllPrivate. onCreate builds
 * the views, then the list adapter, then sends the list and setting requests. Every request goes
 * through one MessageRequest, and all replies arrive in onResponse, routed by their tag string.
 * The flags requesting, loadingSetting and updating are shared by the handlers and onResponse:
 * they stop repeated list loads and keep changes made by code to the switch from sending requests.
 * chatLevel only changes from server replies.
 */
package com.pridatra.videoliveplatform.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.UserShieldAdapter;
import com.pridatra.videoliveplatform.config.ConfigManager;
import com.pridatra.videoliveplatform.dialog.ChatLevelDialog;
import com.pridatra.videoliveplatform.model.im.User;
import com.pridatra.videoliveplatform.api2.MessageRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.panda.network.http.HttpResponseListener;
import tv.panda.uikit.activity.BaseNoFragmentActivity;
import tv.panda.utils.ToastUtil;

public class ShieldManagerActivity extends BaseNoFragmentActivity implements View.OnClickListener, HttpResponseListener {
    MessageRequest requestManager;
    private String shieldListTag = "SHIELDLIST_REQUEST";
    /**
     * Public and static, unlike the other tags, so code outside this class can use it; replies
     * under it are handled in onResponse.
     */
    public static String resetForbidTag = "RESETFORBID_REQUEST";
    /**
     * True while a blocked-list request is in flight; loadData and handleUnblockResult skip a new
     * one while it is set. onResponse clears it on every reply, whatever the tag.
     */
    boolean requesting = false;
    RecyclerView recyclerView;
    private boolean listExpanded = false;
    ImageView rightIcon;

    /**
     * The same list instance is handed to the adapter in initList and refilled in place by
     * parseShieldList, so it must not be replaced with a new list.
     */
    ArrayList shieldList = new ArrayList<>();
    private String chatSettingTag = "GETCHATSETTING";
    private String chatSwitchTag = "GETCHATSWITCH";
    private String dialogChatSwitchTag = "DIALOGGETCHATSWITCH";
    /**
     * After a switch toggle this holds the opposite of the new position, so
     * updateSwitch(forbidden) restores the old position and updateSwitch(!forbidden) keeps the new
     * one; after the setting loads it holds the switch position itself.
     */
    boolean forbidden = false;
    /**
     * Set while a switch or level change awaits its reply; it blocks the switch listener,
     * including the callback fired by setChecked inside updateSwitch during that reply.
     */
    boolean updating=false;
    boolean loadingSetting = false;
    int chatLevel = 1;
    /**
     * Level picked in the dialog, copied into chatLevel only after the server accepts it.
     */
    private int pendingLevel = 1;

    LinearLayoutManager layoutManager;

    UserShieldAdapter adapter;

    RelativeLayout navLayout;
    Switch chatSwitch;

    RelativeLayout settingDialogLayout;

    TextView levelText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setSwipeBackEnabled(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sheild_list);

        // Created before initList because the adapter receives it; this activity is its listener,
        // so every reply lands in onResponse.
        requestManager = new MessageRequest(pandaApp, this);

        // Order matters: initList needs recyclerView from initViews, and the replies to loadData
        // use the adapter and views built by both.
        initViews();
        initList();
        loadData();

    }

    private void loadData() {
        if (!requesting) {
            requesting = true;
            requestManager.getForbidList(shieldListTag);
        }

        // Sent even when a list request is already pending; loadingSetting keeps the switch
        // listener idle until this reply is handled.
        loadingSetting = true;
        requestManager.getPrivateSetting(chatSettingTag);
    }

    private void initList() {
        WindowManager wm = this.getWindowManager();

        Display display = wm.getDefaultDisplay();
        float screenWidth = display.getWidth();
        // scale the item padding from a 1080px wide design
        float designWidth = 1080.0f;
        float paddingDp = 165.0f;
        // Example: a 720 px wide screen gives scale 720/1080 ≈ 0.667 and itemPadding 110; a 1440
        // px screen gives 220.
        float scale = screenWidth / designWidth;
        float itemPadding = scale * paddingDp;

        adapter = new UserShieldAdapter(this,requestManager,shieldList,itemPadding);
        recyclerView.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initViews() {
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        setTitle(R.string.profile_settings);
        recyclerView = (RecyclerView) findViewById(R.id.id_recycler_view);
        setToolbarNavigationIcon(R.drawable.btn_title_back);
        navLayout = (RelativeLayout) findViewById(R.id.nav_activity_chatshieldmanager);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        navLayout.setOnClickListener(this);

        settingDialogLayout = (RelativeLayout) findViewById(R.id.chat_setting_dialog);
        settingDialogLayout.setOnClickListener(this);

        chatSwitch = (Switch) findViewById(R.id.ChatMessageSwitch);

        chatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // ignore changes while the setting is loading or an update is pending
                if(!loadingSetting && !updating) {
                    updating = true;
                    // Stored before the request so onResponse can put the switch back if the
                    // request fails.
                    forbidden = !checked;
                    if(checked){
                        // Turning the switch on reuses the last confirmed chatLevel.
                        requestManager.allowPrivateByLevel(chatSwitchTag,String.valueOf(accountService.getUserInfo().rid),String.valueOf(chatLevel));
                    } else {
                        requestManager.forbidAllPrivate(chatSwitchTag,String.valueOf(accountService.getUserInfo().rid));
                    }
                }
            }
        });

        levelText = (TextView) findViewById(R.id.settingLevel);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_activity_chatshieldmanager: {
                // Each tap toggles; the arrow icon is rotated 90 degrees while the list is shown.
                listExpanded = !listExpanded;
                if (listExpanded) {
                    rightIcon.setRotation(90);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    rightIcon.setRotation(0);
                    recyclerView.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.chat_setting_dialog: {
                // The dialog opens at the confirmed level; its choice is sent under
                // dialogChatSwitchTag and committed to chatLevel only in onResponse.
                ChatLevelDialog dialog = new ChatLevelDialog(ShieldManagerActivity.this, chatLevel, R.style.simple_bubble_message_dialog);
                dialog.setListener(new ChatLevelDialog.LevelSelectListener() {
                    @Override
                    public void onReturn(int newLevel) {
                        updating=true;
                        pendingLevel = newLevel;
                        requestManager.allowPrivateByLevel(dialogChatSwitchTag,String.valueOf(accountService.getUserInfo().rid),String.valueOf(newLevel));
                    }
                });
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();

                // Full width, content height, pinned to the bottom of the screen; the attributes
                // are applied before show.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.BOTTOM;
                dialogWindow.setAttributes(lp);
                dialog.show();
                break;
            }
            default:
                break;


        }
    }

    @Override
    public boolean onResponse(boolean bResult, String strReponse, String strContext) {
        if (shieldListTag.equals(strContext)) {
            if (bResult) {
                parseShieldList(strReponse);
            }
        }
        // Cleared for every reply, so a reply under any other tag also allows a new list load.
        requesting = false;
        if (resetForbidTag.equals(strContext)) {
            if (bResult) {
                handleUnblockResult(strReponse);
            }
            // Unblock replies stop here; the remaining tag checks are skipped.
            return true;
        }
        if(chatSettingTag.equals(strContext)){
            if(!TextUtils.isEmpty(strReponse)){
                try {
                    JSONObject jsonObject = new JSONObject(strReponse);
                    String errno = jsonObject.optString("errno");
                    String errmsg = jsonObject.optString("errmsg");
                    // A non-"0" errno shows the server message and leaves the switch and level as
                    // they were.
                    if(!"0".equals(errno)){
                        loadingSetting = false;
                        Toast.makeText(this,errmsg,Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    JSONObject data = jsonObject.optJSONObject("data");
                    String _forbid = data.optString("forbid");
                    chatLevel = data.optInt("level");
                    // The switch ends up checked when the server forbid value is "0";
                    // loadingSetting is still true, so the setChecked inside updateSwitch sends no
                    // request.
                    forbidden = "0".equals(_forbid);
                    updateSwitch(forbidden);
                    updateLevelText();
                } catch (JSONException e) {
                    Toast.makeText(this,"数据异常",Toast.LENGTH_SHORT).show();
                }
            }
            loadingSetting=false;
        }
        if(chatSwitchTag.equals(strContext)){
            // An empty reply is treated as a network failure and the switch returns to its
            // previous position.
            if (TextUtils.isEmpty(strReponse)){
                updateSwitch(forbidden);
                updating = false;
                ToastUtil.show(this,R.string.fail_for_network_error);
            } else {
                if(bResult){
                    try {
                        JSONObject jsonObject = new JSONObject(strReponse);
                        String errno = jsonObject.optString("errno");
                        String errmsg = jsonObject.optString("errmsg");
                        if(!"0".equals(errno)){
                            updateSwitch(forbidden);
                            updating = false;
                            Toast.makeText(this,errmsg,Toast.LENGTH_SHORT).show();
                            return true;
                        }

                        // Success keeps the position the user chose.
                        updateSwitch(!forbidden);

                        updateLevelText();
                    } catch (JSONException e) {
                        updateSwitch(forbidden);
                        Toast.makeText(this,"数据异常",Toast.LENGTH_SHORT).show();
                    }

                } else {
                    updateSwitch(forbidden);
                    ToastUtil.show(this,R.string.fail_for_network_error);
                }
                // Cleared only after updateSwitch has run, so the listener ignores that
                // setChecked.
                updating = false;
            }

        }
        if(dialogChatSwitchTag.equals(strContext)){
            if (!TextUtils.isEmpty(strReponse)) {
                try {
                    JSONObject jsonObject = new JSONObject(strReponse);
                    String errno = jsonObject.optString("errno");
                    String errmsg = jsonObject.optString("errmsg");
                    // On error chatLevel and levelText stay unchanged.
                    if (!"0".equals(errno)) {
                        updating = false;
                        Toast.makeText(this, errmsg, Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    chatLevel = pendingLevel;
                    updateLevelText();
                } catch (JSONException e) {
                    Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
                }
            }
            // Also reached on an empty reply or bad JSON; in both cases chatLevel stays unchanged.
            updating = false;

        }
        return true;
    }

    private void updateLevelText(){
        // Levels 1 and below, including the 0 that optInt gives for a missing level, show the
        // default text; higher levels show their configured name.
        if(chatLevel>1){
            levelText.setText(ConfigManager.getLevelName(chatLevel));
        } else {
            levelText.setText(getString(R.string.chat_setting_level_def));
        }
    }

    private void updateSwitch(boolean checked) {
        chatSwitch.setChecked(checked);
        // The level row is shown only while the switch is checked.
        if(checked){
            settingDialogLayout.setVisibility(View.VISIBLE);
        } else {
            settingDialogLayout.setVisibility(View.GONE);
        }
    }

    private void handleUnblockResult(String strReponse) {
        try {
            JSONObject jsonObject = new JSONObject(strReponse);
            String errno = jsonObject.getString("errno");
            if (!"0".equals(errno)) {
                String errmsg = jsonObject.getString("errmsg");
                Toast.makeText(this, errmsg, Toast.LENGTH_SHORT).show();
            } else {
                // On success the blocked list is reloaded, unless a list request is already
                // running.
                if (!requesting) {
                    requesting = true;
                    requestManager.getForbidList(shieldListTag);
                }
                Toast.makeText(this, "解除屏蔽", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // getString throws if errno or errmsg is missing; such replies only log a stack trace.
            e.printStackTrace();
        }
    }

    private void parseShieldList(String strReponse) {

        try {
            JSONObject jsonObject = new JSONObject(strReponse);
            String errno = jsonObject.getString("errno");
            if (!"0".equals(errno)) {
                String errmsg = jsonObject.getString("errmsg");
                Toast.makeText(this, errmsg, Toast.LENGTH_SHORT).show();
            } else {
                JSONArray array = jsonObject.getJSONArray("data");
                // Cleared only after the array is read, so an error reply or bad JSON keeps the
                // previous list, while an empty array empties it.
                shieldList.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject1 = array.optJSONObject(i);
                    String rid = jsonObject1.optString("rid");
                    String nickName = jsonObject1.optString("nickName");
                    String avatar = jsonObject1.optString("avatar");
                    // Only rid, nickName and avatar come from the reply; the other constructor
                    // arguments are fixed values.
                    User user = new User(rid, nickName, avatar,
                            "", 0L, 0, "1");

                    shieldList.add(user);
                }
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Cancels this activity's pending requests before the base teardown.
        requestManager.cancelAll();
        super.onDestroy();
    }
}
