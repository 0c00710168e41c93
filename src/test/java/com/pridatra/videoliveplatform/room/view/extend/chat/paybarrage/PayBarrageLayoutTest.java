package com.pridatra.videoliveplatform.room.view.extend.chat.paybarrage;

import android.app.Activity;
import android.view.ViewGroup;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.room.LiveRoomStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tv.panda.videoliveplatform.AppServices;

import static org.junit.Assert.assertEquals;

/** The chat's paid barrage: the entries that pass over the chat. */
@RunWith(RobolectricTestRunner.class)
public class PayBarrageLayoutTest {

    /** Guards the mend of PayBarrageItem: a signed-in viewer sees an entry that has no sender id. */
    @Test
    public void anEntryWithoutSenderIsShown() {
        LiveRoomStart.signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayBarrageLayout layout = new PayBarrageLayout(activity);
        layout.initViews(activity);
        layout.setPandaApp((AppServices) activity.getApplicationContext());
        layout.addMessage(new Message(0, "Lee", "#FFFFFF", "Welcome", Message.MsgReceiverType.MSG_RECEIVER_NORMAL, "", "", "#FFFFFF"), null);
        assertEquals(1, ((ViewGroup) layout.findViewById(R.id.layout_pay_barrage_item_parent)).getChildCount());
    }
}
