package com.pridatra.videoliveplatform.room;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.activity.LiveRoomActivity;
import com.pridatra.videoliveplatform.activity.MainFragmentActivity;
import com.pridatra.videoliveplatform.util.LiveRoomNavigator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import appserver.AppServer;
import start.StandInServer;
import tv.panda.videoliveplatform.LiveApplication;
import tv.panda.videoliveplatform.model.UserInfo2;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of the default live room share: a signed-in user; the room of the home list opened as its card opens it.
 */
public final class LiveRoomStart {

    private LiveRoomStart() {
    }

    /**
     * The answers of a server that keeps the user's session (stubs/appserver/signed-in.json's sign-in check and user info),
     * through which the app signs the user in as it starts.
     */
    public static JsonObject session() throws IOException {
        JsonObject signedIn;
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/appserver/signed-in.json"), StandardCharsets.UTF_8)) {
            signedIn = new JsonParser().parse(in).getAsJsonObject();
        }
        JsonObject answers = new JsonObject();
        for (String key : new String[]{"api.m.live.example/ajax_get_token_and_login", "api.m.live.example/ajax_get_myinfo"}) {
            answers.add(key, signedIn.get(key));
        }
        return answers;
    }

    /** The user Kim (rid 7001) has signed in, as the login screen leaves it. */
    public static void signIn() {
        UserInfo2 user = new UserInfo2();
        user.rid = 7001;
        user.nickName = "Kim";
        ((LiveApplication) RuntimeEnvironment.getApplication()).getAccountService().saveUserInfo(user);
    }

    /** Opens room 10001 (style 1) as the home list's card does, and lets the server's answers reach it. */
    public static LiveRoomActivity open(AppServer server) throws Exception {
        return open(server, "10001");
    }

    /** Opens the home list's room of that id (style 1). */
    public static LiveRoomActivity open(AppServer server, String roomId) throws Exception {
        return open(server, home(), roomId);
    }

    /** The home list, where the app starts (with its permissions granted). */
    public static MainFragmentActivity home() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        return Robolectric.buildActivity(MainFragmentActivity.class, new Intent(app, MainFragmentActivity.class)).setup().get();
    }

    /** Opens the room of that id (style 1) as the home list's card does. */
    public static LiveRoomActivity open(AppServer server, MainFragmentActivity home, String roomId) throws Exception {
        LiveRoomNavigator.startLiveRoom(home, roomId, "1", null, null, 0);
        Intent started = shadowOf(home).getNextStartedActivity();
        LiveRoomActivity room = Robolectric.buildActivity(LiveRoomActivity.class, started).setup().visible().get();
        StandInServer.settle(server);
        return room;
    }

    /** The room's chat tab (the layout that holds the chat input), where the room's icons and panels sit. */
    public static View chat(LiveRoomActivity room) {
        return (View) room.getWindow().getDecorView().findViewById(R.id.layout_chat_input).getParent();
    }

    /** Whether the app sent the server a request for that path carrying these parameters (name, value, name, value ...). */
    public static boolean requested(AppServer server, String path, String... params) {
        for (AppServer.Received request : server.requests()) {
            boolean fits = request.path.equals(path);
            for (int i = 0; fits && i < params.length; i += 2) {
                fits = params[i + 1].equals(request.params.get(params[i]));
            }
            if (fits) {
                return true;
            }
        }
        return false;
    }
}
