package com.pridatra.videoliveplatform.operator;

import org.junit.Test;

import java.util.List;

import rx.functions.Func1;
import rx.observers.TestSubscriber;
import rx.schedulers.TestScheduler;
import rx.subjects.PublishSubject;

import static org.junit.Assert.assertEquals;

/** The room's message stream: a buffered source, as the danmu session gives it, passed through the operator. */
public class BackpressureFilterOperatorTest {

    private static final int DROPPABLE = 0;
    private static final int CHAT = 1;

    @Test
    public void messagesStillArriveAfterABurstWasThinnedOut() {
        TestScheduler main = new TestScheduler();
        PublishSubject<Integer> messages = PublishSubject.create();
        TestSubscriber<Integer> screen = new TestSubscriber<>();
        messages.onBackpressureBuffer()
                .lift(new BackpressureFilterOperator<Integer>(main, new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer message) {
                        return message != DROPPABLE;
                    }
                }, false, 64))
                .subscribe(screen);

        // a burst while the main thread is busy: what goes past the buffer is dropped
        for (int i = 0; i < 200; i++) {
            messages.onNext(DROPPABLE);
        }
        main.triggerActions();
        assertEquals(65, screen.getOnNextEvents().size());

        // a chat message after the burst still reaches the screen
        messages.onNext(CHAT);
        main.triggerActions();
        List<Integer> shown = screen.getOnNextEvents();
        assertEquals(66, shown.size());
        assertEquals(CHAT, (int) shown.get(65));
    }
}
