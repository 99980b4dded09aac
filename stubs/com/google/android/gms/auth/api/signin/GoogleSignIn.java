// Stand-in for Google sign-in (sign-in services are not rebuilt): the sign-in result carries the
// local player's account, and the last signed-in account is kept in the app's preferences.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        Task<GoogleSignInAccount> task = new Task<>();
        String id = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT_ID);
        if (id == null) {
            task.setException(new IllegalStateException("sign-in cancelled"));
        } else {
            task.setResult(new GoogleSignInAccount(id));
        }
        return task;
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String id = SignInHubActivity.preferences(context).getString(SignInHubActivity.SIGNED_IN_ID, null);
        return id == null ? null : new GoogleSignInAccount(id);
    }
}
