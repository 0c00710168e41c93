/*
 * Card for one live stream in the home lists: tag label, title, host nick, formatted viewer count
 * and a cover image, falling back to a default drawable. Each bind method fills the same views
 * from a different item type. bindLiveItem, bindMultiCateItem and bindSubItem also set a click
 * listener on the whole card; bindLiveItemWithTag and bindSearchItem set none. showTagLabel either
 * starts an asynchronous tag image load into TagImageTarget or clears and hides the label.
 */
package com.pridatra.videoliveplatform.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.i_2;
import com.pridatra.videolivecore.data.LiveItemInfo;
import com.pridatra.videolivecore.data.MultiCateLiveItemInfo;
import com.pridatra.videolivecore.data.SearchItemInfo;
import com.pridatra.videolivecore.data.SubLiveItemInfo;
import com.pridatra.videolivecore.net.NumberFormatter;
import com.pridatra.videoliveplatform.MyApplication;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.adapter.SubItemAdapter;
import com.pridatra.videoliveplatform.fragment.LiveListFragment;
import com.pridatra.videoliveplatform.util.ImageLoader;
import com.pridatra.videoliveplatform.util.ImageUrlUtil;

import java.lang.ref.WeakReference;

public class LiveItemLayout extends LinearLayout {

    private View itemRoot;
    TextView tagText;
    private TextView titleText;
    private TextView nickText;
    private TextView countText;

    private ImageView coverImage;

    public LiveItemLayout(Context context) {
        super(context);
        initViews();
    }

