/*
 * Holds one row's name label and action button. bind stores the row's id, and a button click hands
 * that stored id to the ItemClickListener, which is ManagerAdapter in this code.
 */
package tv.panda.live.panda.activity.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tv.panda.live.panda.R;

public class ManagerItemHolder extends ListViewHolder implements View.OnClickListener{

    public TextView textView;
    public Button button;

    ItemClickListener listener;

    String  roomId;
    public ManagerItemHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        this.listener = listener;
        textView = (TextView) itemView.findViewById(R.id.item_text);
        button = (Button) itemView.findViewById(R.id.item_btn);
        button.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(roomId);
        }
    }

    /**
     * A null nickname is shown as an empty label; the roomId is kept as given, even null, and is
     * what the next click reports.
     */
    public void bind(String nickName, String roomId) {
        if (nickName == null) {
            nickName = "";
        }
        textView.setText(nickName);
        this.roomId = roomId;
    }



    public interface ItemClickListener {
        void onClick(String roomId);
    }
}
