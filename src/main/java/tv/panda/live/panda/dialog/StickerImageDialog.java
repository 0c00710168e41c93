/*
 * Right-side, full-height panel of image stickers with five built-in stickers, an album button and
 * a back button. A built-in sticker posts a StickerModel with its drawable name on the default
 * EventBus. The album button starts an image pick from the hosting Activity. Back, from either the
 * button or the key, posts the open-entry-dialog action as a map. Every click closes the panel
 * after its action.
 */
package tv.panda.live.panda.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.detail.util.ImagePickUtils;
import tv.panda.live.panda.R;
import tv.panda.live.panda.sticker.StickerModel;
import tv.panda.live.res.dialog.BaseDialog2;
import tv.panda.live.util.ViewUtil;

public class StickerImageDialog extends BaseDialog2 implements View.OnClickListener{
    private ImageView addImageView;
    public StickerImageDialog(Context context) {
        super(context);
        setGravity(Gravity.RIGHT);
        // Width is 350dp converted to pixels; height fills the screen.
        setSize(ViewUtil.dip2px(this.context, 350.0F), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected int getStyleRes() {
        return R.style.pl_libpanda_prepare_dialog_oritation_style;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_dialog_image_sticker_layout, null,false);
        addImageView = (ImageView) view.findViewById(R.id.btn_add_image);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        view.findViewById(R.id.default_sticker_one).setOnClickListener(this);
        view.findViewById(R.id.default_sticker_two).setOnClickListener(this);
        view.findViewById(R.id.default_sticker_button).setOnClickListener(this);
        view.findViewById(R.id.default_sticker_gift).setOnClickListener(this);
        view.findViewById(R.id.default_sticker_panda).setOnClickListener(this);
        addImageView.setOnClickListener(this);
        if (getDialog() != null) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The back key arrives twice, as key down and key up, so the flag toggles. The first
            // event posts the entry action and dismisses, and the second only resets the flag, so
            // each press posts once.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                boolean backHandled = false;
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == event.KEYCODE_BACK) {
                        if (!backHandled) {
                            backHandled = true;
                            postOpenEntryEvent();
                            dismiss();
                        }else{
                            backHandled = false;
                        }
                    }
                    // Returning false lets the dialog's default back handling run as well.
                    return false;
                }
            });
        }
        return view;
    }

    private void postOpenEntryEvent() {
        HashMap<String, String> map = new HashMap<>();
        // Subscribers pick this map out by its action value; no other keys are sent.
        map.put("action","event_action_open_entry_dialog");
        EventBus.getDefault().post(map);
    }

    private void openAlbum() {
        // The context must be an Activity for this cast; when pickImage returns false, a toast
        // with a string from the detail module is shown.
        boolean opend = ImagePickUtils.pickImage((Activity)context, 2);
        if (!opend)Toast.makeText(context, tv.panda.live.detail.R.string.pl_libdetail_my_detail_album_not_use_text, Toast.LENGTH_SHORT).show();
    }

    private void postSticker(String imageName, String text) {
        StickerModel model =new StickerModel();
        // type is set to 1 and drawableName carries the resource name; title is the text argument,
        // which is empty for every built-in button.
        model.type = 1;
        model.drawableName = imageName;
        model.title = text;
        EventBus.getDefault().post(model);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_add_image) {
            openAlbum();
        }else if(v.getId() == R.id.default_sticker_one){
            postSticker("pl_libpanda_sticker_one", "");
        }else if(v.getId() == R.id.default_sticker_two){
            postSticker("pl_libpanda_sticker_two", "");
        }else if(v.getId() == R.id.default_sticker_button){
            postSticker("pl_libpanda_sticker_button", "");
        }else if(v.getId() == R.id.default_sticker_gift){
            postSticker("pl_libpanda_sticker_gift", "");
        }else if(v.getId() == R.id.default_sticker_panda){
            postSticker("pl_libpanda_sticker_panda", "");
        }else if (v.getId() == R.id.btn_back){
            postOpenEntryEvent();
        }
        // Runs for every id, so opening the album also closes this panel.
        dismiss();
    }
}
