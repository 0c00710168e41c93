/*
 * Serves header, item and footer rows from static binder classes chosen by one integer code fixed
 * when the adapter is built. BaseHeaderFooterAdapter supplies the header, footer and item data and
 * calls the create and bind hooks here. Every hook switches on the stored viewType field rather
 * than the viewType argument it receives, so all rows of a section in one instance use the same
 * binder. Binders get the context, app services, holder, position, data and, for most item codes,
 * the shared click listener. Header code 10 has its own binder; all other headers, all footers and
 * unknown item codes fall back to ViewHolderFactory.
 */
package com.pridatra.videoliveplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.adapter.row.DynamicTabBinder;
import com.pridatra.videoliveplatform.adapter.row.GiftRankBinder;
import com.pridatra.videoliveplatform.adapter.row.HostQQGroupBinder;
import com.pridatra.videoliveplatform.adapter.row.LiveItemBinder;
import com.pridatra.videoliveplatform.adapter.row.PackageGoodsBinder;
import com.pridatra.videoliveplatform.follow.RecommendItemBinder;
import com.pridatra.videoliveplatform.onboard.RecommendViewBinder;
import com.pridatra.videoliveplatform.room.view.extend.chat.GiftItemBinder;
import com.pridatra.videoliveplatform.room.view.extend.chat.PropItemViewHelper;
import com.pridatra.videoliveplatform.room.view.extend.chat.PackageGoodsViewHelper;
import com.pridatra.videoliveplatform.room.view.extend.chat.badge.BadgeItemBinder;
import com.pridatra.videoliveplatform.room.view.player.internal.PackageGoodsItemBinder;
import com.pridatra.videoliveplatform.room.view.player.internal.PropGiftItemBinder;
import com.pridatra.videoliveplatform.room.view.player.internal.EmojiItemBinder;
import com.pridatra.videoliveplatform.voice.view.dynamicface.VoiceDynamicFaceBinder;

import tv.panda.uikit.recycleradapter.BaseHeaderFooterAdapter;
import tv.panda.uikit.viewholder.ViewHolderFactory;
import tv.panda.videoliveplatform.AppServices;

/**
 * H, T and F are the header, item and footer data types; nothing here checks that the stored data
 * class fits the binder chosen by viewType, so the caller must keep the two in step.
 */
public class MultiTypeRecyclerAdapter<H, T, F> extends BaseHeaderFooterAdapter<RecyclerView.ViewHolder, H, T, F> {

    /**
     * The create hooks' own viewType parameter shadows this field; their switches read
     * this.viewType, so the argument they receive plays no part.
     */
    protected int viewType;
    protected AppServices app;
    private Context context;
    /**
     * Null until set by the four-argument constructor or setOnItemClickListener; the setter can
     * replace it at any time, and binds made afterwards receive the new one.
     */
    protected OnItemClickListener2 listener;

    public void setOnItemClickListener(OnItemClickListener2 onItemClickListener2) {
        this.listener = onItemClickListener2;
    }

    /**
     * Reports a tap with the clicked view, its position and the item; this T is the interface's
     * own type parameter, independent of the adapter's T.
     */
    public interface OnItemClickListener2<T> {
        void onItemClick(View view, int pos, T item);
    }

    public MultiTypeRecyclerAdapter(Context context, AppServices app, int viewType) {
        // Only negative codes are rejected: 0 is accepted and, having no case, falls to the
        // ViewHolderFactory defaults.
        if (viewType < 0) {
            throw new IllegalArgumentException("ViewType must be greater than 0");
        }
        this.context = context;
        this.app = app;
        this.viewType = viewType;
    }

    public MultiTypeRecyclerAdapter(Context context, AppServices app, int viewType, OnItemClickListener2 onItemClickListener2) {
        this(context, app, viewType);
        this.listener = onItemClickListener2;
    }

