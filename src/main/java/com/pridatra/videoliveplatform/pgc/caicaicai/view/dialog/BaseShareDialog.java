/*
 * Share-dialog base whose setters all do nothing, so a caller can configure any subclass the same
 * way; each subclass overrides only the values it uses.
 */
package com.pridatra.videoliveplatform.pgc.caicaicai.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;

public abstract class BaseShareDialog extends Dialog {
    public BaseShareDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setBackgroundUrl(String bgUrl){}
    public void setInviteCode(String inviteCode){}
    public void setShareSource(String source){}

    public void setContentImageUrl(String dialogContentUrl) {}

}
