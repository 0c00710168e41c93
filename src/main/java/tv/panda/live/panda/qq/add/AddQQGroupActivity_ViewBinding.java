/*
 * Finds the add-QQ-group screen's views in an inflated layout by resource id and stores them in
 * fields of the activity. It also sends clicks on five of those views to the activity's single
 * onClick method. All of this happens in the constructor, in one pass on the UI thread, so the
 * source hierarchy must already contain every id. Each ButterKnife lookup throws if its id is
 * missing and names the field in the quoted description.
 */
package tv.panda.live.panda.qq.add;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import tv.panda.live.panda.R;

/**
 * Holds the activity and the raw views that have click listeners, each set once in the
 * constructor.
 */
public class AddQQGroupActivity_ViewBinding implements Unbinder {
    private AddQQGroupActivity target;

    /**
     * Kept as plain View references to the same objects stored in the activity's typed fields, so
     * each listener can be attached to the same instance.
     */
    private View rlEdQqGNameView;
    private View rlEdQqGNumberView;
    private View rlEdQqGLinkView;
    private View tvEdQqGAddTipView;
    private View btnQqAddSaveView;
    @UiThread
    public AddQQGroupActivity_ViewBinding(AddQQGroupActivity target, View source) {
        this.target = target;

        // These three text views and the image view bound at the end only get their fields set; no
        // listener is attached to them.
        target.tvQQName = Utils.findRequiredViewAsType(source, R.id.tv_ed_qq_g_name, "field 'tvQQName'", TextView.class);
        target.tvQQNumber = Utils.findRequiredViewAsType(source, R.id.tv_ed_qq_g_number, "field 'tvQQNumber'", TextView.class);
        target.tvQQLink = Utils.findRequiredViewAsType(source, R.id.tv_ed_qq_g_link, "field 'tvQQLink'", TextView.class);


        // The lookup and the cast are separate steps so the untyped view can also be kept in the
        // binding's own field before the listener is set.
        View view = Utils.findRequiredView(source, R.id.rl_ed_qq_g_name, "field 'rlEdQqGName'");
        target.rlEdQqGName = Utils.castView(view, R.id.rl_ed_qq_g_name, "field 'rlEdQqGName'", RelativeLayout.class);
        rlEdQqGNameView = view;
        // ButterKnife's debouncing listener ignores a second click that arrives before the main
        // thread re-enables it, so a quick double tap reaches onClick once.
        rlEdQqGNameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Every bound click goes to the same handler, which must tell the views apart by
                // the View it receives.
                target.onClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_ed_qq_g_number, "field 'rlEdQqGNumber'");
        target.rlEdQqGNumber = Utils.castView(view, R.id.rl_ed_qq_g_number, "field 'rlEdQqGNumber'", RelativeLayout.class);
        rlEdQqGNumberView = view;
        rlEdQqGNumberView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_ed_qq_g_link, "field 'rlEdQqGLink'");
        target.rlEdQqGLink = Utils.castView(view, R.id.rl_ed_qq_g_link, "field 'rlEdQqGLink'", RelativeLayout.class);
        rlEdQqGLinkView = view;
        rlEdQqGLinkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_ed_qq_g_add_tip, "field 'tvEdQqGAddTip'");
        target.tvEdQqGAddTip = Utils.castView(view, R.id.tv_ed_qq_g_add_tip, "field 'tvEdQqGAddTip'", TextView.class);
        tvEdQqGAddTipView = view;
        tvEdQqGAddTipView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_qq_add_save, "field 'btnQqAddSave'");
        target.btnQqAddSave = Utils.castView(view, R.id.btn_qq_add_save, "field 'btnQqAddSave'", Button.class);
        btnQqAddSaveView = view;
        btnQqAddSaveView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });

        target.mIvQQRight = Utils.findRequiredViewAsType(source, R.id.iv_ed_qq_g_number, "field 'mIvQQRight'", SimpleDraweeView.class);
    }

    @Override
    public void unbind() {
    }

}
