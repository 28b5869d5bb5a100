package org.libpag;

import android.content.res.AssetManager;
import java.io.IOException;
import java.io.InputStream;

/** Stand-in for libpag's PAGFile (see PAGLayer): Load gives null for a missing asset, else an empty file. */
public class PAGFile extends PAGComposition {
    public static PAGFile Load(AssetManager manager, String fileName) {
        try (InputStream in = manager.open(fileName)) {
            return new PAGFile();
        } catch (IOException e) {
            return null;
        }
    }

    /** Microseconds. */
    public long duration() {
        return 0;
    }

    public float frameRate() {
        return 0;
    }
}
