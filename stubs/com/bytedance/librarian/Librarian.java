// Stand-in for the native-library loader: loads the named library from the system path (none is bundled here, so it throws UnsatisfiedLinkError).
package com.bytedance.librarian;

import android.content.Context;

public class Librarian {
    public static void loadLibraryForModule(String name, Context context) {
        System.loadLibrary(name);
    }
}
