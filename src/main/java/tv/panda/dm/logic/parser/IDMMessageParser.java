package tv.panda.dm.logic.parser;

import tv.panda.dm.logic.entity.DMMessage;

/**
 * Turns one raw message body into a DMMessage, or null when it cannot.
 */
public interface IDMMessageParser {
    DMMessage parse(String message);
}
