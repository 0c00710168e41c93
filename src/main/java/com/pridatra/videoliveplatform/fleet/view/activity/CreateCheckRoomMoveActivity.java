/*
 * Screen that looks up a host by room id and shows their avatar and name before a next step. A
 * check tap opens a loading dialog and asks the search presenter. showHostInfo or showSearchError
 * then closes the dialog and either fills the host views and enables the next button or shows a
 * toast. Any edit to the room id clears the shown host and disables the button again, so it stays
 * enabled only for the id that was looked up. The activity registers on EventBus when created,
 * finishes on a closing FleetCloseEvent and unregisters when destroyed.
 */
package com.pridatra.videoliveplatform.fleet.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.fleet.contract.FleetSearchContract;
import com.pridatra.videoliveplatform.fleet.model.entity.FleetCloseEvent;
import com.pridatra.videoliveplatform.fleet.data.model.FleetGiftItemList;
import com.pridatra.videoliveplatform.fleet.data.model.FleetInfoEntity;
import com.pridatra.videoliveplatform.fleet.model.entity.UserInfoResponse;
import com.pridatra.videoliveplatform.fleet.presenter.FleetSearchPresenterImpl;
import com.pridatra.videoliveplatform.fleet.view.member.LoadingDialogHelper;
import com.pridatra.videoliveplatform.util.EditTextHelper;
import com.pridatra.videoliveplatform.utils.ClickGuard;

import de.greenrobot.event.EventBus;

import tv.panda.core.mvp.presenter.MvpPresenter;
import tv.panda.core.mvp.view.MvpActivity;
import tv.panda.utils.KeyboardUtils;
import tv.panda.utils.ToastUtils;
import tv.panda.videoliveplatform.VideoLiveApplication;

@Deprecated
public class  CreateCheckRoomMoveActivity extends MvpActivity implements View.OnClickListener,FleetSearchContract.FleetSearchView{

    private EditText roomIdInput;
    private EditText actionInput;
    private ImageView hostAvatar;
    private TextView hostNameView;
    private Button nextButton;
    private String groupId;
    private FleetInfoEntity fleetInfo;

    @Override
    @NonNull
    public MvpPresenter createPresenter() {
        return createSearchPresenter();
    }

    /**
     * ClickGuard drops fast repeated calls, so one tap opens only one screen; the extra keys must
     * match the ones read in onCreate.
     */
    public static void start(Context context, String groupId, FleetInfoEntity fleetInfoEntity) {
        if (! ClickGuard.isFastClick()) {
            Intent intent = new Intent(context, CreateCheckRoomMoveActivity.class);
            intent.putExtra("groupid", groupId);
            intent.putExtra("fleet_info",fleetInfoEntity);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enableToolbar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_check_room_move);
        groupId = getIntent().getStringExtra("groupid");
        // The entity travels as a Serializable extra and is cast back here; it is null when the
        // extra is absent.
        fleetInfo = (FleetInfoEntity)getIntent().getSerializableExtra("fleet_info");
        initViews();
        // The isRegistered check keeps this instance from being registered twice.
        if(!EventBus.getDefault().isRegistered(this)){
           EventBus.getDefault().register(this);
        }
    }

    @Override
    protected boolean isDefaultStatusBarEnabled() {
        return false;
    }

    private void initViews() {
        setBackIcon(R.drawable.toolbar_back_icon_white);
        findViewById(R.id.btn_check_fleet).setOnClickListener(this);
        nextButton = (Button)findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);
        roomIdInput = (EditText)findViewById(R.id.edit_room_id);
        hostAvatar = (ImageView)findViewById(R.id.iv_host_avatar);
        hostNameView = (TextView)findViewById(R.id.tv_host_name);
        actionInput = (EditText)findViewById(R.id.edit_action_content);
        findViewById(R.id.ll_rootview).setOnClickListener(this);

        EditTextHelper.applyInputFilter(actionInput);
        EditTextHelper.applyTextWatcher(actionInput);
        EditTextHelper.setMaxLength(actionInput, 20);

        // The hint is cleared while the field has focus and put back when focus leaves.
        actionInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    actionInput.setHint("");
                } else {
                    actionInput.setHint(getString(R.string.fleet_action_content));
                }
            }
        });

        roomIdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so a shown host and an enabled button never outlive the id
                // they were found for.
                hostNameView.setText("");
                hostAvatar.setVisibility(View.GONE);
                disableNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts disabled; only a non-null result in showHostInfo enables it.
        disableNextButton();
    }

    private void disableNextButton() {
        nextButton.setEnabled(false);
        nextButton.setBackgroundColor(Color.parseColor("#cccccc"));
    }

    @Override
    public void onCheckResult(boolean isLegal, String message, String roomid) {
    }

    @Override
    public void showHostInfo(UserInfoResponse.UserInfoBean host) {
        // Both result callbacks first close the loading dialog that the check tap opened.
        LoadingDialogHelper.dismissLoading(this);
        // A null host counts as a failed lookup and only shows a toast; the host views are left as
        // they are.
        if(null == host){
            ToastUtils.show(this, getString(R.string.search_host_fail));
        }else{
            hostAvatar.setVisibility(View.VISIBLE);
            imageService.loadImage(hostAvatar, R.drawable.ic_avatar_default,
                host.avatar, true);
            hostNameView.setText(host.nickName);
            nextButton.setEnabled(true);
            nextButton.setBackgroundColor(Color.parseColor("#1CD39B"));
        }
    }

    @Override
    public void showSearchError(String message) {
        LoadingDialogHelper.dismissLoading(this);
        // An empty or null message falls back to the default search-failure text.
        ToastUtils.show(this, TextUtils.isEmpty(message)? getString(R.string.search_host_fail):message);
    }

    @NonNull
    public FleetSearchContract.FleetSearchPresenter createSearchPresenter() {
        // Assumes the application object is a VideoLiveApplication, or the cast fails.
        return new FleetSearchPresenterImpl((VideoLiveApplication)getApplicationContext());
    }

    @Override
    public void onGiftListLoaded(FleetGiftItemList items) {

    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.ll_rootview:
                KeyboardUtils.hideSoftInput(this);
                break;
            case R.id.btn_check_fleet:
                // The id is trimmed, so input of only spaces counts as empty, and the same trimmed
                // text goes to the presenter. The cast on getPresenter holds because
                // createPresenter returns this search presenter.
                if (TextUtils.isEmpty(roomIdInput.getText().toString().trim())) {
                    ToastUtils.show(this, getString(R.string.fleet_search_check_id));
                } else {
                    LoadingDialogHelper.showLoading(this);
                    ((FleetSearchContract.FleetSearchPresenter)getPresenter()).searchHost(roomIdInput.getText().toString().trim());
                }
                break;

            case R.id.btn_next:
                String nickName = hostNameView.getText().toString().trim();
                String content = actionInput.getText().toString().trim();
                // The host name text marks a finished lookup: it stays empty until showHostInfo
                // fills it, and every room id edit clears it.
                if (TextUtils.isEmpty(nickName)) {
                    ToastUtils.show(this, getString(R.string.search_host_nothing));
                }

                break;
        }
    }

    public void onEventMainThread(FleetCloseEvent event) {
        // Only events with isClosed set end this screen, and the rest are ignored; EventBus
        // delivers onEventMainThread handlers on the main thread.
        if(event.isClosed){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, guarded so an instance that was never registered is
        // left alone.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
