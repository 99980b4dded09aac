// Stand-in for Firebase Remote Config (its real work is fetching from Google's servers): a fetch
// reads the key/values of the local properties file that the system property
// "firebase.remoteconfig.file" names (none set: no values), completes on the main looper, and
// activates them.
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

public class FirebaseRemoteConfig {

    public static final String FILE_PROPERTY = "firebase.remoteconfig.file";

    private static FirebaseRemoteConfig instance;

    private Properties activeValues = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Boolean> fetchAndActivate() {
        Task<Boolean> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            Properties fetched = new Properties();
            String file = System.getProperty(FILE_PROPERTY);
            if (file != null) {
                try (Reader reader = Files.newBufferedReader(Paths.get(file))) {
                    fetched.load(reader);
                } catch (IOException e) {
                    Log.e("Firebase", "remote config fetch failed: " + e);
                    task.setException(e);
                    return;
                }
            }
            activeValues = fetched;
            Log.i("Firebase", "remote config activated " + fetched.stringPropertyNames());
            task.setResult(true);
        });
        return task;
    }

    public String getString(String key) {
        return activeValues.getProperty(key, "");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(activeValues.getProperty(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
