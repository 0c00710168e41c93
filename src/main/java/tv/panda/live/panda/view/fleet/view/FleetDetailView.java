/*
 * Shows fleet details as a horizontally paged carousel that hides on an outside tap or a back
 * press. showFleetDetail loads a list of FleetRoomInfo into FleetAdapter. With more than one
 * entry, the adapter repeats the list endlessly and maps each position back to an entry with a
 * modulo. Each FleetViewHolder page first binds the room's basic data, then asks the lazily
 * created presenter for a cached FleetDetail and fills its own GiftAdapter from it. When the
 * presenter submits an action for a room, submit refreshes every created page showing that group,
 * and the index header follows whichever page settles after a scroll.
 */
package tv.panda.live.panda.view.fleet.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.hongbao.HongbaoDialog;
import tv.panda.live.panda.stream.views.ItemEnabledCheck;
import tv.panda.live.panda.view.fleet.FleetActionListener;
import tv.panda.live.panda.view.fleet.presenter.FleetDetailCache;
import tv.panda.live.panda.view.fleet.model.FleetDetail;
import tv.panda.live.panda.view.fleet.model.FleetRoomInfo;
import tv.panda.live.panda.view.fleet.model.common.FleetGift;
import tv.panda.live.view.ViewTouchUtil;

public class FleetDetailView extends LinearLayout implements View.OnClickListener, ItemEnabledCheck, FleetActionListener.ActionSubmitListener, FleetContainerView.FleetDetailDisplay {
    private RecyclerView         recyclerView;
    private FleetAdapter         fleetAdapter;
    /**
     * Stays empty and only seeds the adapter when it is created; the adapter copies entries into
     * its own list.
     */
    private final List<FleetRoomInfo> fleetInfos = new ArrayList<>();
    private TextView indexText;
    private TextView countText;
    private TextView anchorPacketText;
    /**
     * Created on first use by getPresenter, so read it through that method rather than this field.
     */
    private FleetActionListener.ActionCallback presenter;

    public FleetDetailView(Context context) {
        super(context);
    }

    public FleetDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FleetDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public FleetDetailView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Views are inflated on the first attach, not in the constructors, so the fields stay null
     * until the view is in a window.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (recyclerView == null) {
            initViews();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the presenter session that showFleetDetail starts; getPresenter creates a presenter
        // here if none exists yet.
        getPresenter().onFinish();
    }

