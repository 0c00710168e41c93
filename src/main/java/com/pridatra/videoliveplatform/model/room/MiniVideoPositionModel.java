/*
 * Holds a map from string keys to Integer values, null until assigned.
 */
package com.pridatra.videoliveplatform.model.room;

import java.util.Map;

public class MiniVideoPositionModel {
    public Map<String, Integer> miniVideoPosition;
}
