/*
 * Hosts the edit-profile menu, where three rows open the avatar picker dialog, the nickname editor
 * or the room-name editor, each dispatched from a single onClick by view id.
 */
package tv.panda.hudong.xingxiu.anchor.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.anchor.dialog.PhotoSelectDialog;

public class EditMyInfoActivity extends Activity implements View.OnClickListener {

    private TextView titleView;

    private LinearLayout avatarLayout;
    private LinearLayout nicknameLayout;
    private LinearLayout roomNameLayout;

    private PhotoSelectDialog avatarEditor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView(){
        // The layout must be set before any findViewById below; otherwise each lookup returns null
        // and the setText and listener calls throw.
        setContentView(R.layout.xx_activity_edit_my_info);

        titleView = (TextView) findViewById(R.id.txt_title);

        avatarLayout = (LinearLayout) findViewById(R.id.llt_avatar);
        nicknameLayout = (LinearLayout) findViewById(R.id.llt_nickname);
        roomNameLayout = (LinearLayout) findViewById(R.id.llt_room_name);

        titleView.setText(R.string.xx_edit_my_info_title);

        avatarLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        roomNameLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llt_avatar) {
            openAvatarEditor();
        } else if (id == R.id.llt_nickname) {
            // Both editors open through their static start helpers, with this activity as the
            // context.
            XxModifyNicknameActivity.start(this);
        } else if (id == R.id.llt_room_name) {
            XxModifyRoomNameActivity.start(this);
        }
    }



    private void openAvatarEditor() {
        // The dialog is built on the first click and reused afterwards, so repeated taps do not
        // create new dialog instances.
        if (avatarEditor == null) {
            avatarEditor = new PhotoSelectDialog(this);
        }
        avatarEditor.show();
    }
}
