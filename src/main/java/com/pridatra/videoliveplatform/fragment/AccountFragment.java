/*
 * Shows the signed-in account's nickname, level icon, avatar and bamboo and maobi balances, and
 * sends taps on each row to an activity. initViews binds the views, draws the current state and
 * wires the listeners. onCreateView then registers a broadcast receiver for the login and logout
 * actions and subscribes to the default EventBus, and onDestroyView undoes both. Balances and
 * level are refreshed on resume and on named EventMessage posts, while LoginStateReceiver redraws
 * the whole header when the account changes. The hosting activity must implement
 * OnFragmentInteractionListener, which setAccountPointVisible tells about changes to the
 * activity-zone badge.
 */
package com.pridatra.videoliveplatform.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatra.user.UserIdManager;
import com.pridatra.videolivecore.account.UserInfo;
import com.pridatra.videolivecore.event.EventMessage;
import com.pridatra.videolivecore.image.AvatarLoader;
import com.pridatra.videolivecore.net.UrlProvider;
import com.pridatra.videolivecore.utils.ClickUtils;
import com.pridatra.videolivecore.view.CircleImageView;
import com.pridatra.videoliveplatform.MyApplication;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.FeedbackActivity;
import com.pridatra.videoliveplatform.activity.FollowActivity;
import com.pridatra.videoliveplatform.activity.PayActivity;
import com.pridatra.videoliveplatform.activity.UserInfoActivity;
import com.pridatra.videoliveplatform.activity.WatchHistoryActivity;
import com.pridatra.videoliveplatform.activity.WebDetailActivity;
import com.pridatra.videoliveplatform.activity.WebLoginActivity;
import com.pridatra.videoliveplatform.utils.LevelIconUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class AccountFragment extends Fragment {

    /**
     * Takes no arguments and sets none, so every instance starts the same; all shown data is read
     * from the application's account manager when the view is built.
     */
    public static AccountFragment newInstance() {
        AccountFragment it = new AccountFragment();
        return it;
    }

    private CircleImageView avatarImage;
    private TextView nicknameText;
    private ImageView levelIcon;
    private View loginPrompt;

    /**
     * Package-visible, like the two text fields below, because LoginStateReceiver writes to them
     * directly on logout.
     */
    View bambooContainer;
    TextView bambooText;
    TextView maobiText;

    /**
     * Set in onAttach from the host activity and cleared in onDetach; setAccountPointVisible does
     * nothing while it is null.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Its visibility follows the stored server red-point version, while huodongRedPointIcon below
     * follows a stored boolean.
     */
    private View huodongRedPoint;

    private ImageView huodongRedPointIcon;

    /**
     * Created and registered in onCreateView and unregistered in onDestroyView; the null check
     * there covers a view that was never created.
     */
    private LoginStateReceiver receiver = null;

    /**
     * All lookups must finish before refreshUserInfo runs, because it writes to these fields
     * without null checks.
     */
    private void initViews(View root) {
        nicknameText = (TextView) root.findViewById(R.id.accountNickname);
        levelIcon = (ImageView) root.findViewById(R.id.accountLevel);
        avatarImage = (CircleImageView) root.findViewById(R.id.accountHeadImg);
        bambooContainer = root.findViewById(R.id.accountBambooLayout);
        bambooText = (TextView) root.findViewById(R.id.accountBambooText);
        maobiText = (TextView) root.findViewById(R.id.accountMaobiText);
        loginPrompt = root.findViewById(R.id.accountLoginPrompt);


        refreshUserInfo();

        // Each of these rows goes through the same login gate in its open method, so a signed-out
        // tap brings up login instead.
        root.findViewById(R.id.accountUserInfoLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUserInfo();
            }
        });

        root.findViewById(R.id.accountPayLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPay();
            }
        });

        root.findViewById(R.id.accountFollowLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFollow();
            }
        });

        root.findViewById(R.id.accountHistoryLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWatchHistory();
            }
        });


        huodongRedPoint = root.findViewById(R.id.accountHuodongRedPoint);
        // The red point is shown only when the stored version is positive; a missing key reads as
        // 0, and nothing here hides the point in that case.
        if (com.pridatra.videolivecore.setting.SettingStore.getInt(
                "HUODONG_ZONE_SERVER_REDPOINT_VERSION", 0)
                > 0) {
            huodongRedPoint.setVisibility(View.VISIBLE);
        }
        // The red point and the row behind it open the same web page.
        huodongRedPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebDetail();
            }
        });
        root.findViewById(R.id.accountHuodongLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWebDetail();
            }
        });

