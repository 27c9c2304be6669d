// Stand-in for the mobile vision library's detector base class, which no package registry here serves.
package com.google.android.gms.vision;

public abstract class Detector<T> {
    /** Releases the detector. */
    public void release() {
    }

    /** Whether the detector can run. */
    public abstract boolean isOperational();
}
