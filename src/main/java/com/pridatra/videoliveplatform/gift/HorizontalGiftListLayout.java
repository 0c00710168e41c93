/*
 * A horizontal gift picker strip: it inflates a layout with a horizontal RecyclerView of props,
 * two balance labels, a pack-size checkbox area and a send button. setup() fills the list, and
 * tapping an item makes it the single selected prop, shows its first pack's name and redraws the
 * old and new rows. The pack area opens a GiftPackSheet that reads the current selection when
 * asked, and choosing a pack writes that pack's numeric name into the prop's androidCount. Send
 * hands the selected prop to the PropSelectListener. Hiding the view clears the selection and
 * closes the sheet, and while attached, EventBus free-gift count updates patch the matching row.
 */
package com.pridatra.videoliveplatform.gift;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter;
import com.pridatra.videoliveplatform.adapter.MultiTypeRecyclerAdapter.OnItemClickListener2;
import com.pridatra.videoliveplatform.util.StringFormatter;
import com.pridatra.videoliveplatform.util.PayLauncher;
import com.pridatra.videoliveplatform.model.UpdateFreeGiftModel;
import com.pridatra.videoliveplatform.model.event.PandaEventBusObject;
import com.pridatra.videoliveplatform.model.room.PropInfo;
import com.pridatra.videoliveplatform.model.room.PropInfo.PropData;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import tv.panda.uikit.views.decoration.SpaceItemDecoration2;
import tv.panda.utils.DisplayUtils;
import tv.panda.utils.ToastUtil;
import tv.panda.videoliveplatform.AppServices;
import tv.panda.videoliveplatform.api.PlayerService;

/**
 * Selection state is kept in three places at once: selectedProp, selectedPosition and each
 * PropData's isSelect flag. selectProp() and resetSelection() change all three together so that at
 * most one row renders as selected.
 */
public class HorizontalGiftListLayout extends LinearLayout {

    private AppServices app;
    private PlayerService accountService;
    private RecyclerView recyclerView;
    private TextView maobiNumView, bambooNumView;
    private MultiTypeRecyclerAdapter adapter;
    private OnItemClickListener2 adapterListener;
    private PropSelectListener clickListener;
    /**
     * The layout's own copy of the items passed to setup(). The adapter is pointed at this list,
     * so setup() refills it in place instead of handing the adapter a new list.
     */
    private List<PropData> propList = new ArrayList<>(16);

    /**
     * -1 means nothing is selected. selectProp() and resetSelection() check for it so they never
     * notify a row that doesn't exist.
     */
    private int selectedPosition = -1;
    private PropData selectedProp;
    private CheckBox giftPackCheckBox;
    /**
     * Mirrors the checkbox. The pack area toggles it, and dismissGiftPackSheet() and
     * onCustomClick() force it back to false.
     */
    private boolean packChecked;
    private GiftPackSheet giftPackSheet;
    private View packClickArea;
    private TextView curPackNumView;
    private TextView sendGiftView;

    public HorizontalGiftListLayout(Context context) {
        super(context);
        initView();
    }

