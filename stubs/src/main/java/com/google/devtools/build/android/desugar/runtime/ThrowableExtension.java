// Stand-in for the desugar runtime's ThrowableExtension (added by D8/desugar when compiling for old Android):
// printStackTrace(t) stands for t.printStackTrace().
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
