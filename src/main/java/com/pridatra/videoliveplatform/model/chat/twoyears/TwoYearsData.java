/*
 * Serializable pair of x and y strings, set once through the constructor.
 */
package com.pridatra.videoliveplatform.model.chat.twoyears;

import java.io.Serializable;

/**
 * 两周年数据对象
 *
 */

public class TwoYearsData implements Serializable {
    public String x = "";
    public String y = "";
    public TwoYearsData(String _x, String _y) {
        this.x = _x;
        this.y = _y;
    }
}
