package com.pridatra.videoliveplatform.sandbox;

import android.content.ServiceConnection;

/**
 * The connection SandboxServiceConnector binds the sandbox service with.
 */
public interface SandboxServiceConnection extends ServiceConnection {
}
