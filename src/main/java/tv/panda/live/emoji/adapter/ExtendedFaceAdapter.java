/*
 * Backs one fixed page of 27 grid cells: cells 0 to 25 show icons from the given list, and cell 26
 * shows a back icon. getCount ignores the list size, so a short list leaves blank cells. getView
 * recycles cell views through a ViewHolder stored as the view tag.
 */
package tv.panda.live.emoji.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import tv.panda.live.emoji.R;
import tv.panda.live.emoji.model.EmoticonBean;
import tv.panda.live.image.ImageLoader;

public class ExtendedFaceAdapter extends BaseAdapter {
    private static final String TAG = ExtendedFaceAdapter.class.getSimpleName();

    /**
     * Fixed at 27 so the back cell always sits in the last slot, whatever the list holds.
     */
    @Override
    public int getCount() {
        Log.d(TAG, "getCount:CONTAINER_MAX:27");
        return 27;
    }

    private LayoutInflater inflater;
    private List<EmoticonBean> beans;

    public ExtendedFaceAdapter(Context context, List<EmoticonBean> beans) {
        this.inflater = LayoutInflater.from(context);
        this.beans = beans;
    }

    /**
     * Positions past the list's end, such as blank cells, return null.
     */
    @Override
    public Object getItem(int position) {
        if (position < beans.size()) {
            return beans.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.pl_libemoji_face_item, null);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.itemImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // the last cell holds the back button
        if (position < 26) {
            // A recycled cell may still show an earlier icon, so blank slots are cleared
            // explicitly.
            if (position < beans.size()) {
                String emoji = beans.get(position).iconUri;
                // Icons load by their uri through the shared ImageLoader, sized by the emoji item
                // dimension resources.
                ImageLoader.getInstance().loadImage(holder.image, R.dimen.pl_libemoji_emoji_item_width, R.dimen.pl_libemoji_emoji_item_height, emoji);
            } else {
                holder.image.setImageDrawable(null);
            }
        } else if (position == 26) {
            holder.image.setImageResource(R.drawable.pl_libemoji_face_layout_back);
        }

        return convertView;
    }

    private static class ViewHolder {
        private SimpleDraweeView image;
    }
}
