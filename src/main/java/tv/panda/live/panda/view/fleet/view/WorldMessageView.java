/*
 * Shows pushed world messages one at a time, scrolling each across an external MarqueeView.
 * addMessage turns each PushMessage into a WorldMessage2 and puts it in a queue. The marquee's
 * scroll callbacks drive the queue: onScrollStart sets paused, and onScrollEnd removes the message
 * just shown and displays the next one. Each message's look comes from StyleConfig, a static style
 * map read once from saved preferences, with bundled drawables and white text used when no style
 * matches. setMarqueeView must be called before any message arrives, because showMarquee uses the
 * marquee without a null check.
 */
package tv.panda.live.panda.view.fleet.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.JsonReader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import tv.panda.live.emoji.span.EmoticonSpanner;
import tv.panda.live.image.ImageLoader;
import tv.panda.live.panda.R;
import tv.panda.live.panda.data.PushMessage;
import tv.panda.live.panda.utils.ChatMessageUtils;
import tv.panda.live.res.LevelIconHelper;
import tv.panda.live.util.ColorUtils;
import tv.panda.live.util.DigitUtils;
import tv.panda.live.util.PrefsHelper;

/**
 * Listens to its own MarqueeView's scroll events so that queue progress is tied to when each
 * scroll starts and ends.
 */
public class WorldMessageView extends LinearLayout implements MarqueeView.ScrollListener {
    private final String placeholder = "";
    private SimpleDraweeView headBgView;
    private SimpleDraweeView centerBgView;
    private SimpleDraweeView tailBgView;
    private SimpleDraweeView portraitView;
    private SimpleDraweeView levelView;
    private TextView nameView;
    private TextView contentView;
    private MarqueeView marqueeView;
    private View rootView;
    /**
     * Pending and on-screen messages; the head of the list is the one being shown or next to show.
     */
    private List<WorldMessage2> messageQueue = new ArrayList<>();
    private WorldMessage2 currentMessage;
    /**
     * True from scroll start to scroll end; while set, new messages are only queued.
     */
    private boolean paused = false;

    public WorldMessageView(Context context) {
        super(context);
        initViews();
    }

