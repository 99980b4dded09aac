// Stand-in for Google's sign-in screen (sign-in services are not rebuilt): it signs in this
// device's local player at once, keeps the account and returns it as the result.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class SignInHubActivity extends Activity {

    public static final String EXTRA_ACCOUNT_ID = "googleSignInAccountId";

    public static final String SIGNED_IN_ID = "signed_in_id";

    public static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("google_sign_in_stand_in", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = preferences(this);
        String id = preferences.getString("local_player_id", null);
        if (id == null) {
            id = "player-" + UUID.randomUUID();
            preferences.edit().putString("local_player_id", id).apply();
        }
        preferences.edit().putString(SIGNED_IN_ID, id).apply();
        Log.i("GoogleSignIn", "signed in " + id);
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT_ID, id));
        finish();
    }
}
