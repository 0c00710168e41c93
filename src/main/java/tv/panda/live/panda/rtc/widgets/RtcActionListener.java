/*
 * A pair of callbacks that signal an RTC action starting or stopping.
 */
package tv.panda.live.panda.rtc.widgets;

public interface RtcActionListener {
    void onStart();
    void onStop();
}
