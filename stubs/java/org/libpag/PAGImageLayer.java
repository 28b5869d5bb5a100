package org.libpag;

/** Stand-in for libpag's image layer (see PAGLayer): keeps the replacement image. */
public class PAGImageLayer extends PAGLayer {
    PAGImage image;

    public void replaceImage(PAGImage image) {
        this.image = image;
    }
}
