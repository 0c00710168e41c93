/*
 * Click listener, built only through create, that passes the clicked view to
 * UserInfoContentLayout.showFansTeamGuide on the one layout it holds.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.view.View;

final class UserInfoClickListener implements View.OnClickListener{
    private final UserInfoContentLayout layout;

    private UserInfoClickListener(UserInfoContentLayout layout) {this.layout = layout;
    }

    public static View.OnClickListener create(UserInfoContentLayout layout){
       return new UserInfoClickListener(layout);
    }

    @Override
    public void onClick(View v) {
        layout.showFansTeamGuide(v);
    }
}
