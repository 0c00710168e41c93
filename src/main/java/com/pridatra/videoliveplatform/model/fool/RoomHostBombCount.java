/*
 * Holds integer counts for the two bomb kinds, tbomb and nbomb.
 */
package com.pridatra.videoliveplatform.model.fool;

public class RoomHostBombCount {
    public int tbombCount;
    public int nbombCount;

    public RoomHostBombCount(int tbombCount, int nbombCount) {
        this.tbombCount = tbombCount;
        this.nbombCount = nbombCount;
    }
}
