/*
 * Lists short text lines, one TextView per row, on top of HeaderFooterAdapter. The constructor
 * replaces a null list with an empty one and passes that same list to setItems, so this adapter
 * and its base class refer to one list. Each row shows the string at its position.
 */
package tv.panda.hudong.xingyan.liveroom.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.xingyan.R;

public class SpeakAdapter extends HeaderFooterAdapter {

    private Context context;
    private List<String> items;

    public SpeakAdapter(Context context, List<String> items) {
        this.context = context;
        if (items == null){
            this.items = new ArrayList<>();
        }else {
            this.items = items;
        }
        setItems(this.items);
    }

    @Override
    public int getItemCount() {
        // Counts only the strings held in items.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int type) {
        // Inflated against parent without attaching it, so the row keeps the layout parameters
        // from its XML.
        View layout = LayoutInflater.from(context).inflate(R.layout.xy_item_speediness_speak, parent, false);
        SpeakViewHolder viewHolder = new SpeakViewHolder(layout);
        viewHolder.text = (TextView) layout.findViewById(R.id.tv_speak_src);
        return viewHolder;
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, Object item) {
        SpeakViewHolder vh = (SpeakViewHolder) holder;
        // Reads the text from items by position rather than from the item argument.
        vh.text.setText(items.get(position));
    }

    public class SpeakViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public SpeakViewHolder(View itemView) {
            super(itemView);
        }
    }
}
