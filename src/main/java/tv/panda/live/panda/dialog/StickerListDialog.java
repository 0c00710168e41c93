/*
 * Shows the current stickers in a right-anchored, full-height side panel 350dp wide, and deletes a
 * sticker when it is tapped. setStickers hands a list to the StickerListAdapter created in
 * onCreateView, so the view must be built first. Leaving through the back button or the hardware
 * back key posts an "open entry dialog" action map on the default EventBus and then dismisses.
 * Each sticker tap first posts a delete action carrying the sticker's index, then removes the
 * sticker locally, so subscribers get the index the sticker had before removal.
 */
package tv.panda.live.panda.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.panda.R;
import tv.panda.live.panda.sticker.DividerDrawable;
import tv.panda.live.panda.sticker.StickerListAdapter;
import tv.panda.live.panda.sticker.StickerModel;
import tv.panda.live.res.dialog.BaseDialog2;
import tv.panda.live.util.ViewUtil;

public class StickerListDialog extends BaseDialog2 implements View.OnClickListener,
        StickerListAdapter.OnStickerClickListener {

    private RecyclerView recyclerView;
    private StickerListAdapter adapter;
    /**
     * Becomes the very list passed to setStickers, so removals in onStickerClick also change the
     * caller's list.
     */
    private List<StickerModel> stickers = new ArrayList<>();

    public StickerListDialog(Context context) {
        super(context);
        setGravity(Gravity.RIGHT);
        setSize(ViewUtil.dip2px(this.context, 350.0F), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Needs adapter to exist, so onCreateView must already have run.
     */
    public void setStickers(List<StickerModel> sticks) {
        stickers = sticks;
        adapter.setData(stickers);
    }

    @Override
    protected int getStyleRes() {
        return 0;
    }

    @Override
    protected View onCreateView() {
        View view = LayoutInflater.from(context).inflate(R.layout.pl_libpanda_dialog_sticker_list, null, false);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
        recyclerView = ((RecyclerView) view.findViewById(R.id.recycler_view));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        ColorDrawable drawable = new DividerDrawable(ContextCompat.getColor(context, R.color.pl_libpanda_sticker_list_divider_color));
        // The divider drawable is sized 210dp wide and 1dp high before it is handed to the item
        // decoration.
        drawable.setBounds(0, 0, ViewUtil.dip2px(context, 210.0F),
                ViewUtil.dip2px(context, 1));
        itemDecoration.setDrawable(drawable);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new StickerListAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        // Window flags and the key listener are set only when a dialog object exists; otherwise
        // the view is still returned without them.
        if (getDialog() != null) {
            getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                // Flips on every back-key event the dialog receives, so only every other one,
                // starting with the first, posts the entry event and dismisses; the next one just
                // resets the flag.
                boolean consumed = false;
                @Override
                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        if (consumed == false) {
                            consumed = true;
                            postOpenEntryEvent();
                            dismiss();
                        } else {
                            consumed = false;
                        }
                    }
                    // Returning false leaves every key event unconsumed, so default dialog key
                    // handling still runs after this listener.
                    return false;
                }
            });
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        postOpenEntryEvent();
        dismiss();
    }

    /**
     * Subscribers receive a plain String map; the "action" value is the only field set here.
     */
    private void postOpenEntryEvent() {
        HashMap<String, String> intent = new HashMap<>();
        intent.put("action", "event_action_open_entry_dialog");
        EventBus.getDefault().post(intent);
    }

    @Override
    public void onStickerClick(StickerModel model) {
        HashMap<String, String> intent = new HashMap<>();
        intent.put("action", "event_action_delete_sticker");
        // The index is taken before removal, so it is the sticker's old position; a model not in
        // the list would send "-1".
        intent.put("position", String.valueOf(stickers.indexOf(model)));
        EventBus.getDefault().post(intent);
        // Removal uses equals, so it drops the first matching entry, and then the adapter is given
        // the same list again to redraw.
        stickers.remove(model);
        adapter.setData(stickers);
    }
}