    public LiveItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);

        // With this as root, inflate returns this view, so itemRoot and its click listener cover
        // the whole card.
        itemRoot = inflate(getContext(), R.layout.home_item_layout, this);
        tagText = (TextView) findViewById(R.id.tag);
        titleText = (TextView) findViewById(R.id.title);
        nickText = (TextView) findViewById(R.id.nick);
        countText = (TextView) findViewById(R.id.count);
        coverImage = (ImageView) findViewById(R.id.coverImage);
    }

    /**
     * A null item changes nothing, so a recycled card keeps its previous content. The listener
     * reaches the fragment only through the weak reference.
     */
    public void bindLiveItem(LiveItemInfo item, WeakReference<LiveListFragment> fragmentWeakReference) {
        if (item != null) {
            // Arguments go in as text = tag, tagUrl = tag_color, id = tag_switch, following
            // showTagLabel's parameter order.
            showTagLabel(item.tag, item.tag_color, item.tag_switch);
            titleText.setText(item.name);
            if (item.userinfo != null)
                nickText.setText(item.userinfo.nickName);
            else
                nickText.setText(null);

            countText.setText(NumberFormatter.format(item.person_num));
            if (item.pictures != null && !TextUtils.isEmpty(item.pictures.img)) {
                // The default drawable serves as both placeholder and error image.
                ImageLoader.load(coverImage, R.drawable.home_default_image, R.drawable.home_default_image, item.pictures.img);
            } else {
                coverImage.setImageResource(R.drawable.home_default_image);
            }
            itemRoot.setOnClickListener(new LiveItemClickListener(this, fragmentWeakReference, item));
        }
    }

    /**
     * Binds without a click listener, and with showTag false leaves the label as the previous bind
     * set it. Loading through the Activity needs the view's context to be an Activity, or the cast
     * fails.
     */
    public void bindLiveItemWithTag(LiveItemInfo item, boolean showTag) {
        if (item != null) {
            if (showTag) {
                showTagLabel(item.tag, item.tag_color, item.tag_switch);
            }
            titleText.setText(item.name);
            if (item.userinfo != null)
                nickText.setText(item.userinfo.nickName);
            else
                nickText.setText(null);
            countText.setText(NumberFormatter.format(item.person_num));
            if (item.pictures != null && !TextUtils.isEmpty(item.pictures.img)) {
                ImageLoader.loadWithActivity((Activity) getContext(), coverImage, R.drawable.home_default_image, R.drawable.home_default_image, item.pictures.img);
            } else {
                coverImage.setImageResource(R.drawable.home_default_image);
            }
        }
    }

    /**
     * Same steps as bindLiveItem; catename and index are passed only to MultiCateClickListener.
     */
    public void bindMultiCateItem(MultiCateLiveItemInfo item, WeakReference<LiveListFragment> fragmentWeakReference, String catename, int index) {
        if (item != null) {
            showTagLabel(item.tag, item.tag_color, item.tag_switch);
            titleText.setText(item.name);
            if (item.userinfo != null)
                nickText.setText(item.userinfo.nickName);
            else
                nickText.setText(null);
            countText.setText(NumberFormatter.format(item.person_num));
            if (item.pictures != null && !TextUtils.isEmpty(item.pictures.img)) {
                ImageLoader.load(coverImage, R.drawable.home_default_image, R.drawable.home_default_image, item.pictures.img);
            } else {
                coverImage.setImageResource(R.drawable.home_default_image);
            }

            itemRoot.setOnClickListener(new MultiCateClickListener(this, fragmentWeakReference, item, catename, index));
        }
    }

    /**
     * Search results carry the nick directly rather than in userinfo. Like bindLiveItemWithTag,
     * this needs an Activity context and sets no listener.
     */
    public void bindSearchItem(SearchItemInfo item) {
        if (item != null) {
            showTagLabel(item.tag, item.tag_color, item.tag_switch);
            titleText.setText(item.name);
            nickText.setText(item.nickname);
            countText.setText(NumberFormatter.format(item.person_num));
            if (item.pictures != null && !TextUtils.isEmpty(item.pictures.img)) {
                ImageLoader.loadWithActivity((Activity) getContext(), coverImage, R.drawable.home_default_image, R.drawable.home_default_image, item.pictures.img);
            } else {
                coverImage.setImageResource(R.drawable.home_default_image);
            }
        }
    }

    public void bindSubItem(SubLiveItemInfo item, SubItemAdapter adapter) {
        if (item != null) {
            showTagLabel(item.tag, item.tag_color, item.tag_switch);
            titleText.setText(item.name);
            if (item.userinfo != null)
                nickText.setText(item.userinfo.nickName);
            else
                nickText.setText(null);
            countText.setText(NumberFormatter.format(item.person_num));
            if (item.pictures != null && !TextUtils.isEmpty(item.pictures.img)) {
                ImageLoader.load(coverImage, R.drawable.home_default_image, R.drawable.home_default_image, item.pictures.img);
            } else {
                coverImage.setImageResource(R.drawable.home_default_image);
            }

            // The click listener receives both the adapter and the item.
            itemRoot.setOnClickListener(new SubItemClickListener(this, adapter, item));
        }
    }

    /**
     * An image tag loads only for id "3" or "4" with a non-empty tagUrl; any other id, null
     * included, hides the label.
     */
    public void showTagLabel(String text, String tagUrl, String id) {
        if (tagText != null && !TextUtils.isEmpty(tagUrl) && ("3".equals(id) || "4".equals(id))) {

            // The label carries the url as its view tag while the image loads asynchronously.
            tagText.setTag(tagUrl);

            TagImageTarget imageTarget = new TagImageTarget(this, tagUrl, text);

            // The request is built from MyApplication.getInstance() and the url from
            // ImageUrlUtil.buildUrl, and ends at imageTarget, which also holds the label text.
            i_2.b(MyApplication.getInstance())
                    .a(ImageUrlUtil.buildUrl(tagUrl))
                    .h()
                    .a(imageTarget);
        } else {
            // Background and text are cleared too, so nothing from an earlier tag stays on the
            // label.
            tagText.setVisibility(View.GONE);

            tagText.setBackgroundDrawable(null);
            tagText.setText("");

        }
    }
}
