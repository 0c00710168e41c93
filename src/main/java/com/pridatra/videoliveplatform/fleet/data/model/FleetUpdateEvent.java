/*
 * Carries a single isUpdate flag set once at construction.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

public class FleetUpdateEvent{
    public boolean isUpdate;
    public FleetUpdateEvent(boolean isUpdate){
        this.isUpdate = isUpdate;
    }
}
