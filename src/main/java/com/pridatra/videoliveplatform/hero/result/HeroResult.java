/*
 * Holds a result code and a message as public mutable fields set by the constructor.
 */
package com.pridatra.videoliveplatform.hero.result;

public class HeroResult {
    public int resultCode;
    public String message;

    public HeroResult(int resultCode, String message) {
        this.resultCode = resultCode;
        this.message = message;
    }
    
}