//        活动专区
        huodongRedPointIcon = (ImageView) root.findViewById(R.id.myactivityRedIcon);
        // Restores the activity-zone badge from settings; this also notifies the listener, which
        // onAttach has set by the time onCreateView calls initViews.
        if (com.pridatra.videolivecore.setting.SettingStore.getBoolean("HUODONG_ZONE_REDPOINT_VISIBLE", false)) {
            setAccountPointVisible(true);
        }
        root.findViewById(R.id.accountActivityLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The badge is cleared first, so the host is told even if the login gate below
                // keeps the page from opening.
                setAccountPointVisible(false);
                openWebDetail();
            }
        });

        root.findViewById(R.id.accountFeedbackLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFeedback();
            }
        });

        // These read getUserInfo even when signed out, so the account manager must return a
        // non-null UserInfo in that state.
        refreshBamboo();
        refreshMaobi();
        refreshLevel();
    }

    /**
     * The activity opens only when showLogin returns false. ClickUtils.canClick then filters rapid
     * repeat taps. Request code 272 reaches onActivityResult, which only forwards to super.
     */
    final void openUserInfo() {
        if (!WebLoginActivity.showLogin(getActivity(), false)) {
            if (ClickUtils.canClick()) {
                startActivityForResult(new Intent(getActivity(), UserInfoActivity.class), 272);
            }
        }
    }

    /**
     * Same gate as openUserInfo, with request code 0.
     */
    final void openPay() {
        if (!WebLoginActivity.showLogin(getActivity(), false)) {
            if (ClickUtils.canClick()) {
                startActivityForResult(new Intent(getActivity(), PayActivity.class), 0);
            }
        }
    }

    final void openFollow() {
        if (!WebLoginActivity.showLogin(getActivity(), false)) {
            if (ClickUtils.canClick()) {
                startActivityForResult(new Intent(getActivity(), FollowActivity.class), 0);
            }
        }
    }

    final void openWatchHistory() {
        if (!WebLoginActivity.showLogin(getActivity(), false)) {
            if (ClickUtils.canClick()) {
                startActivityForResult(new Intent(getActivity(), WatchHistoryActivity.class), 0);
            }
        }
    }

    /**
     * Passes the URL from UrlProvider under the extra key link, and uses startActivity because no
     * result is awaited.
     */
    final void openWebDetail() {
        if (!WebLoginActivity.showLogin(getActivity(), false)) {
            if (ClickUtils.canClick()) {
                Intent intent = new Intent(getActivity(), WebDetailActivity.class);
                intent.putExtra("link",UrlProvider.getWebDetailUrl());
                startActivity(intent);
            }
        }
    }

    /**
     * Feedback skips the login gate, so signed-out users can open it.
     */
    final void openFeedback() {
        if (ClickUtils.canClick()) {
            startActivity(new Intent(getActivity(), FeedbackActivity.class));
        }
    }

    /**
     * Package-visible so LoginStateReceiver can call it on login and logout.
     */
    final void refreshUserInfo() {

        // Level icons are indexed from zero, so level 1 draws bitmap 0 and level 5 draws bitmap 4.
        if (MyApplication.getInstance().getAccountManager().isLoggedIn()) {
            bambooContainer.setVisibility(View.VISIBLE);
            loginPrompt.setVisibility(View.INVISIBLE);
            UserInfo info = MyApplication.getInstance().getAccountManager().getUserInfo();
            nicknameText.setText(info.nickName);
            levelIcon.setImageBitmap(LevelIconUtils.getLevelBitmap(info.level - 1));

            // A cached avatar is decoded straight from its file path, and if decoding returns null
            // the previous image stays; an uncached one is handed to AvatarLoader with the same
            // view.
            if (AvatarLoader.isCached(info.avatar)) {
                Drawable drawable = Drawable.createFromPath(AvatarLoader.getCachedPath(info.avatar));
                if (drawable != null) {
                    avatarImage.setImageDrawable(drawable);
                }
            } else {
                new AvatarLoader(avatarImage).load(info.avatar);
            }
        } else {
            // INVISIBLE rather than GONE keeps the header's layout space while signed out.
            bambooContainer.setVisibility(View.INVISIBLE);
            loginPrompt.setVisibility(View.VISIBLE);
            avatarImage.setImageDrawable(getResources().getDrawable(R.drawable.player_bulletin_avatar));
        }
    }

    /**
     * Both balance refreshes set the shared container's visibility with the same rid test: rid 0
     * gives GONE, rid 7 gives VISIBLE. The null checks cover calls that arrive before initViews
     * has bound the views.
     */
    private void refreshBamboo() {
        UserInfo info = MyApplication.getInstance().getAccountManager().getUserInfo();
        if (bambooContainer != null) {
            bambooContainer.setVisibility(info.rid > 0 ? View.VISIBLE : View.GONE);
        }
        if (bambooText != null) {
            bambooText.setText(info.bamboos);
        }
    }

    private void refreshMaobi() {
        UserInfo info = MyApplication.getInstance().getAccountManager().getUserInfo();
        if (bambooContainer != null) {
            bambooContainer.setVisibility(info.rid > 0 ? View.VISIBLE : View.GONE);
        }
        if (maobiText != null) {
            maobiText.setText(info.maobi);
        }
    }

    /**
     * Uses the same zero-based index as refreshUserInfo, so it stays consistent with the header
     * after an experience update.
     */
    private void refreshLevel() {
        UserInfo info = MyApplication.getInstance().getAccountManager().getUserInfo();
        if (levelIcon != null) {
            levelIcon.setImageBitmap(LevelIconUtils.getLevelBitmap(info.level - 1));
        }
    }

    /**
     * Any exception from register is printed and swallowed, so view creation carries on.
     */
    private void registerEventBus() {
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterEventBus() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The badge and the host are updated together; if the icon is unbound or the fragment is
     * detached, neither happens.
     */
    public void setAccountPointVisible(boolean visible) {
        if (huodongRedPointIcon != null && mListener != null) {
            if (visible) {
                huodongRedPointIcon.setVisibility(View.VISIBLE);
            } else {
                huodongRedPointIcon.setVisibility(View.GONE);
            }
            mListener.setAccountPoint(visible);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Fails at attach time with a message naming the activity when the host does not implement the
     * listener.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MobclickAgent.setDebugMode(false);
        View view = inflater.inflate(R.layout.fragment_account, null);
        initViews(view);
        // Both actions go to one receiver registered on the activity; it holds a reference to this
        // fragment until onDestroyView unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pridatra.videoliveplatform.action.LOGIN");
        filter.addAction("com.pridatra.videoliveplatform.action.LOGOUT");
        receiver = new LoginStateReceiver(this);
        getActivity().registerReceiver(receiver, filter);
        registerEventBus();
        // Pushes the current rid into UserIdManager at startup; the receiver keeps it in step on
        // later logins and logouts.
        if (MyApplication.getInstance().getAccountManager().isLoggedIn()) {
            com.pridatra.user.UserIdManager
                    .getInstance(getActivity().getApplicationContext())
                    .setUserId(MyApplication.getInstance().getAccountManager().getUserInfo().rid);
        }
        return view;
    }

    /**
     * Removes the receiver and the EventBus subscriber that onCreateView added, so neither calls
     * into views that are being discarded.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        unregisterEventBus();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so setAccountPointVisible stops notifying a host this fragment has left.
        mListener = null;
    }

    /**
     * EventBus calls this on the main thread, which the view updates need. Names that match no
     * branch are ignored.
     */
    public void onEventMainThread(EventMessage event) {
        String eventName = event.getName();

        if (eventName.equals("UPDATE_BAMBOO_NUM")) {
            refreshBamboo();
        } else if (eventName.equals("UPDATE_MAOBI_NUM")) {
            refreshMaobi();
        } else if (eventName.equals("UPDATE_USER_EXP_INFO")) {
            refreshLevel();
        } else if (eventName.equals("SHOW_HUODONG_REDPOINT")) {
            // The stored flag gates the badge: this event can turn it on but never off.
            if (com.pridatra.videolivecore.setting.SettingStore.getBoolean("HUODONG_ZONE_REDPOINT_VISIBLE", false)) {
                setAccountPointVisible(true);
            }
        } else if (eventName.equals("SERVER_HUODONG_REDPOINT_VERSION")) {
            // Unlike initViews, this branch also hides the red point when the stored version is 0
            // or below.
            if (com.pridatra.videolivecore.setting.SettingStore.getInt(
                    "HUODONG_ZONE_SERVER_REDPOINT_VERSION", 0)
                    > 0) {
                huodongRedPoint.setVisibility(View.VISIBLE);
            } else {
                huodongRedPoint.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Refreshes balances and level each time the fragment comes back to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshMaobi();
        refreshBamboo();
        refreshLevel();
    }

    /**
     * Holds an explicit reference to the fragment rather than an implicit outer one, and reads its
     * package-visible fields directly.
     */
    public static class LoginStateReceiver extends BroadcastReceiver
    {

         final AccountFragment fragment;

        public LoginStateReceiver(AccountFragment fragment)
        {
            this.fragment = fragment;
        }


        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Each branch returns once handled, and other actions have no effect. getActivity() is
            // dereferenced, so the receiver must be unregistered before the fragment detaches.
            String action = intent.getAction();
            if(action.equals("com.pridatra.videoliveplatform.action.LOGIN")){
                fragment.refreshUserInfo();
                UserIdManager.getInstance(fragment.getActivity().getApplicationContext()).setUserId(MyApplication.getInstance().getAccountManager().getUserInfo().rid);
                return;
            }
            if(action.equals("com.pridatra.videoliveplatform.action.LOGOUT")){
                // 8 is View.GONE. The balances are reset to 0 here because the signed-out branch
                // of refreshUserInfo leaves the texts alone; that branch then sets the container
                // to INVISIBLE.
                fragment.bambooContainer.setVisibility(8);
                fragment.bambooText.setText("0");
                fragment.maobiText.setText("0");
                fragment.refreshUserInfo();
                fragment.setAccountPointVisible(false);
                // Resets the stored id to 0, which fails the rid > 0 test the balance refreshes
                // use.
                UserIdManager.getInstance(fragment.getActivity().getApplicationContext()).setUserId(0);
                return;
            }
        }

    }
}
