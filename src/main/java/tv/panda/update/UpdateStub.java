/*
 * Empty implementation of UpdateApi that adds no members of its own.
 */
package tv.panda.update;

import tv.panda.videoliveplatform.api.UpdateApi;

public class UpdateStub implements UpdateApi {
}
