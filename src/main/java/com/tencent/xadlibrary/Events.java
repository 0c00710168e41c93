/*
 * Event types passed through TaskManager.dispatchEvent, which delivers an event only to
 * subscribers registered under its exact runtime class. A subscriber to Event2 therefore does not
 * receive its subclasses. Each event carries data only, set once in its constructor through final
 * fields.
 */
package com.tencent.xadlibrary;

/**
 * some event define
 */
final class Events {

    /**
     * basic Event
     */
    static class Event2 {

    }

    /**
     * error event
     */
    static class ErrorEvent extends Event2 {
        /**
         * ErrorEvent and FailEvent have identical fields, so subscribers tell them apart only by
         * class.
         */
        final int code;
        final String message;

        ErrorEvent(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * fail event
     */
    static class FailEvent extends Event2 {
        final int code;
        final String message;

        FailEvent(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /**
     * ad load event
     */
    static class AdLoadEvent extends Event2 {
        /**
         * Every value is stored exactly as passed, with no null checks or defaults.
         */
        final String adId;
        final String adType;
        final String placement;
        final String source;
        final String request;
        final String response;
        /**
         * Stored as given; nothing here fixes its unit.
         */
        final long elapsed;

        public AdLoadEvent(String adId, String adType, String placement, String source, String request, String response, long elapsed) {
            this.adId = adId;
            this.adType = adType;
            this.placement = placement;
            this.source = source;
            this.request = request;
            this.response = response;
            this.elapsed = elapsed;
        }
    }

    /**
     * status event
     */
    static class StatusEvent extends Event2 {
        /**
         * Same code-and-message shape as the error events, dispatched separately by its own class.
         */
        final int code;
        final String message;

        StatusEvent(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