    public WorldMessageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WorldMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Loads the shared style map first so that showMessage can look up styles. The layout is
     * inflated with no parent and is not added to this LinearLayout; showMarquee hands rootView to
     * the marquee instead.
     */
    private void initViews() {
        StyleConfig.loadStyles(getContext().getApplicationContext());
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.pl_libpanda_view_world_message, null);
        headBgView = (SimpleDraweeView) rootView.findViewById(R.id.sdv_world_message_bg_head);
        centerBgView = (SimpleDraweeView) rootView.findViewById(R.id.sdv_world_message_bg_center);
        tailBgView = (SimpleDraweeView) rootView.findViewById(R.id.sdv_world_message_bg_tail);
        portraitView = (SimpleDraweeView) rootView.findViewById(R.id.sdv_world_portrait);
        levelView = (SimpleDraweeView) rootView.findViewById(R.id.sdv_world_level);
        nameView = (TextView) rootView.findViewById(R.id.tv_world_name);
        contentView = (TextView) rootView.findViewById(R.id.tv_world_content);
    }

    /**
     * Handles three cases. If the queue is empty and nothing is scrolling, the message is shown at
     * once. If a scroll is running, it is only queued and onScrollEnd will reach it later.
     * Otherwise it is queued and the current head of the queue is shown again, not the new
     * message.
     */
    public void addMessage(PushMessage pushMessage) {
        if (pushMessage == null)
            return;
        WorldMessage2 worldMessage = new WorldMessage2(pushMessage);
        if (messageQueue.isEmpty() && !paused) {
            messageQueue.add(worldMessage);
            showMessage(worldMessage);
            showMarquee();
            currentMessage = worldMessage;
        } else if (paused){
            messageQueue.add(worldMessage);
        } else {
            messageQueue.add(worldMessage);
            worldMessage = messageQueue.get(0);
            showMessage(worldMessage);
            showMarquee();
            currentMessage = worldMessage;
        }
    }

    /**
     * Requires setMarqueeView to have been called, since marqueeView is otherwise null here.
     */
    private void showMarquee() {
        marqueeView.addMarqueeView(rootView);
        marqueeView.startScroll();
    }

    @Override public void onScrollStart() {
        paused = true;
    }

    /**
     * Drops the finished message and starts the next queued one. If the queue is empty afterwards,
     * nothing more is shown until addMessage is called again.
     */
    @Override public void onScrollEnd() {
        paused = false;
        if (!messageQueue.isEmpty() && messageQueue.contains(currentMessage)) {
            messageQueue.remove(currentMessage);
        }
        if (!messageQueue.isEmpty()) {
            WorldMessage2 worldMessage = messageQueue.get(0);
            showMessage(worldMessage);
            showMarquee();
            currentMessage = worldMessage;
        }
    }

    /**
     * Fills rootView from one message. It sets the three background pieces, the portrait, the
     * level icon, the name and the content, and picks style colors and images when a matching
     * style exists.
     */
    private void showMessage(WorldMessage2 worldMessage) {
        StyleConfig.StyleItem worldMsgItem = StyleConfig.getStyle(worldMessage.style);
        // A null item means the message has no style, or its style name is missing from the loaded
        // map; the bundled drawables are used then.
        if (worldMsgItem != null) {
            ImageLoader.getInstance().loadUrlWithDimenRes(headBgView, R.dimen.pl_libpanda_world_message_bg_head_width, R.dimen.pl_libpanda_world_message_bg_head_height, worldMsgItem.headImage);
            ImageLoader.getInstance().loadUrlWithDimenRes(centerBgView, R.dimen.pl_libpanda_world_message_bg_center_width, R.dimen.pl_libpanda_world_message_bg_center_height, worldMsgItem.backgroundImage);
            ImageLoader.getInstance().loadUrlWithDimenRes(tailBgView, R.dimen.pl_libpanda_world_message_bg_tail_width, R.dimen.pl_libpanda_world_message_bg_tail_height, worldMsgItem.sternImage);
        } else {
            ImageLoader.getInstance().loadResWithDimenRes(headBgView, R.dimen.pl_libpanda_world_message_bg_head_width, R.dimen.pl_libpanda_world_message_bg_head_height, R.drawable.pl_libpanda_bg_world_message_head);
            ImageLoader.getInstance().loadResWithDimenRes(centerBgView, R.dimen.pl_libpanda_world_message_bg_center_width, R.dimen.pl_libpanda_world_message_bg_center_height, R.drawable.pl_libpanda_bg_world_message_center);
            ImageLoader.getInstance().loadResWithDimenRes(tailBgView, R.dimen.pl_libpanda_world_message_bg_tail_width, R.dimen.pl_libpanda_world_message_bg_tail_height, R.drawable.pl_libpanda_bg_world_message_tail);
        }
        // An empty avatar URL falls back to the default portrait drawable.
        if (worldMessage.portraitUrl.isEmpty()) {
            ImageLoader.getInstance().loadRes(portraitView, 20.0F, 20.0F, R.drawable.pl_libpanda_ic_default_portrait);
        } else {
            ImageLoader.getInstance().loadUrl(portraitView, 20.0F, 20.0F, worldMessage.portraitUrl);
        }
        //等级
        int userExp = 0;
        // Text that is not a number, such as "abc", leaves userExp at 0, which hides the level
        // icon.
        try {
            if (!TextUtils.isEmpty(worldMessage.expText)) {
                userExp = Integer.parseInt(worldMessage.expText);
            }
        } catch (NumberFormatException ex) {
        }
        // Example: expText "20" gives 20 > 15, so the icon shows unless the receiver is a room
        // super admin. "15" or less hides it.
        if (userExp > 15 && worldMessage.receiverType != PushMessage.MsgReceiverType.MSG_RECEIVER_ROOM_SUPER_ADMIN) {
            levelView.setVisibility(VISIBLE);
            LevelIconHelper.showLevelIcon(levelView, DigitUtils.parse(worldMessage.expText), getContext());
        } else {
            levelView.setVisibility(GONE);
        }
        //设置名字的颜色
        if (worldMsgItem!=null){
            // Passes the style's nickname color string together with the white color resource to
            // ColorUtils.
            nameView.setTextColor(ColorUtils.parseColor(getContext(),worldMsgItem.nicknameColor, R.color.pl_libutil_white));
        }else {
            nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.pl_libutil_white));
        }
        nameView.setText(worldMessage.nickname + "：");
        //填写内容及内容的颜色
        SpannableStringBuilder spanString = new SpannableStringBuilder();
        SpannableStringBuilder content = new SpannableStringBuilder();
        String text = "";
        // text stays empty unless the payload carried a custom message; it is the raw string given
        // to the emoticon pass.
        if (!TextUtils.isEmpty(worldMessage.customMessage)) {
            text = worldMessage.customMessage;
        }
        // The content color comes from the style's text color when a style matched, else from the
        // push message's own text color.
        ChatMessageUtils.appendUserName(
                getContext(),
                content,
                worldMessage.userLevel,
                worldMsgItem == null ? worldMessage.defaultTextColor : worldMsgItem.textColor,
                worldMessage.customMessage);
        EmoticonSpanner.applyEmoticons(
                getContext(),
                contentView,
                text,
                content,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setText(spanString.append(content));
    }

    /**
     * Registers this view as the marquee's scroll listener; without this call, paused and the
     * queue would never advance.
     */
    public void setMarqueeView(MarqueeView marqueeView) {
        this.marqueeView = marqueeView;
        this.marqueeView.setScrollListener(this);
    }


    /**
     * Flattened copy of a PushMessage. Every String field starts non-null, and the JSON content
     * may overwrite the style fields.
     */
    private static class WorldMessage2 {
        public String type;
        public String style;
        public String customMessage;
        public boolean showNickname;
        public long groupId;
        public int userLevel;

        public String defaultTextColor;
        public String portraitUrl;
        public String nickname;
        public String expText;
        public PushMessage.MsgReceiverType receiverType;

        WorldMessage2(PushMessage msg) {
            this.type = "";
            this.style = "";
            this.customMessage = "";
            this.showNickname = true;
            this.groupId = 0;
            this.defaultTextColor = "";
            this.portraitUrl = "";
            this.nickname = "";
            this.expText = "";

            // Only a non-empty, all-digit level is parsed. For example "12" gives 12, while "" or
            // "1a" gives 0.
            this.userLevel = TextUtils.isDigitsOnly(msg.level) && !msg.level.isEmpty() ? Integer.parseInt(msg.level) : 0;
            this.defaultTextColor = msg.textColor;
            this.portraitUrl = msg.avatar;
            this.nickname = msg.nickName;
            this.expText = msg.exp;
            this.receiverType=msg.receiverType;

            // An empty or null content leaves contentData as "", which JSONObject rejects. The
            // catch below then keeps the defaults set above.
            String contentData = "";
            if (!TextUtils.isEmpty(msg.content)) {
                contentData = msg.content;
            }
            try {
                JSONObject jsonObject = new JSONObject(contentData);
                // Missing keys fall back to their defaults: "" for strings, true for
                // is_show_nickname and 0 for group_id.
                this.type = jsonObject.optString("type", "");
                this.style = jsonObject.optString("style", "");
                this.customMessage = jsonObject.optString("custommsg", "");
                this.showNickname = jsonObject.optBoolean("is_show_nickname", true);
                this.groupId = jsonObject.optLong("group_id", 0);
            } catch (Exception ex) {}
        }
    }

    /**
     * Process-wide style cache keyed by style name. It is shared by every WorldMessageView and
     * filled at most once, as long as it stays non-empty.
     */
    private static class StyleConfig {
        private static Map<String, StyleItem> styles = new HashMap<>();

        public static class StyleItem {
            public String headImage;
            public String backgroundImage;
            public String sternImage;
            public String nicknameColor;
            public String textColor;

            public StyleItem() {
                this.headImage = "";
                this.backgroundImage = "";
                this.sternImage = "";
                this.nicknameColor = "";
                this.textColor = "";
            }
        }

        @Nullable
        private static StyleItem getStyle(String style) {
            // Returns null for an empty style name or for a name that is not in the map.
            return TextUtils.isEmpty(style) ? null : styles.get(style);
        }

        /**
         * Reads the saved gift image config in the shape {"world_msg": {styleName: {"head",
         * "background", "stern", "nickname_color", "text_color"}}}. Keys are matched ignoring
         * case, and other keys are skipped. If the config is empty nothing is stored, so the next
         * view's construction tries again.
         */
        static void loadStyles(Context context) {
            if (styles.size() > 0) {
                return;
            }
            styles.clear();
            String config = PrefsHelper.getString(context, "pd_gift_img_config_key", "");
            if (!TextUtils.isEmpty(config)) {
                StringReader stringReader = new StringReader(config);
                JsonReader reader = new JsonReader(stringReader);
                try {
                    reader.beginObject();
                    while (reader.hasNext()) {
                        String name = reader.nextName();
                        // Only the world_msg section is read; every other top-level value is
                        // skipped whole so the reader stays in step.
                        if ("world_msg".equalsIgnoreCase(name)) {
                            reader.beginObject();
                            while (reader.hasNext()) {
                                StyleItem worldmsgItem = new StyleItem();
                                String style = reader.nextName();
                                reader.beginObject();
                                while (reader.hasNext()) {
                                    String imageName = reader.nextName();
                                    if ("head".equalsIgnoreCase(imageName)) {
                                        worldmsgItem.headImage = reader.nextString();
                                    } else if ("background".equalsIgnoreCase(imageName)) {
                                        worldmsgItem.backgroundImage = reader.nextString();
                                    } else if ("stern".equalsIgnoreCase(imageName)) {
                                        worldmsgItem.sternImage = reader.nextString();
                                    } else if ("nickname_color".equalsIgnoreCase(imageName)) {
                                        worldmsgItem.nicknameColor = reader.nextString();
                                    } else if ("text_color".equalsIgnoreCase(imageName)) {
                                        worldmsgItem.textColor = reader.nextString();
                                    } else {
                                        reader.skipValue();
                                    }
                                }
                                reader.endObject();
                                // Each style is put into the map as soon as its object closes. If
                                // an IOException occurs later, the styles parsed before it stay
                                // loaded.
                                styles.put(style, worldmsgItem);
                            }
                            reader.endObject();
                        } else {
                            reader.skipValue();
                        }
                    }
                    reader.endObject();
                } catch (IOException e) {
                } finally {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                    stringReader.close();
                }
            }
        }
    }
}
