package tv.panda.dm.logic;

import rx.c_2;

import tv.panda.dm.logic.entity.DMMessage;

/**
 * Holds the c_2 message source. Only this package can create one.
 */
public class DMMessageSource {


    final c_2<DMMessage> source;

    DMMessageSource(
            final c_2<DMMessage> source) {
        this.source = source;
    }
}
