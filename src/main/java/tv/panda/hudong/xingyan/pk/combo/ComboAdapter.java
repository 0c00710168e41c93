/*
 * Shows up to three PK gift combo rows for two host ids, merging repeats and removing each row
 * after a per-gift time. addGiftMsg filters by recipient, then updates a matching shown row,
 * inserts a new one, or queues it in pendingMsgs when three rows are showing. Each bind or merge
 * schedules a ComboRemoveTask on the main-looper handler, keyed by the message object; when it
 * fires, the row is removed and the oldest queued message takes its place. Host ids must be set
 * before messages arrive, or the recipient filter drops every message.
 */
package tv.panda.hudong.xingyan.pk.combo;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.library.biz.card.CardHelper;
import tv.panda.hudong.library.biz.controller.GiftTemplateController;
import tv.panda.hudong.library.model.XYMsg;
import tv.panda.hudong.library.utils.glide.GlideUtil;
import tv.panda.hudong.xingyan.R;
import tv.panda.hudong.xingyan.playback.view.component.StyledToast.CircleBorderTransformation;

public class ComboAdapter extends RecyclerView.Adapter{

	/**
	 * Supplies icons, names and display durations by gift id; while it is null, rows stay
	 * invisible and removal is scheduled with zero delay.
	 */
	private GiftTemplateController giftTemplateController;

	/**
	 * Used only to find the bound holder of a merged row so its number can be updated in place.
	 */
	private RecyclerView xyList;

	/**
	 * Rows currently shown, kept at three or fewer because inserts only happen below that size or
	 * right after a removal.
	 */
	private List<XYMsg<XYMsg.GiftMsg>> messages;
	/**
	 * Oldest-first queue of messages waiting for a free row; it is not searched when merging.
	 */
	private List<XYMsg<XYMsg.GiftMsg>> pendingMsgs;

	/**
	 * Main-looper handler that runs ComboRemoveTask; each post uses its message as token so it can
	 * be cancelled per message.
	 */
	private Handler handler;

	/**
	 * The two recipients this list accepts; rows for hostId get the main-host style, rows for
	 * otherHostId the vice-host style.
	 */
	private String hostId;
	private String otherHostId;

	public ComboAdapter(RecyclerView xyList) {
		this.xyList = xyList;
		this.messages = new ArrayList<>();
		this.pendingMsgs = new ArrayList<>();
		this.handler = new Handler(Looper.getMainLooper());
	}

	public void setGiftTemplateController(GiftTemplateController giftTemplateController) {
		this.giftTemplateController = giftTemplateController;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.xy_item_pk_combo, parent, false);
		// Holders copy the host ids when created. onBindViewHolder refreshes them, so a later
		// setHostIds call also reaches existing holders.
		return new ComboViewHolder(itemView, hostId, otherHostId);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		XYMsg<XYMsg.GiftMsg> msg = messages.get(position);

		ComboViewHolder viewHolder = (ComboViewHolder) holder;
		viewHolder.hostId = hostId;
		viewHolder.otherHostId = otherHostId;

