/*
 * Drives GoogleGameActivity under Robolectric as Android would. Each login, save or load call on a
 * plain game activity starts a request activity. The test builds that activity from the started
 * intent, then checks that the manager's finishing launch closes it. Login also builds the sign-in
 * hub activity that the request starts for a result, and feeds its result, or a cancel, back to
 * the request. Outcomes are checked with Received's game helper, by callback name and value.
 */
package com.solnevik.google;

import static com.solnevik.Received.game;
import static com.solnevik.Received.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoogleGameActivityTest {

    private Activity game;

    private final GoogleGameManager manager = GoogleGameManager.getInstance();

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Runs the request that the game's last call started, as Android would start it. */
    private GoogleGameActivity runRequest() {
        // The game's next started intent is the request; setup runs its creation before idle.
        GoogleGameActivity request = Robolectric.buildActivity(GoogleGameActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        idle();
        return request;
    }

    /** The manager closed the request: its finishing launch ends the activity. */
    private void assertClosed(GoogleGameActivity request) {
        Intent close = shadowOf(request).getNextStartedActivity();
        // A launch with no type extra reads 0 and fails, so only -1 passes.
        assertEquals(-1, close.getIntExtra("type", 0));
        // A second activity made from the closing intent must already be finishing after create.
        assertTrue(Robolectric.buildActivity(GoogleGameActivity.class, close).create().get().isFinishing());
    }

    private void login(boolean cancel) {
        GoogleGameActivity.loginGame(game, manager);
        GoogleGameActivity request = runRequest();
        ShadowActivity.IntentForResult signIn = shadowOf(request).getNextStartedActivityForResult();
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).setup().get();
        // A cancel is sent as RESULT_CANCELED with no data; otherwise the hub's own result code
        // and data go back.
        shadowOf(request).receiveResult(signIn.intent, cancel ? Activity.RESULT_CANCELED : shadowOf(hub).getResultCode(),
                cancel ? null : shadowOf(hub).getResultIntent());
        assertClosed(request);
    }

    private void save(String name, String data) {
        GoogleGameActivity.saveGame(game, manager, name, data);
        assertClosed(runRequest());
    }

    private void load(String name) {
        GoogleGameActivity.loadGame(game, manager, name);
        assertClosed(runRequest());
    }

    @Test
    public void loginGivesThePlayersId() {
        login(false);
        String id = SignInHubActivity.preferences(game).getString(SignInHubActivity.SIGNED_IN_ID, null);
        assertTrue(game("onLoginSuccess", id));
    }

    @Test
    public void gamesSavedByNameLoadBack() {
        login(false);
        save("slot1", "{\"level\":3}");
        save("slot2", "{\"level\":9}");
        assertTrue(game("onSaveGameSuccess", "slot1"));
        assertTrue(game("onSaveGameSuccess", "slot2"));

        // Loading in reverse order shows each result follows its name: slot2 gives level 9, slot1
        // gives level 3.
        load("slot2");
        load("slot1");
        assertTrue(game("onLoadGameSuccess", "{\"level\":9}"));
        assertTrue(game("onLoadGameSuccess", "{\"level\":3}"));
    }

    @Test
    public void cancelledSignInUnknownSaveAndRequestsBeforeLoginFail() {
        // Before any login both requests fail with "not signed in", yet each request must still
        // close.
        save("slot1", "data");
        load("slot1");
        assertTrue(game("onSaveGameFailure", "not signed in"));
        assertTrue(game("onLoadGameFailure", "not signed in"));

        login(true);
        assertTrue(game("onLoginFailure", "java.lang.IllegalStateException: sign-in cancelled"));

        login(false);
        load("never-saved");
        assertTrue(game("onLoadGameFailure", "java.io.FileNotFoundException: no saved game never-saved"));
    }
}
