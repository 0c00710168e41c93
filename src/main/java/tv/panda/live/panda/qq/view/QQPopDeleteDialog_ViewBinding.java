/*
 * Binds the delete dialog's delete text into the dialog's field and sends debounced clicks on it
 * to the dialog's onClick, which compares the clicked view with that same field. The source view
 * must already contain the delete id, or the lookup throws.
 */
package tv.panda.live.panda.qq.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tv.panda.live.panda.R;

public class QQPopDeleteDialog_ViewBinding implements Unbinder {
    private QQPopDeleteDialog target;
    private View deleteView;
    @UiThread
    public QQPopDeleteDialog_ViewBinding(QQPopDeleteDialog target, View source) {
        this.target = target;

        // The description names both the field and the method, so a missing id reports both in the
        // error.
        View view = Utils.findRequiredView(source, R.id.tv_qq_pop_delete, "field 'mTvDelete' and method 'onClick'");
        target.mTvDelete = Utils.castView(view, R.id.tv_qq_pop_delete, "field 'mTvDelete'", TextView.class);
        deleteView = view;
        // The listener passes the clicked view itself, which is the same object stored in
        // mTvDelete, so the dialog's identity check succeeds.
        deleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {

    }
}
