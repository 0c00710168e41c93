/*
 * Shows a horizontal list of emoticon icons, one for each row of the face table that
 * FaceResourceMap returns when the adapter is built. The first entry of each row names an image
 * under the assets "face/" folder, and the view holder decodes that image into a bitmap on bind.
 * Tapping an item hands the whole row to the listener's onEmotionClick.
 */
package tv.panda.hudong.xingxiu.liveroom.view.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import tv.panda.hudong.library.ui.recycler.adapter.EmotionPagerAdapter;
import tv.panda.hudong.xingxiu.R;
import tv.panda.hudong.xingxiu.liveroom.view.emoticon.FaceResourceMap;

public class EmotionCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private EmotionPagerAdapter.OnBackClickListener listener;

    /**
     * The reference is taken once in the constructor, and each row is passed whole to loadEmotion
     * and to the click listener.
     */
    private String[][] emotions;

    public static class EmotionViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;

        EmotionViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.emotion_iv);
        }

        /**
         * Opens the asset at "face/" plus emotion[0] and decodes it on the calling thread. If the
         * asset cannot be opened, the stack trace is printed and the image view keeps whatever it
         * showed before, which for a recycled holder is another icon.
         */
        void loadEmotion(String[] emotion) {
            try {
                String path = "face/" + emotion[0];
                String keyStr = emotion[1];
                InputStream inputStream = itemView.getContext().getAssets().open(path);
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
                iconView.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public EmotionCategoryAdapter(EmotionPagerAdapter.OnBackClickListener listener) {
        this.listener = listener;
        emotions = FaceResourceMap.getInstance().getFaceTable();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.xx_item_emotion_horizontal, parent, false);
        return new EmotionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmotionViewHolder emotionViewHolder = (EmotionViewHolder) holder;
        // The row is captured for the listener set below, and rebinding this holder replaces that
        // listener, so a tap always reports the row currently shown.
        final String[] emotion = emotions[position];
        emotionViewHolder.loadEmotion(emotion);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a null listener, taps do nothing.
                if (listener != null) {
                    listener.onEmotionClick(emotion);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null table gives an empty list.
        return emotions != null ? emotions.length : 0;
    }
}