		viewHolder.bind(giftTemplateController, msg);
		// Every bind starts a removal timer for that message and drops any earlier one.
		scheduleRemoval(viewHolder, msg);
	}

	@Override
	public int getItemCount() {
		return messages != null ? messages.size() : 0;
	}

	/**
	 * The index is read before removal because notifyItemRemoved needs the old position.
	 */
	private void removeMsg(XYMsg<XYMsg.GiftMsg> msg) {
		int position = messages.indexOf(msg);
		messages.remove(msg);
		notifyItemRemoved(position);
	}

	/**
	 * Messages whose to is empty or matches neither host id are ignored.
	 */
	public void addGiftMsg(XYMsg<XYMsg.GiftMsg> msg) {

		if (msg == null) {
			return;
		}

		String to = msg.to;
		if (TextUtils.isEmpty(to) || !(to.equals(hostId) || to.equals(otherHostId))) {
			// 均不是该 RecyclerView 关注的 hostId
			return;
		}

		// Example: with three rows showing, a gift from a fourth sender is queued, while the same
		// sender repeating a shown gift to the same host is merged.
		if (!mergeIntoExisting(msg)) {
			if (messages.size() >= 3) {
				queueMsg(msg);
			} else {
				insertMsg(msg);
			}
		}
	}

    /**
     * A match needs the same recipient, sender rid and gift_id. Combo and count are overwritten
     * with the latest values even when the row is off screen, and true is returned so the
     * message is not added again.
     */
    private boolean mergeIntoExisting(@NonNull XYMsg<XYMsg.GiftMsg> msg) {
        boolean match = false;
        XYMsg.RoomMsgUser from = msg.from;
        XYMsg.GiftMsg data = msg.data;
        if (from == null || data == null) {
            return false;
        }
        for (int i = 0; i < messages.size(); i++) {
            XYMsg<XYMsg.GiftMsg> existMsg = messages.get(i);
            // Rows for the other host never merge, even with the same sender and gift.
            if (existMsg == null || existMsg.to == null || !existMsg.to.equals(msg.to)) {
                continue;
            }
            XYMsg.RoomMsgUser existFrom = existMsg.from;
            if (existFrom == null || existFrom.rid == null) {
                continue;
            }
            XYMsg.GiftMsg existData = existMsg.data;
            if (existData != null && existData.gift_id != null && existFrom.rid.equals(from.rid) && existData.gift_id.equals(data.gift_id)) {
                // 如果当前消息所对应的 UI 已经显示（未消失）
                // 则更新数据，然后重新设置消失动画
                existData.combo = data.combo;
                existData.count = data.count;

                // Adapter position i equals list index i because messages backs the adapter
                // directly.
                ComboViewHolder vh = (ComboViewHolder) xyList.findViewHolderForAdapterPosition(i);
                // If the row has no bound holder, only the data is updated and its existing
                // removal timer keeps running.
                if (vh != null) {
                    vh.updateCombo(existMsg);
                    if (vh.removeTask != null) {
                        // 去除消失动画
                        handler.removeCallbacks(vh.removeTask);
                    }
                    scheduleRemoval(vh, existMsg);
                }
                match = true;
                break;
            }
        }
        return match;
    }

	/**
	 * 设置动画计时，到时间之后消失
	 *
	 * @param msg
	 */
	private void scheduleRemoval(ComboViewHolder vh, XYMsg<XYMsg.GiftMsg> msg) {
		// Duration is read as whole seconds, from the gift effective value first and the parcel
		// value if that is empty; e.g. "5" gives 5000 ms.
		String duration = "";
		int millis = 0;
		if (giftTemplateController != null && msg != null && msg.data != null) {
			duration = giftTemplateController.getGiftEffectiveById(msg.data.gift_id);
			if (TextUtils.isEmpty(duration)) {
				duration = giftTemplateController.getParcelEffectiveById(msg.data.gift_id);
			}
			// An empty or non-numeric value throws here and leaves millis at 0, so the row is
			// removed almost at once.
			try {
				millis = Integer.valueOf(duration) * 1000;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		ComboRemoveTask removeTask = new ComboRemoveTask(msg, this);
		// Stored on the holder so mergeIntoExisting can cancel it.
		vh.removeTask = removeTask;
		// Cancels any earlier task posted with this same message object as token, so only one
		// timer per message is pending.
		handler.removeCallbacksAndMessages(msg);
		handler.postAtTime(removeTask, msg, SystemClock.uptimeMillis() + millis);
	}

	private void queueMsg(XYMsg<XYMsg.GiftMsg> msg) {
		pendingMsgs.add(msg);
	}

	private void insertMsg(XYMsg<XYMsg.GiftMsg> msg) {
		messages.add(msg);
		// Appends after the existing rows.
		notifyItemInserted(messages.indexOf(msg));
	}


	/**
	 * Moves at most one queued message, oldest first, into the slot a removal just freed.
	 */
	private void promotePending() {
		if (pendingMsgs.size() > 0) {
			insertMsg(pendingMsgs.remove(0));
		}
	}

	/**
	 * Filtering uses the new ids at once; holders pick them up on their next bind.
	 */
	public void setHostIds(String hostId1, String hostId2) {
		this.hostId = hostId1;
		this.otherHostId = hostId2;
	}

	/**
	 * The soft reference means a waiting task does not hold the adapter strongly; if it has been
	 * cleared, the task does nothing.
	 */
	static class ComboRemoveTask implements Runnable {

		XYMsg<XYMsg.GiftMsg> msg;
		SoftReference<ComboAdapter> adapterRef;

		public ComboRemoveTask(XYMsg<XYMsg.GiftMsg> msg, ComboAdapter adapter) {
			this.msg = msg;
			adapterRef = new SoftReference<>(adapter);
		}

		@Override
		public void run() {
			ComboAdapter adapter = adapterRef.get();
			if (adapter != null) {
				// Removing first frees a slot, so the promoted message keeps the row count within
				// three.
				adapter.removeMsg(msg);
				adapter.promotePending();
			}
		}
	}

	/**
	 * One combo row; bind returns true only when every needed field was present and the row was
	 * made visible.
	 */
	static class ComboViewHolder extends RecyclerView.ViewHolder {

		private View contentLayout;
		private ImageView giftIv;
		private TextView contentTv;
		private PKComboNumView numView;
		private ImageView avatarIv;

		/**
		 * Last task scheduled for this holder's message, replaced on every bind or merge.
		 */
		private ComboRemoveTask removeTask;

		/**
		 * Copied from the adapter at creation and at each bind, and read again when the row is
		 * clicked.
		 */
		private String hostId;
		private String otherHostId;

		ComboViewHolder(View itemView, String hostId, String otherHostId) {
			super(itemView);
			contentLayout = itemView.findViewById(R.id.combo_content_layout);
			giftIv = itemView.findViewById(R.id.combo_gift_iv);
			contentTv = itemView.findViewById(R.id.combo_content_tv);
			numView = itemView.findViewById(R.id.combo_num_view);
			avatarIv = itemView.findViewById(R.id.combo_avatar_iv);

			this.hostId = hostId;
			this.otherHostId = otherHostId;
		}

		boolean bind(GiftTemplateController giftTemplateController, final XYMsg<XYMsg.GiftMsg> msg) {
			// Hidden first so any early return below leaves the row invisible rather than showing
			// content from a previous message.
			itemView.setVisibility(View.INVISIBLE);

			if (giftTemplateController == null || msg == null) {
				return false;
			}

			String to = msg.to;
			if (TextUtils.isEmpty(to)) {
				return false;
			}

			int avatarBorderColor;
			int contentBackgroundRes;
			// The recipient picks the style and which host's user card opens on click; the click
			// passes that host id and the sender rid.
			if (to.equals(hostId)) {
				avatarBorderColor = Color.parseColor("#1091FE");
				contentBackgroundRes = R.drawable.xy_shape_pk_combo_main_host_bg;
				contentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CardHelper.get().startUserCardDialog(v.getContext(), hostId, msg.from.rid, false, "2", "zbj0003");
					}
				});
			} else if (to.equals(otherHostId)) {
				avatarBorderColor = Color.parseColor("#E43750");
				contentBackgroundRes = R.drawable.xy_shape_pk_combo_vice_host_bg;
				contentLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CardHelper.get().startUserCardDialog(v.getContext(), otherHostId, msg.from.rid, false, "2", "zbj0003");
					}
				});
			} else {
				return false;
			}

			XYMsg.GiftMsg data = msg.data;
			if (data == null) {
				return false;
			}

			XYMsg.RoomMsgUser from = msg.from;
			if (from == null) {
				return false;
			}

			// Icon and name fall back from the gift template to the parcel template, and the name
			// finally falls back to gift_name carried in the message.
			String icon = giftTemplateController.getGiftAssignById(data.gift_id);
			if (TextUtils.isEmpty(icon)) {
				icon = giftTemplateController.getParcelAssignById(data.gift_id);
			}
			String giftName = giftTemplateController.getGiftNameById(data.gift_id);
			if (TextUtils.isEmpty(giftName)) {
				giftName = giftTemplateController.getParcelNameById(data.gift_id);
			}
			if (TextUtils.isEmpty(giftName)) {
				giftName = data.gift_name;
			}
			String fromNickName = from.nick;

			contentLayout.setBackgroundResource(contentBackgroundRes);

			GlideUtil.loadImage(giftIv, 0, 0, icon);

			// The Glide request that follows loads the same head URL into avatarIv again, with a
			// circular border in the host color and no memory or disk caching.
			GlideUtil.loadImage(avatarIv, 0, 0, data.head);

			// 使用 Glide 设置带边框的头像
			Glide.with(itemView.getContext())
					.load(data.head)
					.placeholder(R.drawable.xy_default_user_avatar)
					.error(R.drawable.xy_default_user_avatar)
					.bitmapTransform(new CircleBorderTransformation(itemView.getContext(),
							1, avatarBorderColor))
					.skipMemoryCache(true)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(avatarIv);

			// Text is the nickname plus 送出, then the gift name in yellow; the name is left out
			// when every lookup is empty.
			String firstText = String.format("%s 送出 ", fromNickName);
			SpannableStringBuilder builder = new SpannableStringBuilder(firstText);
			if (!TextUtils.isEmpty(giftName)) {
				SpannableStringBuilder ssb = new SpannableStringBuilder(giftName);
				ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFEB44")), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				builder.append(ssb);
			}
			contentTv.setText(builder);

			// Counts from combo - count up to combo; e.g. combo 10 and count 3 animates 7 to 10.
			numView.scrollToNum(data.combo - data.count, data.count, 3 * 1000);

			itemView.setVisibility(View.VISIBLE);

			return true;
		}

		/**
		 * Only restarts the number animation; text, icons and style stay as bound.
		 */
		public void updateCombo(XYMsg<XYMsg.GiftMsg> xyMsg) {
			if (xyMsg != null && xyMsg.data != null) {
				XYMsg.GiftMsg data = xyMsg.data;
				numView.scrollToNum(data.combo - data.count, data.count, 3 * 1000);
			}
		}
	}
}
