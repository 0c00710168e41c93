package com.pridatra.videoliveplatform.model.event;

/**
 * Event carrying whether the head avatar's red dot should be shown.
 */
public class HeadAvatarRedPointEvent {

    public boolean show;

    public HeadAvatarRedPointEvent(boolean show) {
        this.show = show;
    }

}
