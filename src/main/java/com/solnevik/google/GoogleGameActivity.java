/*
 * Runs Google game sign-in, save and load through a helper Activity that other code starts via the
 * static helpers below. Each helper packs an operation code and any save name or game data into an
 * Intent. onCreate reads them and calls the shared GoogleGameManager with this Activity as host.
 * onActivityResult passes results from activities started from here back to that same manager.
 */
package com.solnevik.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class GoogleGameActivity extends Activity {
    /**
     * Set from GoogleGameManager.getInstance() in onCreate and stays null if no instance exists,
     * which the null checks rely on.
     */
    private GoogleGameManager googleGameManager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dropped when onCreate found no manager.
        if (googleGameManager != null) {
            googleGameManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        googleGameManager = GoogleGameManager.getInstance();
        if (googleGameManager == null) {
            // With no manager this returns without dispatching or finishing, so the activity stays
            // open.
            return;
        }
        // type: 0 login, 1 save, 2 load, -1 finish
        int type = getIntent().getIntExtra("type", 0);

        if (type == 0) {
            googleGameManager.loginGame(this);
        } else if (type == 1) {
            Intent intent = getIntent();
            String gameData = intent.getStringExtra("gameData");
            String saveName = intent.getStringExtra("saveName");
            googleGameManager.saveGame(this,saveName,gameData);
        } else if (type == 2) {
            String saveName = getIntent().getStringExtra("saveName");
            googleGameManager.loadGame(this,saveName);
        }else if(type == -1){
            if(googleGameManager!=null){
                googleGameManager.onActivityResult(9999,9999,null);
            }
            // Only this branch calls finish(); after the other types the activity remains open.
            finish();
        }
    }

    public static void loginGame(Activity activity, GoogleGameManager googleGameManager) {
        // The GoogleGameManager argument is not put in the Intent; the activity gets the manager
        // from getInstance() instead.
        Intent intent = new Intent(activity, GoogleGameActivity.class);
        intent.putExtra("type", 0);
        activity.startActivity(intent);
    }

    public static void saveGame(Activity activity, GoogleGameManager googleGameManager, String saveName,String gameData) {
        Intent intent = new Intent(activity, GoogleGameActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("saveName", saveName);
        intent.putExtra("gameData", gameData);
        activity.startActivity(intent);
    }

    public static void loadGame(Activity activity, GoogleGameManager googleGameManager, String saveName) {
        Intent intent = new Intent(activity, GoogleGameActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("saveName", saveName);
        activity.startActivity(intent);
    }

    public static void finishActivity(Activity activity, GoogleGameManager googleGameManager) {
        Intent intent = new Intent(activity, GoogleGameActivity.class);
        intent.putExtra("type", -1);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities stacked above an existing
        // GoogleGameActivity in the task before the -1 request is delivered.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
