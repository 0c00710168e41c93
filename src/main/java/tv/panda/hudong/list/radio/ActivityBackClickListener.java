/*
 * Passes each click on a view to RadioActivity.onBackClick, which finishes the activity; the
 * private constructor leaves create as the only way to build one.
 */
package tv.panda.hudong.list.radio;

import android.view.View;

final class ActivityBackClickListener implements View.OnClickListener {

    private final RadioActivity activity;

    private ActivityBackClickListener(RadioActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(RadioActivity activity) {
        return new ActivityBackClickListener(activity);
    }

    @Override
    public void onClick(View view) {
        activity.onBackClick(view);
    }
}
