/*
 * Builds a dialog holding a scrolling list of red packets and a progress line, both filled from
 * the constructor's arguments. The constructor creates the adapter first, then inflates the view
 * and wraps it in a DialogView, so every later method finds both ready. show and dismiss delegate
 * to the DialogView, and dismiss also empties the list. Package code refreshes the content through
 * updateRedPacketList and updateProgressText, which work whether or not the dialog is visible.
 */
package tv.panda.hudong.library.biz.redpacket;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import tv.panda.hudong.library.R;
import tv.panda.hudong.library.biz.redpacket.bean.RedPacketInfo;
import tv.panda.hudong.library.ui.dialog.DialogView;

public class RedPacketListDialog {

    private Context mContext;
    private DialogView mDialogView;
    private RedPacketListAdapter adapter;
    private TextView red_packet_progress_tv;

    RedPacketListDialog(Context context, List<RedPacketInfo> data, String progress, boolean isAnchor) {
        this.mContext = context;

        // The adapter must exist before init, which attaches it to the RecyclerView.
        adapter = new RedPacketListAdapter(data, isAnchor);

        init(progress);
    }

    private void init(String progress) {
        // init runs only from the constructor, so this check always passes and the view is built
        // once.
        if (mDialogView == null) {
            LayoutInflater inflater = (LayoutInflater) (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            // A null parent means the root's layout parameters are not resolved against any
            // container.
            View view = inflater.inflate(R.layout.hd_dialog_red_packect_list, null);

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.red_packet_list_rv);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(new SpaceItemDecoration(2f));
            recyclerView.setAdapter(adapter);

            red_packet_progress_tv = (TextView) view.findViewById(R.id.red_packet_progress_tv);
            red_packet_progress_tv.setText(progress);

            view.findViewById(R.id.red_packet_close_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // The close button wired above calls dismiss(), so closing it also clears the list.
            mDialogView = new DialogView(mContext, view);
            mDialogView.setFullWidth(false);
        }
    }

    public void setOnItemClickListener(RedPacketListAdapter.OnItemClickListener listener) {
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    public void show() {
        if (mDialogView != null) {
            mDialogView.showDialog();
        }
    }

    public void dismiss() {
        if (mDialogView != null) {
            mDialogView.dismissDialog();
        }
        // Setting a null list and notifying drops the count to zero, so a reopened dialog shows no
        // rows until updateRedPacketList supplies new data.
        if (adapter != null) {
            adapter.update(null);
            adapter.notifyDataSetChanged();
        }
    }

    void updateProgressText(String text) {
        red_packet_progress_tv.setText(text);
    }

    void updateRedPacketList(List<RedPacketInfo> data) {
        // The adapter keeps this same list reference rather than a copy, and notifying redraws
        // every row.
        adapter.update(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * False before a DialogView exists as well as when it is hidden.
     */
    public boolean isShowing(){
        return mDialogView != null && mDialogView.isShowing();
    }
}
