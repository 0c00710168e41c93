/*
 * A RecyclerView adapter for one chat conversation held in an ImChatInfo. Each message is laid out
 * as the user's own or the other side's, depending on its who field. Binding shows a date header
 * when the gap from the previous message exceeds five minutes, loads a round avatar with Glide,
 * and builds the message text. That text gets a color span, emoticon spans, optional clickable
 * links and an optional grey footer. Touch and long-press on the message text go to the
 * OnMessageTouchListener given to the constructor.
 */
package com.pridatra.videoliveplatform.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatra.videoliveplatform.PandaApplication;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.chat.EmoticonSpanUtils;
import com.pridatra.videoliveplatform.model.im.ImChatInfo;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;
import tv.panda.live.emoji.view.ChatTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import tv.panda.imagelib.CircleTransformation;
import tv.panda.uikit.emoticon.EmojiInfo;

/**
 * 聊天adapter
 */
public class MessageViewAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {

    /**
     * Used by bindText without a null check, so the constructor must be given a non-null listener.
     */
    private OnMessageTouchListener listener;
    /**
     * Receives raw touch events and long presses from each message's main text view; the return
     * values are passed back to the view as the handled flags.
     */
    public interface OnMessageTouchListener{
        boolean onTouch(View v, MotionEvent event);
        boolean onLongClick(View v);
    }

    private String defaultText = null;
    Context context = null;
    ImChatInfo chatInfo = null;
    /**
     * Zero means not yet measured; it is filled in once, from the first bound text view's font
     * height, and kept after that.
     */
    private int emoticonSize = 0;

    public enum ITEM_TYPE {
        SELF_MESSAGE,
        OTHER_MESSAGE
    };
    /**
     * Indexes 0 and 1 are the self layout's avatar and text container, and 2 and 3 are the other
     * side's. lineIds and dateIds use index 0 for self and 1 for other.
     */
    int[] viewIds = {R.id.chatlist_image_me, R.id.chatlist_text_me, R.id.chatlist_image_other, R.id.chatlist_text_other};
    int[] layoutIds = {R.layout.messge_seft_item, R.layout.message_other_item};
    int[] lineIds = {R.id.chatlist_linelayout_me, R.id.chatlist_linelayout_other};
    int[] dateIds = {R.id.chatlist_date_me, R.id.chatlist_date_other};
    ArrayList<EmojiInfo> emoticons;
    /**
     * When true, the other side's avatar uses the official placeholder instead of the default one.
     */
    boolean isSystem;

