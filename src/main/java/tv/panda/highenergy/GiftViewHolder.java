/*
 * Subclasses build a gift item view, fill it from a GiftMessage, and hand it back.
 */
package tv.panda.highenergy;

import android.content.Context;
import android.view.View;

public abstract class GiftViewHolder {

    public abstract View getItemView();

    public abstract View createView(Context context);

    public abstract void bindView(Context context, GiftMessage message2);

}
