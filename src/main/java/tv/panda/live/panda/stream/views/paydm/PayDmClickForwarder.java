/*
 * Turns a click on a PayDmViewHolder's item view into an onItemClick call carrying the bound
 * message's id, name, level and content.
 */
package tv.panda.live.panda.stream.views.paydm;

import android.view.View;

import tv.panda.live.panda.utils.ChatMessageUtils;

final class PayDmClickForwarder implements View.OnClickListener {
    private final PayDmViewHolder payDmItem;

    private PayDmClickForwarder(PayDmViewHolder payDmItem) {
        this.payDmItem = payDmItem;
    }

    public static View.OnClickListener create(PayDmViewHolder payDmItem) {
        return new PayDmClickForwarder(payDmItem);
    }

    @Override
    public void onClick(View view) {
        // Nothing happens until a listener is set and a message has been bound. isInfoVisible is
        // not stored; it is worked out from the message's receiverType by
        // ChatMessageUtils.isAdminOrNormal.
        if (payDmItem.clickListener != null && payDmItem.message != null)
            payDmItem.clickListener.onItemClick(payDmItem.message.rid, payDmItem.message.name
                    , ChatMessageUtils.isAdminOrNormal(payDmItem.message.receiverType), payDmItem.message.level, payDmItem.message.content);
    }

}
