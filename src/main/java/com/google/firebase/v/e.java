package com.google.firebase.v;

import kotlin.KotlinVersion;

public final class e {
    // Returns null when the Kotlin runtime is not available.
    public static String a() {
        String version;
        try {
            version = KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError error) {
            version = null;
        }
        return version;
    }
}