    public HorizontalGiftListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HorizontalGiftListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The application object must implement AppServices, or this cast throws while the view is
        // being constructed.
        app = (AppServices) getContext().getApplicationContext();
        accountService = app.getAccountService();
        setOrientation(LinearLayout.VERTICAL);
        // The layout is inflated into this view itself, so the findViewById calls below search its
        // children.
        inflate(getContext(), R.layout.room_layout_horizontal_gift_list2, this);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        LinearLayoutManager layoutManaget = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManaget);
        recyclerView.addItemDecoration(new SpaceItemDecoration2(getResources().getDimensionPixelSize(R.dimen.fullscreen_gift_list_divider)));
        recyclerView.setHasFixedSize(true);
        bambooNumView = (TextView) findViewById(R.id.textview_full_control_bamboo_num);
        maobiNumView = (TextView) findViewById(R.id.textview_full_control_maobi_num);
        giftPackCheckBox = (CheckBox) findViewById(R.id.gift_pack_select);
        curPackNumView = (TextView) findViewById(R.id.tv_gift_cur_pack_num);
        packClickArea = findViewById(R.id.ll_gift_pack_click_area);
        sendGiftView = (TextView) findViewById(R.id.tv_send_gift);

        findViewById(R.id.tv_charge_full).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Context c = getContext();
                // A user who is not logged in gets a prompt instead of the payment screen.
                if (accountService.isLogin()) {
                    PayLauncher.startPay(c);
                } else {
                    ToastUtil.show(c, R.string.live_notify_please_login);
                }
            }
        });

        packClickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click area flips the state itself; the checkbox only displays packChecked.
                packChecked = !packChecked;
                giftPackCheckBox.setChecked(packChecked);
                if (packChecked) {
                    // With no prop selected, the box still shows as checked but no sheet opens.
                    if (selectedProp != null) {
                        if (giftPackSheet == null) {
                            // The sheet is created once and reused, while its data source is
                            // replaced every time it opens.
                            giftPackSheet = createGiftPackSheet();
                        }
                        giftPackSheet.setDataSource(new GiftPackSheet.PackDataSource() {
                            @Override
                            public GiftPackSheet.Type getType() {
                                return GiftPackSheet.Type.GIFT;
                            }

                            @Override
                            public int getCount() {
                                // Reads selectedProp when called instead of capturing it, so the
                                // sheet lists the packs of whatever is selected at that moment.
                                return selectedProp == null ? 0 : selectedProp.getPackList().size();
                            }

                            @Override
                            public GiftPackSheet.PackItem getItem(final int position) {
                                return new GiftPackSheet.PackItem() {
                                    @Override
                                    public String getName() {
                                        return selectedProp.getPackList().get(position).name;
                                    }

                                    @Override
                                    public String getSummary() {
                                        return selectedProp.getPackList().get(position).name;
                                    }
                                };
                            }
                        });
                        // Anchored to the checkbox.
                        giftPackSheet.show(giftPackCheckBox);
                    }

                } else {
                    dismissGiftPackSheet();
                }
            }
        });

        sendGiftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A listener and a selection are both needed; otherwise the tap only closes the
                // sheet.
                if (clickListener != null && selectedProp != null) {
                    clickListener.onPropSelected(selectedProp);
                }
                dismissGiftPackSheet();
            }
        });
    }

    /**
     * Safe to call more than once. The adapter and its click wrapper are built on the first call
     * only, while the outer listener and the items are replaced on every call. A null list keeps
     * the current items.
     */
    public void setup(OnItemClickListener2 adapterListener, List<PropData> propList) {
        this.adapterListener = adapterListener;
        if (adapter == null) {
            adapter = new MultiTypeRecyclerAdapter<>(getContext(), app, 16);
            adapter.setOnItemClickListener(new OnItemClickListener2() {
                @Override
                public void onItemClick(View view, int position, Object object) {
                    // The layout's own bookkeeping runs before the outer listener is told, so that
                    // listener already sees the new selection. setCurPackNum(0) shows the first
                    // pack's name: packs named "1", "10", "66" display "1".
                    selectProp(position, (PropData) object);
                    setCurPackNum(0);
                    updateSendButtonColor(true);
                    updateAndroidCount();
                    dismissGiftPackSheet();
                    if (HorizontalGiftListLayout.this.adapterListener != null) {
                        // Read through the field, so a listener passed to a later setup() call
                        // takes effect without rebuilding the adapter.
                        HorizontalGiftListLayout.this.adapterListener.onItemClick(view, position, object);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }

        if (propList != null) {
            // The caller's items are copied into the layout's own list, so the adapter's list
            // changes only here.
            this.propList.clear();
            this.propList.addAll(propList);
            adapter.setItems(this.propList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the selected prop's send count from its first pack: a first pack named "10" sets
     * androidCount to 10. Without a selection or without packs, nothing changes.
     */
    private void updateAndroidCount() {
        if (selectedProp != null) {
            List<PropInfo.PropPack> packs = selectedProp.getPackList();
            if (packs != null && !packs.isEmpty()) {
                try {
                    selectedProp.androidCount = Integer.parseInt(packs.get(0).name);
                } catch (NumberFormatException e) {
                    // A non-numeric pack name leaves androidCount as it was.
                }
            }
        }
    }

    /**
     * Moves the isSelect flag from the previous prop to item and redraws both rows. The redraw of
     * the old row is skipped when selectedPosition was -1.
     */
    private void selectProp(int position, PropData item) {
        PropData lastPropData = selectedProp;
        this.selectedProp = item;
        if (lastPropData != null) {
            lastPropData.isSelect = false;
        }
        if (selectedProp != null) {
            selectedProp.isSelect = true;
        }
        int lastPos = selectedPosition;
        selectedPosition = position;
        recyclerView.getAdapter().notifyItemChanged(selectedPosition);
        if (lastPos != -1) {
            recyclerView.getAdapter().notifyItemChanged(lastPos);
        }
    }

    /**
     * Builds the sheet and wires its callbacks. A pack tap commits that pack's count and closes
     * the sheet; a custom tap only unticks the checkbox.
     */
    private GiftPackSheet createGiftPackSheet() {
        giftPackSheet = new GiftPackSheet(getContext(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        giftPackSheet.setClickListener(new GiftPackSheet.PackClickListener() {
            @Override
            public void onPackClick(View view, int pos) {
                // Any failure here leaves androidCount and the label unchanged and keeps the sheet
                // open, for example a non-numeric pack name or no prop selected.
                try {
                    selectedProp.androidCount = Integer.parseInt(selectedProp.getPackList().get(pos).name);
                    setCurPackNum(pos);
                    dismissGiftPackSheet();
                } catch (Throwable throwable) {
                    return;
                }

            }

            @Override
            public void onCustomClick(View view) {
                // Unticks the checkbox without dismissing the sheet.
                packChecked = false;
                giftPackCheckBox.setChecked(false);
            }
        });
        return giftPackSheet;
    }

    /**
     * Does nothing if no sheet was ever created. Otherwise it closes the sheet and unticks the
     * box, so the next tap on the pack area opens it again.
     */
    private void dismissGiftPackSheet() {
        if (giftPackSheet != null) {
            giftPackSheet.dismiss();
            packChecked = false;
            giftPackCheckBox.setChecked(false);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any hidden state, INVISIBLE or GONE, drops the selection, so the strip starts with
        // nothing selected when it is shown again.
        if (visibility != View.VISIBLE) {
            resetSelection();
            dismissGiftPackSheet();
        } else {
            // Becoming visible refreshes both balance labels from the current account info. The
            // null checks cover fields that are not yet assigned and a missing user.
            if (accountService != null && accountService.getUserInfo() != null) {
                if (maobiNumView != null) {
                    maobiNumView.setText(StringFormatter.formatCount(accountService.getUserInfo().maobi));
                }
                if (bambooNumView != null) {
                    bambooNumView.setText(StringFormatter.formatCount(accountService.getUserInfo().bamboos));
                }
            }
        }
    }

    /**
     * Clears the selection: the previously selected row is redrawn before its index is forgotten,
     * because after that its position is no longer known.
     */
    private void resetSelection() {
        if (selectedProp != null) {
            selectedProp.isSelect = false;
            selectedProp = null;
        }
        if (selectedPosition != -1) {
            recyclerView.getAdapter().notifyItemChanged(selectedPosition);
            selectedPosition = -1;
        }
        if (curPackNumView != null) {
            // The pack count label goes back to "0", and the send button goes back to the colour
            // it has when nothing is selected.
            curPackNumView.setText("0");
        }
        updateSendButtonColor(false);
    }

    /**
     * true is passed right after a prop is selected, and false when the selection is cleared.
     */
    private void updateSendButtonColor(boolean isVisible) {
        if (sendGiftView != null) {
            if (isVisible) {
                sendGiftView.setTextColor(getResources().getColor(R.color.bamboo_num_color));
            } else {
                sendGiftView.setTextColor(getResources().getColor(R.color.gift_pack_send_btn_enable));
            }
        }
    }

    private void setCurPackNum(int pos) {
        curPackNumView.setText(getPackName(pos, selectedProp));
    }

    /**
     * Returns "" when there is no prop, no pack list, or the index is past the end. For example,
     * index 3 with three packs gives "".
     */
    private String getPackName(int index, PropData propData) {
        if (propData != null) {
            List<PropInfo.PropPack> propPacks = propData.getPackList();
            if (propPacks != null && !propPacks.isEmpty() && propPacks.size() > index) {
                return propPacks.get(index).name;
            }
        }
        return "";
    }

    public void setClickListener(PropSelectListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface PropSelectListener {
        void onPropSelected(PropData propData);
    }

    @Override
    protected void onAttachedToWindow() {
        // Registration is paired with unregister() in onDetachedFromWindow, so events arrive only
        // while the view is attached.
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Called by EventBus on the main thread for each posted PandaEventBusObject; only
     * UPDATE_FREE_GIFT_COUNT is handled. The first item whose gid matches gets the new count and
     * only that row is redrawn. If no item matches, nothing changes.
     */
    public void onEventMainThread(PandaEventBusObject o) {
        if (o.getType().equals(PandaEventBusObject.UPDATE_FREE_GIFT_COUNT)) {
            synchronized (this) {
                UpdateFreeGiftModel model = (UpdateFreeGiftModel) o.getObj();
                if (recyclerView != null) {
                    MultiTypeRecyclerAdapter adapter = (MultiTypeRecyclerAdapter) recyclerView.getAdapter();
                    if (adapter != null) {
                        List<PropData> propDatas = adapter.getItems();
                        for (int y = 0; y < propDatas.size(); y++) {
                            PropData propData = propDatas.get(y);
                            if (propData.gid.equals(model.getGid())) {
                                propData.count = model.count;
                                adapter.notifyItemChanged(y);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    public interface TouchListener {
        void onTouchIntercepted(MotionEvent event);
    }

    private TouchListener touchListener;

    /**
     * Reports every intercepted event to the callback without consuming it; whether to intercept
     * is still decided by the superclass.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouchIntercepted(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    public void setCallback(TouchListener callback) {
        this.touchListener = callback;
    }
}
