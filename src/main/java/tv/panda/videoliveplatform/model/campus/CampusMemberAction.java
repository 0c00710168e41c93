package tv.panda.videoliveplatform.model.campus;

/**
 * An action on a fan-group member as the member list runs it; ICampusAction is one.
 */
public interface CampusMemberAction {
    void doAction(CampusActionParam params, CampusActionCallback callBack);

    int getActionNameRes();

    int getConfirmContentRes();

    int getConfirmPositiveTextRes();

    int getConfirmNegativeTextRes();

    int getConfrimToastTextRes();
}
