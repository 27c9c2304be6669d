// Stand-in for the mobile vision library's detector options; the defaults are all there is.
package com.google.android.gms.internal.vision;

public class TextRecognizerOptions {
}
