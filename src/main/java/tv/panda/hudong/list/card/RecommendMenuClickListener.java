/*
 * Click listener that keeps the context and menu holder given at bind time and passes each click
 * to RecommendMenuHolder.handleClick, which starts the start-live flow.
 */
package tv.panda.hudong.list.card;

import android.content.Context;
import android.view.View;

final class RecommendMenuClickListener implements View.OnClickListener {

    private final Context context;
    private final RecommendMenuHolder holder;

    private RecommendMenuClickListener(Context context, RecommendMenuHolder holder) {
        this.context = context;
        this.holder = holder;
    }

    /**
     * Each call builds a new listener, so every bind gets its own captured context and holder.
     */
    public static View.OnClickListener create(Context context, RecommendMenuHolder holder) {
        return new RecommendMenuClickListener(context, holder);
    }

    @Override
    public void onClick(View view) {
        RecommendMenuHolder.handleClick(context, holder, view);
    }
}
