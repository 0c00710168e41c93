/*
 * Stand-in for the credit-check (real-name authentication) SDK that the code imports as com.e,
 * which no registry serves: the listener told how a check ended.
 */
package com.e;

public interface b_2 {

    void onFinish(boolean isCanceled, boolean isPassed, int errorCode);
}
