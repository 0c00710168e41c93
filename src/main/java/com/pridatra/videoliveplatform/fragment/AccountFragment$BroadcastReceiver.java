package com.pridatra.videoliveplatform.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridatra.user.UserIdManager;
import com.pridatra.videoliveplatform.MyApplication;

/**
 * Keeps UI and UserIdManager in step with login and logout broadcasts. It holds the fragment
 * strongly and is registered only while its view exists.
 */
public class AccountFragment$BroadcastReceiver extends BroadcastReceiver
{

     final AccountFragment fragment;

    public AccountFragment$BroadcastReceiver(AccountFragment fragment)
    {
        this.fragment = fragment;
    }


    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if(action.equals("com.pridatra.videoliveplatform.action.LOGIN")){
            fragment.refreshUserInfo();
            UserIdManager.getInstance(fragment.getActivity().getApplicationContext()).setUserId(MyApplication.getInstance().getAccountManager().getUserInfo().rid);
            return;
        }
        if(action.equals("com.pridatra.videoliveplatform.action.LOGOUT")){
            // 8 is View.GONE. Counters are zeroed before refreshUserInfo redraws the logged-out
            // state.
            fragment.bambooContainer.setVisibility(8);
            fragment.bambooText.setText("0");
            fragment.maobiText.setText("0");
            fragment.refreshUserInfo();
            fragment.setAccountPointVisible(false);
            // 0 is the user id used while logged out.
            UserIdManager.getInstance(fragment.getActivity().getApplicationContext()).setUserId(0);
            return;
        }
    }

}
