/*
 * Carries refresh flags; each constructor sets isUpdate plus at most one of isFormCreate or type,
 * and the fields it does not set stay false or 0.
 */
package com.pridatra.videoliveplatform.fleet.data.model;

/**
 * 是否需要刷新舰队
 */
public class FleetRefreshEvent{
    public boolean isUpdate;
    public boolean isFormCreate;
    public int type;
    public FleetRefreshEvent(boolean isUpdate,boolean isFormCreate){
        this.isUpdate = isUpdate;
        this.isFormCreate = isFormCreate;
    }
    public FleetRefreshEvent(boolean isUpdate){
        this.isUpdate = isUpdate;
    }


    public FleetRefreshEvent(boolean isUpdate,int type) {
        this.isUpdate = isUpdate;
        this.type = type;
    }
}
