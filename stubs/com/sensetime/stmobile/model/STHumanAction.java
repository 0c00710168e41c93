package com.sensetime.stmobile.model;

/**
 * Stand-in for the detection result of the SenseTime mobile SDK (com.sensetime.stmobile): the
 * faces found in a frame, here always none.
 */
public class STHumanAction {
    public int faceCount;

    /** The hands found in the frame: none. */
    public STMobileHandInfo[] getHandInfos() {
        return new STMobileHandInfo[0];
    }

    /**
     * The result turned and mirrored to the preview: with no faces there is nothing to move.
     */
    public static STHumanAction humanActionRotateAndMirror(STHumanAction humanAction, int width, int height,
                                                           int cameraId, int orientation) {
        return humanAction;
    }
}
