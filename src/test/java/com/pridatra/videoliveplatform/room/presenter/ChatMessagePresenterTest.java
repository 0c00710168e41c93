package com.pridatra.videoliveplatform.room.presenter;

import android.app.Application;

import com.pridatra.videoliveplatform.hero.data.model.VipGiftInfo;
import com.pridatra.videoliveplatform.model.chat.Message;
import com.pridatra.videoliveplatform.room.contract.ChatContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import tv.panda.dm.logic.entity.DMData;
import tv.panda.dm.logic.entity.DMMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The room's chat list as the danmu and the viewer's own messages fill it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatMessagePresenterTest {

    private final List<List<Message>> shown = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private ChatMessagePresenter attachedPresenter() {
        ChatContract.View2 view = (ChatContract.View2) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ChatContract.View2.class}, (proxy, method, args) -> {
                    if (method.getName().equals("showMessages")) {
                        shown.add(new ArrayList<>((List<Message>) args[0]));
                    }
                    return method.getReturnType() == boolean.class ? false : null;
                });
        ChatMessagePresenter presenter = new ChatMessagePresenter(null);
        presenter.attachView(view);
        return presenter;
    }

    private static DMMessage danmu(int type, Object content) {
        DMMessage message = new DMMessage("0", type);
        message.basicType = 3;
        message.data = new DMData();
        message.data.from = new DMData.From();
        message.data.content = content;
        return message;
    }

    /** The 231st message, which makes the list cut its oldest ones, is the last one shown. */
    @Test
    public void theNewestMessageStaysShownWhenTheListIsCut() {
        ChatMessagePresenter presenter = attachedPresenter();
        Message newest = null;
        for (int i = 0; i < 231; i++) {
            newest = new Message();
            presenter.sendMessage(newest);
        }

        List<Message> last = shown.get(shown.size() - 1);
        assertSame(newest, last.get(last.size() - 1));
    }

    /** A gift danmu that comes without its gift shows nothing, and the next danmu still shows. */
    @Test
    public void aGiftDanmuWithoutItsGiftLeavesTheChatGoing() {
        ChatMessagePresenter presenter = attachedPresenter();

        presenter.handleDanmu(danmu(306, null));
        presenter.handleDanmu(danmu(3602, new VipGiftInfo()));

        assertEquals(1, shown.size());
    }
}
