package tv.panda.videoliveplatform.model.campus;

/**
 * An action on a fan-group member (make manager, blacklist ...), with the texts of its confirm
 * dialog.
 */
public interface ICampusAction extends BaseCampusAction, CampusMemberAction {
}
