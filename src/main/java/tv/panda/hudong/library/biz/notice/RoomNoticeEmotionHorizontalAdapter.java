/*
 * Shows the large emotions from the helper's face_big table as a horizontal list. Each row's
 * picture is decoded from the app assets, and tapping a row passes that row's string pair to the
 * back-click listener.
 */
package tv.panda.hudong.library.biz.notice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.helper.EmotionHelper;
import tv.panda.hudong.library.ui.recycler.adapter.EmotionPagerAdapter;

/**
 * @desc 管理员公告表情适配器
 */

public class RoomNoticeEmotionHorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each row is one emotion, where index 0 is a file name under the assets "face/" folder and
     * index 1 is a tag. The table is read once, in the constructor.
     */
    private String[][] face_big;

    private EmotionPagerAdapter.OnBackClickListener mOnBackClickListener;

    public RoomNoticeEmotionHorizontalAdapter(EmotionPagerAdapter.OnBackClickListener onBackClickListener) {
        this.mOnBackClickListener = onBackClickListener;
        face_big = EmotionHelper.getInstance().getFace_big();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd_item_emotion_horizontal, parent, false);
        return new EmotionHorizontalItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmotionHorizontalItemViewHolder viewHolder = (EmotionHorizontalItemViewHolder) holder;
        // Final so the click listener created below reports the row bound here, because every bind
        // replaces the holder's listener.
        final String[] emotion = face_big[position];
        viewHolder.upadteEmotion(emotion);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, and then taps are ignored.
                if (mOnBackClickListener != null) {
                    mOnBackClickListener.onEmotionClick(emotion);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null table gives an empty list instead of failing.
        return face_big != null ? face_big.length : 0;
    }

    public static class EmotionHorizontalItemViewHolder extends RecyclerView.ViewHolder {
        ImageView emotion_iv;

        EmotionHorizontalItemViewHolder(View itemView) {
            super(itemView);
            emotion_iv = (ImageView) itemView.findViewById(R.id.emotion_iv);
        }

        /**
         * Decodes on the calling thread. If the asset cannot be opened, the IOException is printed
         * and the image view keeps whatever bitmap it showed before.
         */
        void upadteEmotion(String[] emotion) {
            try {
                String filePath = "face/" + emotion[0];
                String tagName = emotion[1];
                InputStream in = itemView.getContext().getAssets().open(filePath);
                try {
                    Bitmap bitmap = BitmapFactory
                            .decodeStream(in);
                    emotion_iv.setImageBitmap(bitmap);
                } finally {
                    // Closing in finally releases the asset stream even when decoding throws.
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
