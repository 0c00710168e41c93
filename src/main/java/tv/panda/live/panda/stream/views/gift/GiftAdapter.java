/*
 * Shows a scrolling list of gift and user-upgrade rows in a live room. addGift and addUserUpgrade
 * stamp a message type and pass it to addMessage. addMessage may merge it with an earlier row from
 * the same sender for the same gift, appends it, trims the list, and reports the change through
 * DiffUtil. getItemViewType picks one of three row layouts from each message, and onBindViewHolder
 * fills that row. Taps on gift rows go through small click-listener classes that read the
 * adapter's listener field when the tap happens.
 */
package tv.panda.live.panda.stream.views.gift;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.live.image.ImageLoader;
import tv.panda.live.image.ImageUtils;
import tv.panda.live.panda.R;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.utils.GiftImageConfig;
import tv.panda.live.util.ListDiffCallback;

/**
 * View types are 0 (one-line gift row), 1 (two-line row for a user message or a first reward) and
 * 2 (upgrade row); getItemViewType and onCreateViewHolder must agree on these numbers.
 */
public class GiftAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = GiftAdapter.class.getSimpleName();

    /**
     * Oldest first: new and merged messages always go to the end. Trimming replaces this list with
     * a new one, so other code should not keep a reference to it.
     */
    private List<PushMessage> dataList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Package-private so GiftItemClickListener and GiftTwoItemClickListener can read it at click
     * time; a listener set after rows are bound is still used.
     */
    OnGiftItemClickListener listener;


    public GiftAdapter(Context context) {
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setListener(OnGiftItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Null is ignored. A message that is not merged and not dropped ends up as the last row, and
     * the RecyclerView gets only the minimal updates found by DiffUtil.
     */
    private void addMessage(PushMessage message) {
        if (message != null) {
            // Only set to false when the message is dropped as an older combo update; in every
            // other path the message is appended.
            boolean getTop = true;
            List<PushMessage> oldData;
            // The snapshot must be a copy, because dataList is changed in place below and the diff
            // needs the list as it was before the change.
            if (dataList == null) {
                oldData = new ArrayList<>();
            } else {
                oldData = new ArrayList<>(dataList);
            }
            // 类型 6 为用户升级消息；giftId 59ef2e61af221943e46cd242 与天使票不参与合并
            if (message.type != 6 &&
                    !"59ef2e61af221943e46cd242".equals(message.giftId))
                if (!("天使票".equals(message.giftName)) && (dataList.size() > 0)) {
                    // Merging applies only to non-upgrade messages, outside the excluded giftId
                    // and gift name, and only when rows already exist. The loop stops at the first
                    // row with the same rid and giftId.
                    for (int i = 0; i < dataList.size(); i++) {
                        PushMessage compareMsg = dataList.get(i);
                        // rid and giftId are called directly on the stored row, so for messages
                        // that reach this loop these fields are expected to be set.
                        if (compareMsg.rid.equals(message.rid) && compareMsg.giftId.equals(message.giftId)) {
                            // An older count only matters when both messages carry the same
                            // non-empty comboId; otherwise the old row is simply replaced.
                            if (!TextUtils.isEmpty(compareMsg.comboId)
                                    && !TextUtils.isEmpty(message.comboId)
                                    && compareMsg.comboId.equals(message.comboId)) {
                                // A count that does not parse is treated as 0. An unparsable new
                                // count against a stored "5" therefore looks older, and the new
                                // message is dropped.
                                long combo1 = 0;
                                long combo2 = 0;
                                try {
                                    combo1 = Long.parseLong(message.count);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    combo2 = Long.parseLong(compareMsg.count);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Example: stored count "8", new count "5" with the same combo
                                // gives 5 < 8, so the message is dropped and the list is left
                                // alone. New count "12" removes the stored row, and the new one is
                                // appended at the bottom.
                                if (combo1 < combo2) {
                                    getTop = false;
                                    break;
                                }
                            }
                            // Reached for an equal or higher combo count, or for a different or
                            // missing comboId. The earlier row for this sender and gift is removed
                            // so that only the newest stays.
                            getTop = true;
                            try {
                                dataList.remove(i);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                    }
                }

            // A dropped message causes no list change and no diff dispatch.
            if (getTop) {
                dataList.add(message);
                int size = dataList.size();
                // Trimming starts at 101 rows and keeps the newest 70. Example: size 101 gives
                // subList(31, 101), which is 70 rows, so the next trim is 31 appends away.
                if (size > 100) {
                    dataList = new ArrayList<>(dataList.subList(size - 70, size));
                }
                // Compares the pre-change snapshot with the new list, so removal, append and trim
                // are reported together. This is why the snapshot was taken before any change.
                DiffUtil.calculateDiff(new ListDiffCallback(oldData, dataList))
                        .dispatchUpdatesTo(this);
            }
        }

    }


    /**
     * Type 4 marks a gift, so the message takes part in merging and gets a gift row layout.
     */
    public void addGift(PushMessage pushMessage) {
        if (pushMessage != null) {
            pushMessage.type = 4;
            addMessage(pushMessage);
        }
    }

    /**
     * Type 6 skips merging and always maps to view type 2, the upgrade row.
     */
    public void addUserUpgrade(PushMessage pushMessage) {
        if (pushMessage != null) {
            pushMessage.type = 6;
            addMessage(pushMessage);
        }
    }

    /**
     * Returns 2 for upgrades. Returns 1 when the message has the listed giftId plus a user message
     * that is not blank, or when it has a non-empty firstReward. Anything else is 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (dataList != null && dataList.size() > 0) {
            if (dataList.get(position).type == 6) {
                return 2;
            } else {
                String usermsg = dataList.get(position).userMessage;
                String giftId = dataList.get(position).giftId;
                String fb = dataList.get(position).firstReward;
                // && binds tighter than ||, so a non-empty firstReward alone is enough for the
                // two-line row, whatever the giftId. The user message counts as blank when only
                // spaces remain after trimming.
                if ((!TextUtils.isEmpty(giftId) && giftId.equals("59f180d5ab0fc70a78a8e6e0"))
                        && !TextUtils.isEmpty(usermsg)
                        && !usermsg.trim().replaceAll(" ", "").equals("")
                        || (fb != null && !"".equals(fb))) {
                    return 1;
                }

            }

        }
        // RecyclerView's default view type is 0, which selects the one-line gift row.
        return super.getItemViewType(position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // A view type outside 0 to 2 leaves the holder null. getItemViewType never returns one.
        switch (viewType) {
            case 0:
                holder = new GiftViewHolder(inflater.inflate(R.layout.pl_libpanda_dan_mu_gift_video_item_new, parent, false));
                break;
            case 1:
                holder = new TwoLineViewHolder(inflater.inflate(R.layout.pl_libpanda_dan_mu_gift_video_two_item_new, parent, false));
                break;
            case 2:
                holder = new UpgradeViewHolder(inflater.inflate(R.layout.pl_libpanda_dan_mu_gift_user_upgrade, parent, false));
                break;
        }
        return holder;
    }

    /**
     * Holders are reused, so each branch sets or clears every view that differs between messages:
     * count text, first-received visibility, background and image. A stale value from an earlier
     * row would show otherwise.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GiftViewHolder) {
            final GiftViewHolder normalOneViewHolder = (GiftViewHolder) holder;
            int pos = position;
            PushMessage pushMessage = dataList.get(pos);
            normalOneViewHolder.rootLayout.setGravity(Gravity.END);
            // A new listener is made on each bind, so it holds the message for this position
            // rather than whatever the recycled holder last showed.
            normalOneViewHolder.rootLayout.setOnClickListener(GiftItemClickListener.create(this, pushMessage));
            normalOneViewHolder.nickname.setText(pushMessage.nickName);
            normalOneViewHolder.giftName.setText(pushMessage.giftName);
            // Price sets one colour for the count, gift name and send text, and a matching
            // background. An empty or unparsable price falls into the lowest tier.
            int textColor = ContextCompat.getColor(context, GiftStyles.getPriceColor(pushMessage.price));
            normalOneViewHolder.count.setTextColor(textColor);
            normalOneViewHolder.giftName.setTextColor(textColor);
            normalOneViewHolder.sendText.setTextColor(textColor);
            normalOneViewHolder.rootLayout.setBackground(ContextCompat.getDrawable(context,
                    GiftStyles.getBackgroundResId(pushMessage.price)));
            String giftId = pushMessage.giftId;
            // 根据giftId获取icon url
            String giftImageUrl = GiftImageConfig.getInstance(context).
                    getIconUrl(context.getApplicationContext(), giftId);
            // Only an http or https icon URL is loaded remotely. Any other result, including an
            // unknown giftId, shows the bundled default image.
            if (ImageUtils.isHttpOrHttpsUrl(giftImageUrl)) {
                ImageLoader.getInstance().loadImage(normalOneViewHolder.image,
                        R.dimen.pl_libpanda_gift_width, R.dimen.pl_libpanda_gift_height,
                        giftImageUrl);
            } else {
                ImageLoader.getInstance().loadImageResource(normalOneViewHolder.image,
                        R.dimen.pl_libpanda_gift_width, R.dimen.pl_libpanda_gift_height,
                        R.drawable.pl_libpanda_gift_default_img_top);
            }

            //礼物数量
            if (!TextUtils.isEmpty(pushMessage.count)) {
                normalOneViewHolder.count.setText(context.getApplicationContext().
                        getString(R.string.pl_libpanda_gift_counts_text, pushMessage.count));
            } else {
                normalOneViewHolder.count.setText("");
            }

            //礼物首次收到的提示
            if (TextUtils.isEmpty(pushMessage.firstReceived)) {
                // Hidden explicitly because a recycled holder may have shown it for an earlier
                // message.
                normalOneViewHolder.firstReceived.setVisibility(View.GONE);
            } else {
                normalOneViewHolder.firstReceived.setVisibility(View.VISIBLE);

                normalOneViewHolder.firstReceived.setBackground(ContextCompat.getDrawable(context,
                        GiftStyles.getBackgroundResId(pushMessage.price)));
                normalOneViewHolder.firstReceived.setText(context.getApplicationContext()
                        .getString(R.string.pl_libpanda_gift_first_received, pushMessage.giftName, pushMessage.price));
            }

        } else if (holder instanceof UpgradeViewHolder) {
            UpgradeViewHolder upgradeViewHolder = (UpgradeViewHolder) holder;
            int pos = position;
            PushMessage pushMessage = dataList.get(pos);
            // Upgrade rows get no click listener, so tapping them never reaches
            // OnGiftItemClickListener.
            upgradeViewHolder.rootLayout.setGravity(Gravity.END);

            upgradeViewHolder.nickname.setText(pushMessage.nickName);
            upgradeViewHolder.newLevel.setText(pushMessage.newLevel);
            upgradeViewHolder.oldLevel.setText(pushMessage.oldLevel);
        } else if (holder instanceof TwoLineViewHolder) {

            final TwoLineViewHolder normalTwoViewHolder = (TwoLineViewHolder) holder;
            int pos = position;
            PushMessage message = dataList.get(pos);
            normalTwoViewHolder.rootLayout.setGravity(Gravity.END);
            normalTwoViewHolder.rootLayout.setOnClickListener(GiftTwoItemClickListener.create(this, message));
            normalTwoViewHolder.nickname.setText(message.nickName);
            normalTwoViewHolder.giftName.setText(message.giftName);
            //是否是首次打赏
            if (message.firstReward != null && !"".equals(message.firstReward)) {
                // A first reward replaces the gift icon with a fixed first-reward image and uses
                // the first-reward background; the icon lookup is skipped.
                normalTwoViewHolder.rootLayout.setBackground(ContextCompat.getDrawable(context,
                        R.drawable.pl_libpanda_bg_gift_item_high_fist));
                ImageLoader.getInstance().loadImageResource(normalTwoViewHolder.image,
                        R.dimen.pl_libpanda_gift_width, R.dimen.pl_libpanda_gift_height,
                        R.drawable.pl_libres_ic_frist_reward);

            } else {
                normalTwoViewHolder.rootLayout.setBackground(ContextCompat.getDrawable(context,
                        R.drawable.pl_libpanda_bg_gift_item_high_rich));
                String giftId = message.giftId;
                // 根据giftId获取icon url
                String giftImageUrl = GiftImageConfig.getInstance(context).
                        getIconUrl(context.getApplicationContext(), giftId);
                if (ImageUtils.isHttpOrHttpsUrl(giftImageUrl)) {
                    ImageLoader.getInstance().loadImage(normalTwoViewHolder.image,
                            R.dimen.pl_libpanda_gift_width, R.dimen.pl_libpanda_gift_height,
                            giftImageUrl);
                } else {
                    ImageLoader.getInstance().loadImageResource(normalTwoViewHolder.image,
                            R.dimen.pl_libpanda_gift_width, R.dimen.pl_libpanda_gift_height,
                            R.drawable.pl_libpanda_gift_default_img_top);
                }
            }

            //礼物数量
            if (!TextUtils.isEmpty(message.count)) {
                normalTwoViewHolder.count.setText(context.getApplicationContext()
                        .getString(R.string.pl_libpanda_gift_counts_text, message.count));
            } else {
                normalTwoViewHolder.count.setText("");
            }

            //礼物“说”的文字
            if (message.firstReward != null && !"".equals(message.firstReward)) {
                // With a first reward, the quoted line is a fixed sentence, not the sender's
                // userMessage.
                normalTwoViewHolder.contribution.setBackgroundDrawable(ContextCompat.getDrawable(context,
                        R.drawable.pl_libpanda_bg_gift_item_high_first_whole));
                normalTwoViewHolder.contribution.setText(context.getApplicationContext()
                        .getString(R.string.pl_libpanda_ta_say_text, "这是我第一次打赏哦"));

            } else {
                normalTwoViewHolder.contribution.setBackgroundDrawable(ContextCompat.getDrawable(context,
                        R.drawable.pl_libpanda_bg_gift_item_high_rich_whole));
                normalTwoViewHolder.contribution.setText(context.getApplicationContext()
                        .getString(R.string.pl_libpanda_ta_say_text, message.userMessage));

            }
            //礼物首次收到的提示
            if (TextUtils.isEmpty(message.firstReceived)) {
                normalTwoViewHolder.firstReceived.setVisibility(View.GONE);
            } else {

                normalTwoViewHolder.firstReceived.setVisibility(View.VISIBLE);

                // The background follows the same first-reward rule as the row itself, not the
                // price tiers used by the one-line row.
                if (message.firstReward != null && !"".equals(message.firstReward)) {
                    normalTwoViewHolder.firstReceived.setBackgroundDrawable(ContextCompat.getDrawable(context,
                            R.drawable.pl_libpanda_bg_gift_item_high_fist));
                } else {
                    normalTwoViewHolder.firstReceived.setBackgroundDrawable(ContextCompat.getDrawable(context,
                            R.drawable.pl_libpanda_bg_gift_item_high_rich));

                }
                normalTwoViewHolder.firstReceived.setText(context.getApplicationContext()
                        .getString(R.string.pl_libpanda_gift_first_received, message.giftName, message.price));
            }

        }

    }

    @Override
    public int getItemCount() {
        // Reports 0 while dataList is null.
        return dataList != null ? dataList.size() : 0;
    }

    /**
     * The three holder types share view IDs such as the nickname and root layout IDs, so each
     * layout has to use these IDs for the lookups to find their views.
     */
    private static class GiftViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private AppCompatTextView nickname;
        private AppCompatTextView firstReceived;
        private SimpleDraweeView image;
        private AppCompatTextView count;
        private AppCompatTextView giftName;
        private AppCompatTextView sendText;

        private GiftViewHolder(View itemView) {
            super(itemView);
            nickname = (AppCompatTextView) itemView.findViewById(R.id.tv_nickname_gift_sender);
            count = (AppCompatTextView) itemView.findViewById(R.id.tv_gift_number);
            image = (SimpleDraweeView) itemView.findViewById(R.id.iv_gift_image);
            giftName = (AppCompatTextView) itemView.findViewById(R.id.tv_giftname);
            sendText = (AppCompatTextView) itemView.findViewById(R.id.tv_gift_send_text);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_dan_mu_gift_item_root_layout);
            firstReceived = (AppCompatTextView) itemView.findViewById(R.id.tv_gift_first_received);
        }
    }

    private static class UpgradeViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rootLayout;
        private AppCompatTextView nickname;
        private AppCompatTextView oldLevel;
        private AppCompatTextView newLevel;

        private UpgradeViewHolder(View itemView) {
            super(itemView);
            nickname = (AppCompatTextView) itemView.findViewById(R.id.tv_nickname_gift_sender);
            oldLevel = (AppCompatTextView) itemView.findViewById(R.id.tv_old_level);
            newLevel = (AppCompatTextView) itemView.findViewById(R.id.tv_new_level);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_dan_mu_gift_item_root_layout);
        }
    }

    /**
     * Unlike GiftViewHolder, this holder has a contribution line for the quoted text and no
     * send-text view.
     */
    private static class TwoLineViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private AppCompatTextView nickname;
        private AppCompatTextView contribution;
        private SimpleDraweeView image;
        private AppCompatTextView count;
        private AppCompatTextView giftName;
        private AppCompatTextView firstReceived;

        private TwoLineViewHolder(View itemView) {
            super(itemView);
            nickname = (AppCompatTextView) itemView.findViewById(R.id.tv_nickname_gift_sender);
            count = (AppCompatTextView) itemView.findViewById(R.id.tv_gift_number);
            image = (SimpleDraweeView) itemView.findViewById(R.id.iv_gift_image);
            giftName = (AppCompatTextView) itemView.findViewById(R.id.tv_giftname);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_dan_mu_gift_item_root_layout);
            contribution = (AppCompatTextView) itemView.findViewById(R.id.tv_gift_contribution_text);
            firstReceived = (AppCompatTextView) itemView.findViewById(R.id.tv_gift_first_received);
        }
    }

    /**
     * isNormalUser carries the result of ChatMessageUtils.isAdminOrNormalMessage for the tapped
     * message.
     */
    public interface OnGiftItemClickListener {
        void onGiftItemClick(String rid, String username, boolean isNormalUser, String level);
    }
}
