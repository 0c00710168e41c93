package tv.panda.dm.logic;

import rx.Observer;

import tv.panda.dm.logic.entity.DMMessage;

/**
 * Holds the Observer message source. Only this package can create one.
 */
public class DMMessageSource {


    final Observer<DMMessage> source;

    DMMessageSource(
            final Observer<DMMessage> source) {
        this.source = source;
    }
}