    public MessageViewAdapter(Context context, ImChatInfo list, ArrayList<EmojiInfo> mEmoticonBeanList, boolean isSystem, OnMessageTouchListener listener) {
        super();
        this.context = context;
        this.chatInfo = list;
        this.emoticons = mEmoticonBeanList;
        this.isSystem = isSystem;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = ITEM_TYPE.OTHER_MESSAGE.ordinal();
        if (chatInfo != null && chatInfo.getList().size() > 0) {
            // who is parsed as an integer: 0 means a message from this user, and any other number
            // means the other side.
            int who = Integer.valueOf(chatInfo.getList().get(position).getWho());
            if (who == 0) {
                viewType = ITEM_TYPE.SELF_MESSAGE.ordinal(); // 我的消息
            } else {
                viewType = ITEM_TYPE.OTHER_MESSAGE.ordinal(); // 对方的消息
            }
        } else {
            // With no messages the framework's default view type is used.
            return super.getItemViewType(position);
        }
        return viewType;
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        android.support.v7.widget.RecyclerView.ViewHolder holder = null;

        // Each view type inflates its own layout; an unknown view type would return a null holder.
        if (viewType == ITEM_TYPE.SELF_MESSAGE.ordinal()) {
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            View mView = mInflater.inflate(layoutIds[0], parent, false);
            holder = new SelfViewHolder(mView);
        } else if(viewType == ITEM_TYPE.OTHER_MESSAGE.ordinal()){
            LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
            View mView = mInflater.inflate(layoutIds[1], parent, false);
            holder = new OtherViewHolder(mView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof OtherViewHolder) {
            OtherViewHolder iHolder = (OtherViewHolder)holder;
            showDate(position, iHolder.dateView, iHolder.lineLayout);
            if (isSystem) {
                // The other side's avatar always comes from the conversation-level URL, not from
                // the message.
                loadAvatar(iHolder.avatar, R.drawable.ic_avatar_official, R.drawable.ic_avatar_official, chatInfo.getUrl(), true);
            } else {
                loadAvatar(iHolder.avatar, R.drawable.ic_avatar_default, R.drawable.ic_avatar_default, chatInfo.getUrl(), true);
            }
            // Concatenation turns the text into a String. A null footer becomes "", which bindText
            // treats as having no footer.
            String text = ""+chatInfo.getList().get(position).getText();
            String textFooter = chatInfo.getList().get(position).getFooter() == null ? "" : ""+chatInfo.getList().get(position).getFooter();
            ArrayList<ImChatInfo.DataBean.Link> links = chatInfo.getList().get(position).getLinks();
            bindText(iHolder.textLayout, text, textFooter, links, R.color.color_2b2b2b);

        }else {
            SelfViewHolder sHolder = (SelfViewHolder)holder;
            showDate(position, sHolder.dateView, sHolder.lineLayout);
            // The user's own avatar comes from the signed-in account, so this requires the
            // application context to be PandaApplication and user info to be present.
            loadAvatar(sHolder.avatar, R.drawable.ic_avatar_default, R.drawable.ic_avatar_default, ((PandaApplication) context.getApplicationContext()).getAccountService().getUserInfo().avatar, true);
            String text = ""+chatInfo.getList().get(position).getText();
            String textFooter = chatInfo.getList().get(position).getFooter() == null ? "" : ""+chatInfo.getList().get(position).getFooter();

            ArrayList<ImChatInfo.DataBean.Link> links = chatInfo.getList().get(position).getLinks();
            // Own messages use white text and the other side's messages use a dark color, matching
            // their different bubble layouts.
            bindText(sHolder.textLayout, text, textFooter, links, R.color.white);
        }
    }

    /**
     * 展示时间
     */
    public void showDate(int position, TextView dateTextView, LinearLayout linearLayout) {
        // Each message is compared only with the one directly before it. For the first message
        // lastTime stays 0, so any real timestamp makes the gap large and the date is shown.
        long currTime = Long.valueOf(chatInfo.getList().get(position).getDate());
        long lastTime = 0;
        if (position >= 1) {
            lastTime = Long.valueOf(chatInfo.getList().get(position - 1).getDate());
        }

        // 5分钟之后再展示时间
        if ((currTime - lastTime) > (300 * 1000)) {
            long time = chatInfo.getList().get(position).getDate();
            dateTextView.setText(formatTime(time));
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 时间处理规则：当天显示时分；昨天显示“昨天 时分”；更早显示月日时分
     */
    public String formatTime(long time) {
        String str = "";
        long systime = System.currentTimeMillis();
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        Date lastdate = new Date(time);
        Date sysdate = new Date(systime);
        // Both times become yyyyMMdd integers in the device time zone. A difference of 0 gives
        // HH:mm, the previous calendar day gives "昨天 HH:mm", and any other date, including times
        // after today, gives month and day.
        int lastformat   = Integer.valueOf(formatter2.format(lastdate));
        int sysformat   = Integer.valueOf(formatter2.format(sysdate));
        // Yesterday is found with Calendar instead of subtracting 1 from the integer, because on
        // the first day of a month the integer difference is not 1.
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(sysdate);
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        int yesterdayformat = Integer.valueOf(formatter2.format(yesterday.getTime()));
        if (sysformat - lastformat == 0) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.CHINA);
            Date curDate = new Date(time);
            str = formatter.format(curDate);
        } else if (lastformat == yesterdayformat) {
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.CHINA);
            Date curDate = new Date(time);
            str = "昨天 " +formatter.format(curDate);
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
            Date curDate = new Date(time);
            str = formatter.format(curDate);
        }
        return str;
    }

    /**
     * 自己定义的 Holder
     */
    public class SelfViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        /**
         * Views of the self layout, looked up once through index 0 of the id arrays.
         */
        ImageView avatar;
        View textLayout;
        LinearLayout lineLayout;
        TextView dateView;

