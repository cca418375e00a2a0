/*
 * Reports the Kotlin runtime's version as text. Touching KotlinVersion is what loads the runtime,
 * so a missing runtime shows up as the caught NoClassDefFoundError.
 */
package com.google.firebase.platforminfo;

import kotlin.KotlinVersion;

public final class KotlinDetector {
    // Returns null when the Kotlin runtime is not available.
    public static String detectVersion() {
        String version;
        try {
            version = KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError error) {
            version = null;
        }
        return version;
    }
}
