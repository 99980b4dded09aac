// Stand-in for Play Games' saved games (sign-in services are not rebuilt): each save is a file
// named by the save in the app's own files, one folder a player; results come on the main looper.
package com.google.android.gms.games;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

public class SnapshotsClient {

    private final File folder;

    SnapshotsClient(Context context, GoogleSignInAccount account) {
        folder = new File(context.getFilesDir(), "snapshots/" + account.getId());
    }

    public Task<DataOrConflict<Snapshot>> open(String fileName, boolean createIfNotFound) {
        Task<DataOrConflict<Snapshot>> task = new Task<>();
        File file = new File(folder, fileName);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (!file.exists() && !createIfNotFound) {
                    throw new FileNotFoundException("no saved game " + fileName);
                }
                byte[] data = file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
                task.setResult(new DataOrConflict<>(new Snapshot(file, data)));
            } catch (IOException e) {
                task.setException(e);
            }
        });
        return task;
    }

    public Task<Void> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        Task<Void> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                folder.mkdirs();
                Files.write(snapshot.getFile().toPath(), snapshot.getSnapshotContents().readFully());
                Log.i("PlayGames", "saved " + snapshot.getFile().getName());
                task.setResult(null);
            } catch (IOException e) {
                task.setException(e);
            }
        });
        return task;
    }

    /**
     * Holds only the data here, so a conflict is never reported, unlike Play Games, whose
     * DataOrConflict also has isConflict and getConflict for saves that clash.
     */
    public static class DataOrConflict<T> {

        private final T data;

        DataOrConflict(T data) {
            this.data = data;
        }

        public T getData() {
            return data;
        }
    }
}