        public SelfViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView)itemView.findViewById(viewIds[0]);
            textLayout = itemView.findViewById(viewIds[1]);
            lineLayout = (LinearLayout)itemView.findViewById(lineIds[0]);
            dateView = (TextView)itemView.findViewById(dateIds[0]);
        }
    }

    /**
     * Views of the other side's layout, looked up once through indexes 2 and 3 of viewIds and
     * index 1 of lineIds and dateIds.
     */
    public class OtherViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        ImageView avatar;
        View textLayout;
        LinearLayout lineLayout;
        TextView dateView;

        public OtherViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView)itemView.findViewById(viewIds[2]);
            textLayout = itemView.findViewById(viewIds[3]);
            lineLayout = (LinearLayout)itemView.findViewById(lineIds[1]);
            dateView = (TextView)itemView.findViewById(dateIds[1]);
        }
    }


    @Override
    public int getItemCount() {
        // Returns 0 when there is no conversation or it has no messages.
        return  (chatInfo != null && chatInfo.getList().size() > 0) ? chatInfo.getList().size() : 0;
    }

    /**
     * 加载头像
     */
    public void loadAvatar(ImageView view, @DrawableRes int placeHoder, @DrawableRes int error, String imgurl, boolean isCircle) {
        // The placeholder shows while the image loads and the error drawable shows if it fails;
        // with isCircle the bitmap is cropped to a circle first.
        com.bumptech.glide.DrawableRequestBuilder<String> builder = com.bumptech.glide.Glide
                .with(context)
                .load(imgurl)
                .placeholder(placeHoder)
                .error(error);
        if (isCircle) {
            builder = builder.bitmapTransform(new CircleTransformation(context));
        }
        builder.into(view);
    }


    private void bindText(View textViewLayout, String text, String textFooter, ArrayList<ImChatInfo.DataBean.Link> links, @ColorRes int color) {

        if (textViewLayout != null) {

            // The main text view must be a ChatTextView with this id inside the container.
            ChatTextView textView = (ChatTextView) textViewLayout.findViewById(R.id.text_info);

            textView.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return listener.onTouch(v, event);
                }
            });

            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return listener.onLongClick(v);
                }
            });
            if (textView != null) {

                if (emoticonSize == 0) {
                    // Measured lazily because the font height is known only once a real text view
                    // exists.
                    emoticonSize = EmoticonSpanUtils.measureFontHeight(textView);
                }

                textView.setRefreshEmotion(false);
                SpannableStringBuilder spanString = new SpannableStringBuilder();
                SpannableStringBuilder content = new SpannableStringBuilder();
                // The whole text is wrapped in one color span first, then emoticon spans are
                // applied over the same builder, so emoticons keep their positions in the colored
                // text.
                appendColored(content, text, context.getResources().getColor(color));

                EmoticonSpanUtils.applyEmoticonSpans(context, emoticons, textView, text, content, -2, -2);
                // Plain text is set first; when links exist, they are appended after the message
                // body and the text is set again.
                textView.setText(spanString.append(content));
                if (links != null && links.size() > 0) {

                    for (ImChatInfo.DataBean.Link link : links) {
                        appendLink(link, spanString, context.getResources().getColor(color));
                    }
                    textView.setText(spanString);
                    // LinkMovementMethod is needed for the ClickableSpan links to receive taps.
                    textView.setMovementMethod(LinkMovementMethod.getInstance());
                }


            }
            // The divider and footer are hidden on every bind because views are recycled. They are
            // shown again only when this message has a non-empty footer.
            View textLine = textViewLayout.findViewById(R.id.text_line);
            if (textLine != null) {
                textLine.setVisibility(View.GONE);
            }
            ChatTextView footerView = (ChatTextView)textViewLayout.findViewById(R.id.text_footer);
            if (footerView != null) {
                footerView.setVisibility(View.GONE);
                if (textFooter != null && !"".equals(textFooter)) {
                    if (textLine != null) {
                        textLine.setVisibility(View.VISIBLE);
                    }
                    footerView.setVisibility(View.VISIBLE);
                    footerView.setRefreshEmotion(false);
                    SpannableStringBuilder spanString = new SpannableStringBuilder();
                    SpannableStringBuilder content = new SpannableStringBuilder();
                    // The footer goes through the same color and emoticon steps as the main text,
                    // but always in grey.
                    appendColored(content, textFooter, Color.parseColor("#999999"));

                    EmoticonSpanUtils.applyEmoticonSpans(context, emoticons, footerView, textFooter, content, -2, -2);
                    footerView.setText(spanString.append(content));
                }
            }

        }
    }



    private void appendColored(SpannableStringBuilder builder, CharSequence text, int text_color) {
        SpannableString userName = new SpannableString(text);
        // EXCLUSIVE_EXCLUSIVE stops text appended to the builder later from picking up this color.
        userName.setSpan(new ForegroundColorSpan(text_color), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(userName);
    }

    private void appendLink(ImChatInfo.DataBean.Link link, SpannableStringBuilder spanString, int text_color) {
        // A link with no title or no href is skipped entirely.
        if (link == null || link.title == null || link.href == null) {
            return;
        }

        // Each link is shown as two spaces, the colored title and ": ", followed by the URL and a
        // space. For example, title "A" and href "u" append "  A: " and then "u ".
        String strTitle = "  " + link.title + ": ";
        SpannableString titleSpan = new SpannableString(strTitle);
        titleSpan.setSpan(new ForegroundColorSpan(text_color), 0, strTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.append(titleSpan);


        // The start is taken before the URL is appended, so the click span covers exactly the URL
        // and its trailing space.
        int nStart = spanString.length();
        String strUrl = link.href + " ";
        SpannableString urlJumpSpan = new SpannableString(strUrl);
        spanString.append(urlJumpSpan);

        LinkSpan linkURLSpan = new LinkSpan(link.href);
        spanString.setSpan(linkURLSpan, nStart, nStart + strUrl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }



    /**
     * A clickable span for one link URL. It opens the URL in an in-app web page and draws it in a
     * fixed style.
     */
    private class LinkSpan extends ClickableSpan {
        private String url = "";

        LinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            if (!"".equals(url)) {
                // The cast needs the adapter's context to be an Activity; any other context throws
                // ClassCastException on tap.
                LiveRoomNavigator.openWebPage((Activity)context, url, "");
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Fully opaque blue with no underline replaces the default link color and underline
            // that the base class sets.
            ds.setColor(Color.argb(255, 0, 0, 255));
            ds.setUnderlineText(false);
        }

    }
}
