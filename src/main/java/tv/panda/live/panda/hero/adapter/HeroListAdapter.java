package tv.panda.live.panda.hero.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.panda.R;
import tv.panda.live.panda.hero.bean.HeroItem;
import tv.panda.live.panda.hero.HeroIconCache;

/**
 * Position 0 is a header showing the total. Hero i sits at position i + 1.
 */
public class HeroListAdapter extends RecyclerView.Adapter {
    private final List<HeroItem> heroes = new ArrayList<>();
    private int totalSize;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((HeroViewHolder) holder, position);
    }

    /**
     * Observers are not notified, so callers must refresh the adapter. totalSize is shown in the
     * header and is kept apart from the list length.
     */
    public void setHeroes(List<HeroItem> heroes, int totalSize) {
        this.heroes.clear();
        this.totalSize = totalSize;
        if (heroes != null) {
            this.heroes.addAll(heroes);
        }
    }

    @NonNull
    public HeroViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new HeroViewHolder(
                inflater.inflate(R.layout.pl_libpanda_layout_hero_list_item, parent, false));
    }

    public void bindHolder(@NonNull HeroViewHolder holder, int position) {
        // The header gets a null item, and every other position shifts back by one.
        holder.bind(position <= 0 ? null : heroes.get(position - 1), position, totalSize);
    }

    @Override
    public int getItemCount() {
        // There is no header when the list is empty, even if totalSize is nonzero.
        return heroes.isEmpty() ? 0 : heroes.size() + 1;
    }

    static class HeroViewHolder extends RecyclerView.ViewHolder {
        private View itemRoot;
        private ImageView levelIcon;
        private TextView nameText;
        private TextView headText;

        public HeroViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView.findViewById(R.id.rl_hero_list_item_root);
            levelIcon = itemView.findViewById(R.id.iv_hero_list_hero_level);
            nameText = itemView.findViewById(R.id.tv_hero_list_hero_name);
            headText = itemView.findViewById(R.id.tv_hero_list_head);
        }

        public void bind(HeroItem item, int position, int totalSize) {
            if (position == 0) {
                itemRoot.setVisibility(View.GONE);
                headText.setVisibility(View.VISIBLE);
                final String preText = "当前有  %d  名英雄驻守";
                String formatText = String.format(preText, totalSize);
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(formatText);
                // Colors from just after "当前有" up to "名", which covers the padded count, such as "
                // 12  ".
                stringBuilder.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#1CD39B")),
                        "当前有".length(), formatText.indexOf("名"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                headText.setText(stringBuilder);
            } else {
                itemRoot.setVisibility(View.VISIBLE);
                headText.setVisibility(View.GONE);
                // Cleared first so that a reused holder never keeps the previous hero's icon or
                // name.
                levelIcon.setImageBitmap(null);
                nameText.setText(null);
                if (item != null) {
                    Bitmap bitmap = HeroIconCache.getLevelBitmap(item.level, item.cate);
                    // Recycled bitmaps are skipped because they cannot be drawn.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        levelIcon.setImageBitmap(bitmap);
                    }
                    nameText.setText(item.nickName);
                }
            }
        }
    }
}
