package org.libpag;

/** Stand-in for libpag's PAGPlayer (see PAGLayer): keeps its settings, renders nothing. */
public class PAGPlayer {
    private PAGSurface surface;
    private PAGComposition composition;
    private double progress;

    public void setSurface(PAGSurface surface) {
        this.surface = surface;
    }

    public void setComposition(PAGComposition composition) {
        this.composition = composition;
    }

    public double getProgress() {
        return progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    /** Nothing is drawn, so nothing changed on the surface. */
    public boolean flush() {
        return false;
    }
}
