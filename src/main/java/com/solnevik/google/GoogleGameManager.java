/*
 * Runs Play Games sign-in and snapshot save and load for the game through one shared manager. It
 * holds one request's activity at a time, so a new request replaces the one stored. Each request
 * stores the activity it was given, then ends in finishRequest, which logs, sends a method name
 * and message to the Unity object PottingMobile, and finishes that activity through
 * GoogleGameActivity. Sign-in leaves this class and comes back through onActivityResult, which the
 * hosting activity must forward. Save and load end in Task completion listeners and need an
 * earlier sign-in, because both read the last signed-in account.
 */
package com.solnevik.google;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.solnevik.core.UnityPlayerBridge;
import com.solnevik.core.utils.LogUtils;

import java.nio.charset.StandardCharsets;

/**
 * Google Play Games 登录和云存档。每个请求在 GoogleGameActivity 中运行，结果发给Unity，请求结束后关闭该Activity。
 */
public class GoogleGameManager {

    private static final String TAG = "GoogleGameManager";

    /**
     * Request code that ties the sign-in intent to its result in onActivityResult; any other code
     * there is ignored, except the 9999 pair.
     */
    private static final int RC_SIGN_IN = 9001;

    private static GoogleGameManager instance = null;

    /**
     * The GoogleGameActivity running the current request; cleared by the 9999/9999 report that
     * tells the activity is gone.
     */
    private Activity mActivity;

    /**
     * Creates the shared manager on the first call, under the class lock, so two threads cannot
     * both create one.
     */
    public static GoogleGameManager getInstance() {
        synchronized (GoogleGameManager.class) {
            if (instance == null) {
                instance = new GoogleGameManager();
            }
        }
        return instance;
    }

    /**
     * Stores the activity first so that finishRequest can close it once the sign-in result
     * arrives.
     */
    public void loginGame(Activity activity) {
        mActivity = activity;
        // Uses the Play Games default sign-in options rather than plain Google account ones.
        Intent signInIntent = GoogleSignIn.getClient(activity, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent();
        // The result comes back through GoogleGameActivity.onActivityResult.
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Writes gameData as UTF-8 into the snapshot called saveName in two asynchronous steps: open,
     * then commit and close. Success reports saveName to the game; either failure reports the
     * exception text.
     */
    public void saveGame(Activity activity, String saveName, String gameData) {
        mActivity = activity;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        // Without a cached account no snapshot client can be built, so the request fails at once
        // and still closes its activity.
        if (account == null) {
            finishRequest("onSaveGameFailure", "not signed in");
            return;
        }
        SnapshotsClient snapshotsClient = Games.getSnapshotsClient(activity, account);
        // The true argument creates the snapshot when none has this name yet.
        snapshotsClient.open(saveName, true).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                if (!task.isSuccessful()) {
                    // String.valueOf prints the exception's toString, or "null" when the task
                    // holds none.
                    finishRequest("onSaveGameFailure", String.valueOf(task.getException()));
                    return;
                }
                Snapshot snapshot = task.getResult().getData();
                // writeBytes replaces the snapshot contents with the whole save string.
                snapshot.getSnapshotContents().writeBytes(gameData.getBytes(StandardCharsets.UTF_8));
                // EMPTY_CHANGE commits the new bytes and leaves the snapshot's metadata as it was.
                snapshotsClient.commitAndClose(snapshot, SnapshotMetadataChange.EMPTY_CHANGE).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> commitTask) {
                        if (commitTask.isSuccessful()) {
                            finishRequest("onSaveGameSuccess", saveName);
                        } else {
                            finishRequest("onSaveGameFailure", String.valueOf(commitTask.getException()));
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens with false, so a name that was never saved is not created. The bytes are decoded as
     * UTF-8 to match saveGame, and the whole save string goes to the game as the message.
     */
    public void loadGame(Activity activity, String saveName) {
        mActivity = activity;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        if (account == null) {
            finishRequest("onLoadGameFailure", "not signed in");
            return;
        }
        Games.getSnapshotsClient(activity, account).open(saveName, false).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
            @Override
            public void onComplete(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                if (task.isSuccessful()) {
                    byte[] data = task.getResult().getData().getSnapshotContents().readFully();
                    finishRequest("onLoadGameSuccess", new String(data, StandardCharsets.UTF_8));
                } else {
                    finishRequest("onLoadGameFailure", String.valueOf(task.getException()));
                }
            }
        });
    }

    /**
     * resultCode is not checked for RC_SIGN_IN because getSignedInAccountFromIntent itself returns
     * a failed task when sign-in did not succeed.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful()) {
                // On success the game receives the account's Google ID.
                finishRequest("onLoginSuccess", task.getResult().getId());
            } else {
                finishRequest("onLoginFailure", String.valueOf(task.getException()));
            }
        } else if (requestCode == 9999 && resultCode == 9999) {
            // GoogleGameActivity 已关闭
            mActivity = null;
        }
    }

    /**
     * Every request ends here, on both success and failure. For example, a failed load sends
     * PottingMobile.onLoadGameFailure with the exception text and then closes the request
     * activity.
     */
    private void finishRequest(String method, String message) {
        LogUtils.d(TAG, method + ": " + message);
        UnityPlayerBridge.sendMsg("PottingMobile", method, message);
        // mActivity is null after the 9999 report, so a late callback does not try to finish an
        // activity that has already closed.
        if (mActivity != null) {
            GoogleGameActivity.finishActivity(mActivity, this);
        }
    }
}
