package com.sensetime.stmobile.model;

/**
 * Stand-in for a detected hand of the SenseTime mobile SDK (com.sensetime.stmobile): its action
 * flags and the action's score.
 */
public class STMobileHandInfo {
    public long handAction;
    public float handActionScore;
}
