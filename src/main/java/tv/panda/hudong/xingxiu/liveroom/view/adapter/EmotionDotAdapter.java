/*
 * Draws a row of page-indicator dots, each an 8dp square view with 4dp margins on both sides,
 * whose background selector reacts to the selected state. On bind, the dot at selectedIndex is
 * marked selected, and the number of dots is derived from the big-face array in EmotionHelper.
 */
package tv.panda.hudong.xingxiu.liveroom.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import tv.panda.hudong.library.biz.helper.EmotionHelper;
import tv.panda.hudong.library.utils.PxUtil;
import tv.panda.hudong.xingxiu.R;

public class EmotionDotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private int selectedIndex;

    public static class EmotionDotViewHolder extends RecyclerView.ViewHolder {

        public EmotionDotViewHolder(View itemView) {
            super(itemView);
        }

        void setDotSelected(boolean selected) {
            itemView.setSelected(selected);
        }
    }

    public EmotionDotAdapter(Context context) {
        this.context = context;
    }

    /**
     * Only stores the index; nothing is redrawn until the caller refreshes the adapter.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View dot = new View(context);
        int width = PxUtil.dip2px(context, 8.0f);
        int height = PxUtil.dip2px(context, 8.0f);
        int margin = PxUtil.dip2px(context, 4.0f);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(width, height);
        layoutParams.leftMargin = margin;
        layoutParams.rightMargin = margin;
        dot.setLayoutParams(layoutParams);
        dot.setBackgroundResource(R.drawable.xx_selector_emotion_dot_bg);
        return new EmotionDotViewHolder(dot);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmotionDotViewHolder emotionDotViewHolder = (EmotionDotViewHolder) holder;
        // Every bind rewrites the selected flag, so a reused dot does not keep the state of its
        // previous position.
        emotionDotViewHolder.setDotSelected(selectedIndex == position);
    }

    @Override
    public int getItemCount() {
        // Integer division plus one: 34 faces give 34 / 17 + 1 = 3 dots, 33 faces give 1 + 1 = 2,
        // and an empty array still gives 1 dot.
        return EmotionHelper.getInstance().getFace_big().length / 17 + 1;
    }
}
