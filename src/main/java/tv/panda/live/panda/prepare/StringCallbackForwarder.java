/*
 * PrepareMorePopup item listener that pairs a LivePrepareActivity with a string fixed at creation.
 * When an item is clicked, the static LivePrepareActivity.onPopupItem receives the activity, that
 * string and the clicked item.
 */
package tv.panda.live.panda.prepare;

import tv.panda.live.panda.view.category.PrepareMorePopup;

final class StringCallbackForwarder implements PrepareMorePopup.PrepareMoreItemListener {
    private final LivePrepareActivity activity;
    private final String text;

    private StringCallbackForwarder(LivePrepareActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    public static PrepareMorePopup.PrepareMoreItemListener create(LivePrepareActivity activity, String text) {
        return new StringCallbackForwarder(activity, text);
    }

    @Override
    public void onItemClick(PrepareMorePopup.PrepareMoreItem item) {
        LivePrepareActivity.onPopupItem(activity, text, item);
    }
}
