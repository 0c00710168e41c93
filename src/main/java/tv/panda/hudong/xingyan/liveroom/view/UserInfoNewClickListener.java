/*
 * Click listener, built only through create, that passes the clicked view to
 * UserInfoContentLayoutNew.onHeroNumClick on the one layout it holds.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.view.View;

final class UserInfoNewClickListener implements View.OnClickListener{
    private final UserInfoContentLayoutNew layout;

    private UserInfoNewClickListener(UserInfoContentLayoutNew layout) {this.layout = layout;
    }

    public static View.OnClickListener create(UserInfoContentLayoutNew layout){
       return new UserInfoNewClickListener(layout);
    }

    @Override
    public void onClick(View v) {
        layout.onHeroNumClick(v);
    }
}
