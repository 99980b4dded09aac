// Stand-in for a Play Games saved game: the file it lives in and its contents.
package com.google.android.gms.games.snapshot;

import java.io.File;

public class Snapshot {

    private final File file;

    private final SnapshotContents contents;

    public Snapshot(File file, byte[] data) {
        this.file = file;
        contents = new SnapshotContents(data);
    }

    public File getFile() {
        return file;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
