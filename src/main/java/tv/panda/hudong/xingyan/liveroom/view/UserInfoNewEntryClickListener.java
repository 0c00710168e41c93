/*
 * Click listener, built only through create, that passes the clicked view to
 * UserInfoContentLayoutNew.onPersonNumClick on the one layout it holds.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.view.View;

final class UserInfoNewEntryClickListener implements View.OnClickListener{
    private final UserInfoContentLayoutNew layout;

    private UserInfoNewEntryClickListener(UserInfoContentLayoutNew layout) {this.layout = layout;
    }

    public static View.OnClickListener create(UserInfoContentLayoutNew layout){
       return new UserInfoNewEntryClickListener(layout);
    }

    @Override
    public void onClick(View v) {
        layout.onPersonNumClick(v);
    }
}
