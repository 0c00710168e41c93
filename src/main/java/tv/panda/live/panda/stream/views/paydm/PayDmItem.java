package tv.panda.live.panda.stream.views.paydm;

import tv.panda.live.panda.data.PushMessage;

/** One paid (high-energy) barrage line, as PayDmViewHolder shows it. */
public class PayDmItem {
    public String rid = "";
    public String name = "";
    public String avatar = "";
    public String content = "";
    public String level = "";
    public int type;
    public PushMessage.MsgReceiverType receiverType;
}
