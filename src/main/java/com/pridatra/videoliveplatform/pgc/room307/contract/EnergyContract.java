/*
 * Defines the view contract through which the energy presenter hands each fetched energy list to
 * the room view.
 */
package com.pridatra.videoliveplatform.pgc.room307.contract;

import com.pridatra.videoliveplatform.pgc.room307.model.EnergyList;
import com.pridatra.videoliveplatform.room.contract.LiveRoomContract;

public class EnergyContract {
    public static interface EnergyView extends LiveRoomContract.LiveRoomView {

        void setEnergyList(EnergyList energyList);
    }
}
