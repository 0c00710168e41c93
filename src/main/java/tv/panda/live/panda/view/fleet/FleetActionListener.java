/*
 * Declares two listener contracts: ActionSubmitListener takes a group id, action id and
 * FleetDetail, while ActionCallback has start and finish hooks and a fetchDetail that returns a
 * FleetDetail directly.
 */
package tv.panda.live.panda.view.fleet;

import tv.panda.live.panda.view.fleet.model.FleetDetail;

public interface FleetActionListener {

    interface ActionSubmitListener {

        void submit(String groupId, String actId, FleetDetail detail);
    }

    interface ActionCallback {

        void onStart();

        void onFinish();

        FleetDetail fetchDetail(String groupId, String actId);
    }
}
