package tv.panda.videoliveplatform.model.campus;

/**
 * An action on a fan-group member as the roles list it; ICampusAction is one.
 */
public interface BaseCampusAction {
}