    private void initViews() {
        // Inflates the layout into this view itself, so the findViewById calls below search the
        // new children.
        inflate(getContext(), R.layout.pl_libpanda_layout_fleet_detail, this);

        recyclerView = (RecyclerView) findViewById(R.id.rl_fleet_recyclerView);
        indexText = (TextView) findViewById(R.id.tv_fleet_index);
        countText = (TextView) findViewById(R.id.tv_fleet_count);
        anchorPacketText = (TextView) findViewById(R.id.tv_fleet_anchor_packet);
        anchorPacketText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // A horizontal, non-reversed list; with the snap helper below, each fleet fills one page
        // and a fling stops on a single page.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        fleetAdapter = new FleetAdapter(fleetInfos);
        recyclerView.setAdapter(fleetAdapter);
        // Turns off the change animation, so the full rebind from notifyDataSetChanged redraws
        // pages at once.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // After the snap settles, the fully visible page gives the index. NO_POSITION
                    // (-1) means no page is fully visible, and that case is skipped. A single
                    // fleet never updates here, because its header stays 1/1.
                    int position = ((LinearLayoutManager) FleetDetailView.this.recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (fleetAdapter.getFleetInfos().size() > 1 && position != RecyclerView.NO_POSITION) {
                        updateIndexText(position);
                    }
                }
            }
        });
        anchorPacketText.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result;
        // A press outside the ll_fleet_detail panel hides the whole view and consumes the event;
        // all other events go to the default handling.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !ViewTouchUtil.isTouchInside(findViewById(R.id.ll_fleet_detail), ev)) {
            hide();
            result = true;
        } else {
            result = super.onTouchEvent(ev);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if (anchorPacketText == v) {
            HongbaoDialog.showHongbao(getContext());
        }
    }

    @Override
    public void showFleetDetail(List<FleetRoomInfo> fleetInfos, int initialPageIndex) {
        // Null or empty input is ignored and leaves the view as it was. This relies on initViews
        // having run, because the adapter is built on first attach.
        if (fleetInfos != null && !fleetInfos.isEmpty()) {
            // reset
            for (FleetAdapter.FleetViewHolder holder : fleetAdapter.viewHolders) {
                // Puts each created page's gift list back at its top, because holders are reused
                // and would otherwise keep an old scroll offset.
                holder.rewardDetailList.scrollToPosition(0);
            }
            setVisibility(VISIBLE);

            // Called on every show, including repeated shows with no hide in between.
            getPresenter().onStart();

            // reload
            fleetAdapter.setFleetInfos(fleetInfos);
            fleetAdapter.notifyDataSetChanged();

            // update view
            int realIndex = fleetAdapter.getInitialPosition(initialPageIndex);
            recyclerView.scrollToPosition(realIndex);
            updateIndexText(realIndex);
        }
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void updateIndexText(int index) {
        // update index and count text
        int count = fleetAdapter.getFleetInfos().size();
        String countStr = Integer.toString(count);
        // Folds the position back to a 1-based fleet number. For example, position 30001 with 3
        // fleets gives 30001 % 3 + 1 = 2, shown as 2/3. The count is never zero here, because
        // callers pass only after a non-empty load or a scroll with more than one entry.
        String indexStr = Integer.toString((index % count) + 1);
        indexText.setText(Html.fromHtml(String.format("<font color='#1CD39B'>%1$s</font><font color='#FFFFFF'>/%2$s</font>", indexStr, countStr)));
        // The plural text takes the count as its format argument; exactly one fleet uses a fixed
        // string instead.
        if (count > 1) {
            countText.setText(
                    String.format(getResources().getString(R.string.pl_libpanda_fleet_nums), count));
        } else {
            countText.setText(R.string.pl_libpanda_fleet_nums_for_only_one);
        }
    }

    /**
     * Lazily creates one FleetDetailCache bound to this view, so showFleetDetail, refreshDetail
     * and onDetachedFromWindow all use the same instance.
     */
    public FleetActionListener.ActionCallback getPresenter() {
        if (presenter == null) {
            presenter = new FleetDetailCache(getContext(), this);
        }
        return presenter;
    }

    @Override
    public void submit(String roomId, String actionType, FleetDetail info) {
        // Uses only the roomId. Pages then re-read their detail from the presenter instead of
        // using the passed-in info.
        fleetAdapter.refreshGroup(roomId);
    }

    @Override
    public boolean onBackPressed() {
        boolean result = false;
        if (isShowing()) {
            hide();
            result = true;
        }

        return result;
    }


    /**
     * Turns a fleet list into an endless carousel. With two or more entries it reports
     * Integer.MAX_VALUE items and binds each position to entry position % size; with zero or one
     * entry it acts as a plain list.
     */
    public class FleetAdapter extends RecyclerView.Adapter {

        private final List<FleetRoomInfo> fleetInfos      = new ArrayList<>();
        /**
         * Every holder ever created is kept here and never removed, so refreshGroup and the scroll
         * reset in showFleetDetail reach pages both on and off screen.
         */
        final         List<FleetViewHolder>  viewHolders = new ArrayList<>();

        FleetAdapter(List<FleetRoomInfo> datas) {
            setFleetInfos(datas);
        }

        @NonNull
        @Override
        public FleetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.pl_libpanda_layout_fleet_detail_item, parent, false);
            FleetViewHolder holder = new FleetViewHolder(view);
            viewHolders.add(holder);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            FleetViewHolder viewHolder = (FleetViewHolder) holder;
            // The modulo wraps the huge virtual position onto the real list; for example, position
            // 7 with 3 fleets binds entry 1.
            viewHolder.bind(fleetInfos.get(position % fleetInfos.size()));
        }

        @Override
        public int getItemCount() {
            return fleetInfos.size() > 1 ? Integer.MAX_VALUE : fleetInfos.size();
        }

        /**
         * 获得初始View的位置
         */
        public int getInitialPosition(int position) {
            // An index outside the list falls back to the first fleet.
            if (position < 0 || position >= fleetInfos.size()) {
                position = 0;
            }
            // Adds the 10000-lap offset only in looping mode; with a single fleet the position
            // stays as it is.
            return getItemCount() > 1 ? (position + fleetInfos.size() * 10000) : position;
        }

        public List<FleetRoomInfo> getFleetInfos() {
            return fleetInfos;
        }

        /**
         * A null or empty roomId does nothing. Several holders can match one room, because the
         * same fleet repeats along the carousel, and each match is refreshed.
         */
        public void refreshGroup(String roomId) {
            if(!TextUtils.isEmpty(roomId)){
                for (FleetViewHolder viewHolder : viewHolders) {
                    if(viewHolder!=null && viewHolder.info != null && roomId.equals(viewHolder.info.groupId)){
                        viewHolder.refreshDetail();
                    }
                }
            }
        }

        /**
         * Copies the entries into the adapter's own list, and null just clears it. Callers must
         * notify the adapter afterwards.
         */
        public void setFleetInfos(List<FleetRoomInfo> infos) {
            fleetInfos.clear();
            if (infos != null) {
                fleetInfos.addAll(infos);
            }
        }

        /**
         * One carousel page. info remembers the fleet last bound, so refreshGroup and
         * refreshDetail can find its ids.
         */
        class FleetViewHolder extends RecyclerView.ViewHolder {
            FleetRoomInfo info;
            View itemView;
            SimpleDraweeView avatar;
            TextView         nameText;
            TextView         idAndNumsText;
            TextView         rewardNumsText;
            TextView         rewardInfoText;
            RecyclerView     rewardDetailList;
            CountDownTimer   timer;
            GiftAdapter      giftAdapter;


            public FleetViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;

                avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_fleet_avatar);
                nameText = (TextView) itemView.findViewById(R.id.tv_fleet_name);
                idAndNumsText = (TextView) itemView.findViewById(R.id.tv_fleet_idandnums);
                rewardNumsText = (TextView) itemView.findViewById(R.id.tv_fleet_reward_nums);
                rewardInfoText = (TextView) itemView.findViewById(R.id.tv_fleet_reward_info);
                rewardDetailList = (RecyclerView) itemView.findViewById(R.id.rv_fleet_reward_detail);
                timer = (CountDownTimer) itemView.findViewById(R.id.cdt_timer);

                rewardDetailList.setNestedScrollingEnabled(false);
                rewardDetailList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,
                        false));
                giftAdapter = new GiftAdapter();
                rewardDetailList.setAdapter(giftAdapter);

            }

            public void bind(FleetRoomInfo fleetInfo) {
                // A null entry leaves the page showing whatever it held before.
                if (fleetInfo != null) {
                    this.info = fleetInfo;
                    ImageLoader.getInstance().loadImage(avatar,
                            R.dimen.pl_libpanda_fleet_detail_item_head_avator_width,
                            R.dimen.pl_libpanda_fleet_detail_item_head_avator_height,
                            fleetInfo.group.avatar);
                    nameText.setText(fleetInfo.group.name);
                    idAndNumsText.setText(
                            String.format(getResources().getString(R.string.pl_libpanda_fleet_detail_item_nums_and_id),
                                    fleetInfo.group.userTotal, fleetInfo.group.groupId));
                    rewardNumsText.setText(fleetInfo.reward.count);
                    rewardInfoText.setText(Html.fromHtml(
                            String.format("<font color='#FFFFFF'>本次直播收入：竹子 </font><font color='#1CD89B'>%1$s</font><font color='#FFFFFF'> 猫币 </font><font color='#FFAE01'>%2$s</font>",
                                    fleetInfo.reward.bamboo, fleetInfo.reward.coin)));

                    long time = System.currentTimeMillis();
                    try {
                        // Reads actEnd as seconds and converts it to milliseconds for the timer,
                        // so "120" gives 120000. If parsing fails, the target stays at the current
                        // time.
                        time = Long.parseLong(fleetInfo.act.actEnd) * 1000;
                    } catch (Exception e) {
                        // keep the current time when the end time can't be parsed
                    }
                    timer.setTargetTime(time);

                    // Shows the basic room data first, then overrides it with the presenter's
                    // cached detail if one exists.
                    refreshDetail();
                }
            }

            public void refreshDetail(){
                // update detail
                FleetDetail fleetDetailInfo = getPresenter().fetchDetail(info.groupId, info.act.actId);
                List<FleetGift> giftInfos = new ArrayList<>();
                if (fleetDetailInfo != null) {
                    // update detail head
                    ImageLoader.getInstance().loadImage(avatar,
                            R.dimen.pl_libpanda_fleet_detail_item_head_avator_width,
                            R.dimen.pl_libpanda_fleet_detail_item_head_avator_height,
                            fleetDetailInfo.group.group.avatar);
                    nameText.setText(fleetDetailInfo.group.group.name);
                    idAndNumsText.setText(String.format(
                            getResources().getString(R.string.pl_libpanda_fleet_detail_item_nums_and_id),
                            fleetDetailInfo.group.group.userTotal, fleetDetailInfo.group.group.groupId));
                    try {
                        long time = Long.parseLong(fleetDetailInfo.act.actEnd) * 1000;
                        timer.setTargetTime(time);
                    } catch (Exception e) {
                        // leave the timer unchanged when the end time can't be parsed
                    }
                    rewardNumsText.setText(fleetDetailInfo.reward.count);
                    rewardInfoText.setText(Html.fromHtml(
                            String.format("<font color='#FFFFFF'>本次直播收入：竹子 </font><font color='#1CD89B'>%1$s</font><font color='#FFFFFF'> 猫币 </font><font color='#FFAE01'>%2$s</font>",
                                    fleetDetailInfo.reward.bamboo, fleetDetailInfo.reward.coin)));

                    // update gift rank list
                    if (fleetDetailInfo.gifts != null) {
                        giftInfos.addAll(fleetDetailInfo.gifts);
                    }
                } else {
                    // Without detail, only the reward fields are reset; the avatar, name, ids and
                    // timer keep the values set by bind.
                    rewardNumsText.setText("0");
                    rewardInfoText.setText(Html.fromHtml(
                            String.format("<font color='#FFFFFF'>本次直播收入：竹子 </font><font color='#1CD89B'>%1$s</font><font color='#FFFFFF'> 猫币 </font><font color='#FFAE01'>%2$s</font>",
                                    "0", "0")));
                }
                // Always replaces the gift list, leaving it empty when there is no detail or no
                // gifts.
                giftAdapter.setGifts(giftInfos);
                giftAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A plain vertical list of gifts for one page, filled by refreshDetail.
     */
    public class GiftAdapter extends RecyclerView.Adapter {
        final List<FleetGift> gifts = new ArrayList<>();

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindGift((GiftViewHolder) holder, position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createGiftViewHolder(parent, viewType);
        }

        @NonNull
        public GiftViewHolder createGiftViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row gets no layout params from the list.
            View view = View.inflate(getContext(), R.layout.pl_libpanda_layout_fleet_detail_gift_item, null);
            return new GiftViewHolder(view);
        }

        public void bindGift(@NonNull GiftViewHolder holder, int position) {
            // Flags the last row; for example, with 3 gifts only position 2 passes true and hides
            // its divider.
            holder.bind(gifts.get(position), position + 1 == getItemCount());
        }

        @Override
        public int getItemCount() {
            return this.gifts.size();
        }

        public void setGifts(List<FleetGift> giftInfos) {
            gifts.clear();
            if (giftInfos != null) {
                gifts.addAll(giftInfos);
            }
        }

        class GiftViewHolder extends RecyclerView.ViewHolder {
            View            itemView;
            SimpleDraweeView avatar;
            TextView        nameText;
            TextView        countText;
            View            divider;

            GiftViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                avatar = (SimpleDraweeView) itemView.findViewById(R.id.sdv_gift_avatar);
                nameText = (TextView) itemView.findViewById(R.id.tv_gift_name);
                countText = (TextView) itemView.findViewById(R.id.tv_gift_counts);
                divider = itemView.findViewById(R.id.view_divider);
            }

            void bind(FleetGift dataBean, boolean divider) {
                if (dataBean != null) {
                    ImageLoader.getInstance().loadImage(avatar,
                            R.dimen.pl_libpanda_fleet_detail_item_gift_icon_width,
                            R.dimen.pl_libpanda_fleet_detail_item_gift_icon_height,
                            dataBean.icon);
                    nameText.setText("收到 " + dataBean.name);
                    countText.setText("x" + dataBean.count);
                    // INVISIBLE keeps the divider's space, so the last row stays the same height
                    // as the others.
                    this.divider.setVisibility(divider ? INVISIBLE : VISIBLE);
                }
            }
        }
    }
}
