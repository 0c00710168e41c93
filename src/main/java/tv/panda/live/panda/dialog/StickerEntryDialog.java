/*
 * Right-side panel, 300dp wide and full height, offering the sticker list, a text sticker and an
 * image sticker. The list button is handed to the listener. The text and image buttons open
 * TextStickerDialog or StickerImageDialog unless the listener reports 5 stickers. Every click
 * closes this panel except those stopped by that limit.
 */
package tv.panda.live.panda.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import tv.panda.live.panda.R;
import tv.panda.live.res.dialog.BaseDialog2;
import tv.panda.live.util.ToastUtil;
import tv.panda.live.util.ViewUtil;

public class StickerEntryDialog extends BaseDialog2 implements View.OnClickListener{

    /**
     * Supplied by the host: opens the sticker list and reports how many stickers are placed, a
     * count the text and image buttons check.
     */
    public interface Listener{
        void onStickerListClick();
        int getStickerCount();
    }

    private Listener listener;
    public StickerEntryDialog(Context mContext) {
        super(mContext);
        setGravity(Gravity.RIGHT);
        setSize(ViewUtil.dip2px(mContext, 300.0F), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setListener(Listener listener){
        this.listener = listener;
    }

    @Override
    protected int getStyleRes() {
        return R.style.pl_libpanda_prepare_dialog_oritation_style;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_dialog_open_sticker_entry_layout,null, false);
        view.findViewById(R.id.btn_sticker_list).setOnClickListener(this);
        view.findViewById(R.id.btn_sticker_text).setOnClickListener(this);
        view.findViewById(R.id.btn_sticker_image).setOnClickListener(this);

        // Sets the fullscreen window flag; this is skipped when getDialog() returns null.
        if (getDialog() != null) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sticker_list) {
            if (listener != null)listener.onStickerListClick();
        }else if(v.getId() == R.id.btn_sticker_image){
            // At exactly 5 stickers a toast explains the limit and the method returns before
            // dismiss, so the panel stays open. At 4, the image dialog opens and the panel closes.
            if (listener.getStickerCount() == 5) {
                ToastUtil.showToastRes(context, R.string.pl_libpanda_tv_dialog_sticker_limit_out_tip);
                return;
            }
            StickerImageDialog stickerImageDialog = new StickerImageDialog(context);
            stickerImageDialog.show();
        }else if(v.getId() == R.id.btn_sticker_text){
            if (listener.getStickerCount() == 5) {
                ToastUtil.showToastRes(context, R.string.pl_libpanda_tv_dialog_sticker_limit_out_tip);
                return;
            }
            TextStickerDialog stickerDialog = new TextStickerDialog(context);
            stickerDialog.show();
        }
        dismiss();
    }
}