    @Override
    protected RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        switch (this.viewType) {
            case 10:
                vh = DynamicTabBinder.createHeaderViewHolder(parent.getContext(), parent, createLayoutInflater(parent));
                break;
            default:
                vh = ViewHolderFactory.createHolder(parent.getContext(), parent, createLayoutInflater(parent));
                break;
        }
        return vh;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // Each case here must match the same case in bindItemViewHolder, because a holder
        // created by one binder is bound by the binder chosen there. 16 and 30 share the gift
        // binder, 17 and 31 the admin binder, and 101 and 102 the live item binder.
        switch (this.viewType) {
            case 10:
                vh = DynamicTabBinder.createRowItemViewHolder(parent.getContext(), parent, createLayoutInflater(parent));
                break;
            case 2:
                vh = GiftRankBinder.createViewHolder(parent.getContext(), parent, createLayoutInflater(parent));
                break;
            case 13:
                vh = EmojiItemBinder.createViewHolder(parent.getContext(), parent, createLayoutInflater(parent));
                break;
            case 14:
                vh = PropGiftItemBinder.createViewHolder(parent.getContext(), parent, createLayoutInflater(parent));
                break;
            case 15:
                vh = PropItemViewHelper.createViewHolder(parent.getContext(), parent, createLayoutInflater(parent));
                break;
            case 16:
            case 30:
                vh = com.pridatra.videoliveplatform.room.view.player.internal.GiftItemBinder.createViewHolder(parent.getContext(), parent, createLayoutInflater(parent));
                break;
            case 17:
            case 31:
                vh = GiftItemBinder.createViewHolder(parent.getContext(), parent, createLayoutInflater(parent));
                break;
            case 18:
                vh = PackageGoodsItemBinder.createViewHolder(parent.getContext(), parent, createLayoutInflater(parent));
                break;
            case 19:
                vh = PackageGoodsViewHelper.createViewHolder(parent.getContext(), parent, createLayoutInflater(parent));
                break;
            case 101:
            case 102:
                vh = LiveItemBinder.createLiveItemViewHolder(parent.getContext(), parent, createLayoutInflater(parent));
                break;
            case 40:
                vh = BadgeItemBinder.createViewHolder(parent.getContext(), parent, createLayoutInflater(parent));
                break;
            case 300:
                vh = RecommendItemBinder.createViewHolder(parent.getContext(), parent, createLayoutInflater(parent));
                break;
            case 301:
                vh = RecommendViewBinder.createViewHolder(parent.getContext(), parent, createLayoutInflater(parent));
                break;
            case 20:
                vh = PackageGoodsBinder.createPackageGoodsViewHolder(parent.getContext(), parent, createLayoutInflater(parent));
                break;
            case 21:
                vh = HostQQGroupBinder.createHostQQGroupViewHolder(parent.getContext(), parent, createLayoutInflater(parent));
                break;
            case 22:
                vh = VoiceDynamicFaceBinder.createViewHolder(parent.getContext(), parent, createLayoutInflater(parent));
                break;
            // Unlisted codes such as 0 or 100 get a generic holder here and are bound by the
            // matching default branch of bindItemViewHolder.
            default:
                vh = ViewHolderFactory.createHolder(parent.getContext(), parent, createLayoutInflater(parent));
                break;
        }
        return vh;
    }

    @Override
    protected RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // With only a default branch, the footer holder ignores the code entirely.
        switch (this.viewType) {

            default:
                vh = ViewHolderFactory.createHolder(parent.getContext(), parent, createLayoutInflater(parent));
                break;
        }
        return vh;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header data is the single object from getHeader, so every header position is bound
        // with the same data.
        H data = getHeader();
        switch (this.viewType) {
            case 10:
                DynamicTabBinder.bindHeaderViewHolder(context, app, holder, position, data);
                break;
            default:
                // Headers for any code but 10 are bound by ViewHolderFactory without the click
                // listener.
                ViewHolderFactory.bindHolder(context, app, holder, position, data);
                break;
        }
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        T data = getItem(position);
        // Codes 10, 2, 101 and 102 and the default branch are bound without the click listener;
        // all other cases pass it along.
        switch (this.viewType) {
            case 10:
                DynamicTabBinder.bindRowItemViewHolder(context, app, holder, position, data);
                break;
            case 2:
                GiftRankBinder.bindViewHolder(context, app, holder, position, data);
                break;
            case 13:
                EmojiItemBinder.bindViewHolder(context, app, holder, position, data, listener);
                break;
            case 14:
                PropGiftItemBinder.bindViewHolder(context, app, holder, position, data, listener);
                break;
            case 15:
                PropItemViewHelper.bindViewHolder(context, app, holder, position, data, listener);
                break;
            case 16:
            case 30:
                com.pridatra.videoliveplatform.room.view.player.internal.GiftItemBinder.bindViewHolder(context, app, holder, position, data, listener);
                break;
            case 17:
            case 31:
                GiftItemBinder.bindViewHolder(context, app, holder, position, data, listener);
                break;
            case 18:
                PackageGoodsItemBinder.bindViewHolder(context, app, holder, position, data, listener);
                break;
            case 19:
                PackageGoodsViewHelper.bindViewHolder(context, app, holder, position, data, listener);
                break;
            case 101:
            case 102:
                // LiveItemBinder is the only binder given viewType, which is its one input that
                // differs between codes 101 and 102.
                LiveItemBinder.bindLiveItemViewHolder(viewType, context, app, holder, position, data);
                break;
            case 40:
                BadgeItemBinder.bindViewHolder(context, app, holder, position, data, listener);
                break;
            case 300:
                RecommendItemBinder.bindViewHolder(context, app, holder, position, data, listener);
                break;
            case 301:
                RecommendViewBinder.bindViewHolder(context, app, holder, position, data, listener);
                break;
            case 20:
                PackageGoodsBinder.bindPackageGoodsViewHolder(context, app, holder, position, data, listener);
                break;
            case 21:
                HostQQGroupBinder.bindHostQQGroupViewHolder(context, app, holder, position, data, listener);
                break;
            case 22:
                VoiceDynamicFaceBinder.bindViewHolder(context, app, holder, position, data, listener);
                break;
            default:
                ViewHolderFactory.bindHolder(context, app, holder, position, data);
                break;
        }
    }

    @Override
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footers are bound with the single getFooter object, whatever the position.
        F data = getFooter();
        switch (this.viewType) {

            default:
                ViewHolderFactory.bindHolder(context, app, holder, position, data);
                break;
        }
    }

    /**
     * Inflating with the parent's context gives the rows that context's theme, not the theme of
     * the context field.
     */
    private LayoutInflater createLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }
}
