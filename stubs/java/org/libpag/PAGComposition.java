package org.libpag;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for libpag's composition (see PAGLayer): holds layers; a loaded file holds two image layers. */
public class PAGComposition extends PAGLayer {
    final List<PAGLayer> layers = new ArrayList<>();

    public int width() {
        return 0;
    }

    public int height() {
        return 0;
    }

    public int numChildren() {
        return layers.size();
    }

    public PAGLayer getLayerAt(int index) {
        return index >= 0 && index < layers.size() ? layers.get(index) : null;
    }
}
