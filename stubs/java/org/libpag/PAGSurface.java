package org.libpag;

import android.view.Surface;

/** Stand-in for libpag's PAGSurface (see PAGLayer): wraps the surface, draws nothing on it. */
public class PAGSurface {
    final Surface surface;

    private PAGSurface(Surface surface) {
        this.surface = surface;
    }

    public static PAGSurface FromSurface(Surface surface) {
        return surface == null ? null : new PAGSurface(surface);
    }
}
