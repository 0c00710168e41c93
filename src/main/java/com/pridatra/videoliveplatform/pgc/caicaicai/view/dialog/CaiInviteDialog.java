/*
 * Builds the shareable invite card for the invite dialog by filling in hooks that
 * InviteShareDialog calls. createShareImageView inflates a card with a background (the remote
 * bgUrl when set, else a bundled drawable), the current user's avatar and the invite code.
 * saveShareImage renders a view to a bitmap and writes it into a cache folder. The inherited
 * fields bgUrl, inviteCode, shareImagePath and imageSaved are the state shared with the base
 * class. The header is hidden, and the title and description come from string resources.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.group.picture.PictureUtils;
import com.pridatra.videoliveplatform.hq.view.InviteShareDialog;

import tv.panda.account.util.ImageSaver;
import tv.panda.utils.DisplayUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class CaiInviteDialog extends InviteShareDialog{

    public CaiInviteDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected View createShareImageView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_cai_invite_normal, null);
        ImageView avatarView = (ImageView) view.findViewById(R.id.iv_avatar);
        ImageView mImageBackground = (ImageView) view.findViewById(R.id.iv_background);
        TextView inviteCodeView = (TextView) view.findViewById(R.id.tv_invite_code);

        // The avatar comes from the logged-in user's info; an empty or null URL falls back to the
        // default user icon.
        String avatarUrl = app.getAccountService().getUserInfo().avatar;
        if(!TextUtils.isEmpty(bgUrl)){
            app.getImageService().loadImage(activity, mImageBackground, R.drawable.cai_invite_bg, bgUrl, false);
        }else{
            mImageBackground.setImageResource(R.drawable.cai_invite_bg);
        }
        if(!TextUtils.isEmpty(avatarUrl)){
            app.getImageService().loadImage(activity, avatarView, R.drawable.hq_def_user_icon, avatarUrl, true);
        }else{
            avatarView.setImageResource(R.drawable.hq_def_user_icon);
        }
        inviteCodeView.setText(inviteCode);
        return view;
    }

    @Override
    protected SimpleAdapter createShareAdapter(ArrayList<HashMap<String, Object>> listShareItem) {
        // Each map in listShareItem must use the keys "image" and "name", which are bound to the
        // icon and label views of each grid cell.
        return new SimpleAdapter(getContext(), listShareItem, R.layout.share_item_layout, new String[] { "image", "name" },
                new int[] { R.id.share_icon, R.id.share_name });
    }

    @Override
    protected void saveShareImage(View view) {
        // Files go into the "share_cache" subfolder; because the file name is fixed, each save
        // overwrites the previous card.
        String dir = PictureUtils.getPandaSubDir("share_cache").getAbsolutePath();
        String fileName = String.valueOf("cai_invite.jpg");
        // The view is always rendered at 750x1334, whatever the screen size.
        Bitmap viewBitmap = DisplayUtils.getViewBitmap(view, 750, 1334);
        // shareImagePath is only updated when the write succeeds; on failure it keeps its earlier
        // value.
        if (ImageSaver.saveBitmap(viewBitmap, dir, fileName)) {
            shareImagePath = dir + File.separator + fileName;
        }
        // imageSaved becomes true whether or not the bitmap was written.
        imageSaved = true;
    }

    @Override
    public boolean isHeaderVisible() {
        return false;
    }

    @Override
    public String getTitleText() {
        return getContext().getString(R.string.cai_invite_dialog_title);
    }

    @Override
    public String getDescText() {
        return getContext().getString(R.string.cai_invite_dialog_desc);
    }
}
