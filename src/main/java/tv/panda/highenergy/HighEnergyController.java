package tv.panda.highenergy;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Queues gift messages and shows each in the first free slot (slots are tried in the order they
 * were added); a combo slot that shows the same sender's same gift takes it at once.
 */
public class HighEnergyController {
    private final List<HighEnergyFrameLayout> slots = new ArrayList<>();
    private final LinkedList<GiftMessage> queue = new LinkedList<>();

    public HighEnergyController addGiftLayout(HighEnergyFrameLayout layout, GiftViewHolder viewHolder, GiftAnimationStrategy strategy, boolean combo) {
        layout.setup(this, viewHolder, strategy, combo);
        slots.add(layout);
        return this;
    }

    public void addMessage(GiftMessage message) {
        for (HighEnergyFrameLayout slot : slots) {
            if (slot.takesCombo(message)) {
                slot.show(message);
                return;
            }
        }
        queue.add(message);
        dispatch();
    }

    void onSlotFree() {
        dispatch();
    }

    private void dispatch() {
        for (HighEnergyFrameLayout slot : slots) {
            if (queue.isEmpty()) {
                return;
            }
            if (slot.isIdle()) {
                slot.show(queue.poll());
            }
        }
    }

    public void release() {
        queue.clear();
        for (HighEnergyFrameLayout slot : slots) {
            slot.release();
        }
        slots.clear();
    }
}
