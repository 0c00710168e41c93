/*
 * Choice of delivery policy; StatReporter's short forms pass HTTP_S.
 */
package com.pridatra.videoliveplatform.mainpage.base.stat;

public enum StatPolicy {
    HTTP_S, OFFLINE
}
