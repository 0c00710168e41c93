package tv.panda.videoliveplatform.model.campus;

/**
 * The data of a successful fan-group action's answer.
 */
public class CampusActionResult {
}
