package org.libpag;

import android.content.res.AssetManager;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for libpag's PAGFile (see PAGLayer): Load gives null for a missing asset, else a one-second,
 * 30 fps file of no size holding two image layers, the picture slots a share template holds (the before
 * and after pictures). It reads nothing of the file.
 */
public class PAGFile extends PAGComposition {
    public static PAGFile Load(AssetManager manager, String fileName) {
        try (InputStream in = manager.open(fileName)) {
            PAGFile file = new PAGFile();
            file.layers.add(new PAGImageLayer());
            file.layers.add(new PAGImageLayer());
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    /** Microseconds. */
    public long duration() {
        return 1_000_000;
    }

    public float frameRate() {
        return 30;
    }
}
