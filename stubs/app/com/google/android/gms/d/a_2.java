// Stand-in for the mobile vision library's detector base class, which no package registry here serves.
package com.google.android.gms.d;

public abstract class a_2<T> {
    /** Releases the detector. */
    public void a() {
    }

    /** Whether the detector can run. */
    public abstract boolean b();
}
