package tv.panda.videoliveplatform.api;

/**
 * The update service as the Application hands it out (getUpdateService); tv.panda.update.UpdateStub
 * is one.
 */
public interface UpdateApi extends UpdateService {
}
