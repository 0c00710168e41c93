/*
 * Holds a message text and a loading flag, both set in the constructor and exposed only through
 * getters, with no setters.
 */
package com.pridatra.videoliveplatform.room.view.loading;

public class LoadingMessage {
    private String message;
    private boolean loading;

    public LoadingMessage(String msg, boolean isLoad) {
        this.message = msg;
        this.loading = isLoad;

    }


    public String getMessage() {
        return message;
    }

    public boolean isLoading() {
        return loading;
    }
}
