/*
 * Shows a bottom, full-width panel of six seek bars, each tied to one BeautyKey of the
 * BeautyConfig singleton. The constructor inflates the layout, loads each bar's stored value with
 * getParams and registers this object as the shared listener. While a bar moves, onProgressChanged
 * sends each new value through notifyBeautyValueChange. Only when the touch ends does
 * onStopTrackingTouch persist the value with saveParams. The DialogView is built in the
 * constructor, so show and dismiss can be called right after construction.
 */
package tv.panda.hudong.xingyan.anchor.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import tv.panda.hudong.library.biz.record.opengl.sensetime.beauty.BeautyConfig;
import tv.panda.hudong.library.biz.record.opengl.sensetime.beauty.BeautyKey;
import tv.panda.hudong.library.ui.dialog.DialogView;
import tv.panda.hudong.xingyan.R;

public class BeautyDialog implements SeekBar.OnSeekBarChangeListener {
    private Context context;
    /**
     * Registered on the DialogView, so the caller hears when the panel closes.
     */
    private DialogInterface.OnDismissListener dismissListener;
    private DialogView dialog;

    public BeautyDialog(Context context, DialogInterface.OnDismissListener
            dismissListener) {
        this.context = context;
        this.dismissListener = dismissListener;
        initViews();
    }

    /**
     * The layout is inflated with the application context and no parent, then wrapped in a
     * DialogView created with the original context.
     */
    private void initViews() {
        View contentView = LayoutInflater.from(context.getApplicationContext
                ()).inflate(R.layout.xy_anchor_beauty_setting_dialog, null);
        SeekBar exfoliatingSeekBar = (SeekBar) contentView.findViewById(R.id
                .exfoliating_seekbar);

        int exfoliatingSeekbarProgress = BeautyConfig.getInstance()
                .getParams(context, BeautyKey.EXFOLIATING);
        // setProgress runs before the listener is attached here, so loading the stored value sends
        // no change notification.
        exfoliatingSeekBar.setProgress(exfoliatingSeekbarProgress);
        exfoliatingSeekBar.setOnSeekBarChangeListener(this);

        SeekBar beautySeekBar = (SeekBar) contentView.findViewById(R.id
                .beauty_seekbar);
        // This bar gets its listener before setProgress, so a stored value that differs from the
        // bar's current progress fires onProgressChanged during construction and is sent to
        // BeautyConfig. The ruddy, shrink face and shrink jaw bars use the same order.
        beautySeekBar.setOnSeekBarChangeListener(this);
        int beautySeekbarProgress = BeautyConfig.getInstance().getParams
                (context, BeautyKey.BEAUTY);
        beautySeekBar.setProgress(beautySeekbarProgress);

        SeekBar ruddySeekBar = (SeekBar) contentView.findViewById(R.id
                .ruddy_seekbar);
        ruddySeekBar.setOnSeekBarChangeListener(this);
        int ruddySeekbarProgress = BeautyConfig.getInstance().getParams
                (context, BeautyKey.RUDDY);
        ruddySeekBar.setProgress(ruddySeekbarProgress);

        SeekBar enlargeEyeSeekBar = (SeekBar) contentView.findViewById(R.id
                .enlarge_eye_seekbar);
        int enlargeEyeProgress = BeautyConfig.getInstance().getParams
                (context, BeautyKey.ENLARGE_EYE);
        enlargeEyeSeekBar.setProgress(enlargeEyeProgress);
        // Like the exfoliating bar, this bar gets its value before the listener, so loading it is
        // silent.
        enlargeEyeSeekBar.setOnSeekBarChangeListener(this);

        SeekBar shrinkFaceSeekBar = (SeekBar) contentView.findViewById(R.id
                .shrink_face_seekbar);
        int shrinkFaceProgress = BeautyConfig.getInstance().getParams
                (context, BeautyKey.SHRINK_FACE);
        shrinkFaceSeekBar.setOnSeekBarChangeListener(this);
        shrinkFaceSeekBar.setProgress(shrinkFaceProgress);

        SeekBar shrinkJawSeekBar = (SeekBar) contentView.findViewById(R.id
                .shrink_jaw_seekbar);
        int shrinkJawProgress = BeautyConfig.getInstance().getParams
                (context, BeautyKey.SHRINK_JAW);
        shrinkJawSeekBar.setOnSeekBarChangeListener(this);
        shrinkJawSeekBar.setProgress(shrinkJawProgress);

        dialog = new DialogView(context, contentView);
        dialog.setGravity(Gravity.BOTTOM);
        dialog.setFullWidth(true);
        dialog.setOnDialogDismissListener(dismissListener);
    }

    public void show() {
        dialog.showDialog();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean
            fromUser) {
        // Dispatches on the view id and ignores a seek bar with any other id. fromUser is not
        // checked, so programmatic setProgress calls are forwarded too while this object is the
        // bar's listener.
        int id = seekBar.getId();
        if (id == R.id.exfoliating_seekbar) {
            BeautyConfig.getInstance().notifyBeautyValueChange(BeautyKey
                    .EXFOLIATING, progress);
        } else if (id == R.id.beauty_seekbar) {
            BeautyConfig.getInstance().notifyBeautyValueChange(BeautyKey
                    .BEAUTY, progress);
        } else if (id == R.id.ruddy_seekbar) {
            BeautyConfig.getInstance().notifyBeautyValueChange(BeautyKey
                    .RUDDY, progress);
        } else if (id == R.id.enlarge_eye_seekbar) {
            BeautyConfig.getInstance().notifyBeautyValueChange
                    (BeautyKey.ENLARGE_EYE, progress);
        } else if (id == R.id.shrink_face_seekbar) {
            BeautyConfig.getInstance().notifyBeautyValueChange
                    (BeautyKey.SHRINK_FACE, progress);
        } else if (id == R.id.shrink_jaw_seekbar) {
            BeautyConfig.getInstance().notifyBeautyValueChange
                    (BeautyKey.SHRINK_JAW, progress);
        }
    }

    /**
     * Nothing to do when a drag starts; values are forwarded live and saved on release.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reads the progress at release, so only the value the user stops on is stored. For
        // example, dragging from 20 to 60 sends intermediate values such as 35 through
        // notifyBeautyValueChange but saves only 60.
        int progress = seekBar.getProgress();
        int id = seekBar.getId();
        if (id == R.id.exfoliating_seekbar) {
            BeautyConfig.getInstance().saveParams(context,
                    BeautyKey.EXFOLIATING, progress);
        } else if (id == R.id.beauty_seekbar) {
            BeautyConfig.getInstance().saveParams(context, BeautyKey.BEAUTY,
                    progress);
        } else if (id == R.id.ruddy_seekbar) {
            BeautyConfig.getInstance().saveParams(context, BeautyKey.RUDDY,
                    progress);
        } else if (id == R.id.enlarge_eye_seekbar) {
            BeautyConfig.getInstance().saveParams(context, BeautyKey
                    .ENLARGE_EYE, progress);
        } else if (id == R.id.shrink_face_seekbar) {
            BeautyConfig.getInstance().saveParams(context, BeautyKey
                    .SHRINK_FACE, progress);
        } else if (id == R.id.shrink_jaw_seekbar) {
            BeautyConfig.getInstance().saveParams(context, BeautyKey
                    .SHRINK_JAW, progress);
        }
    }

    /**
     * Forwards to DialogView.dismissDialog; the dismiss listener given to the constructor is the
     * one registered on that view.
     */
    public void dismiss() {
        dialog.dismissDialog();
    }
}
