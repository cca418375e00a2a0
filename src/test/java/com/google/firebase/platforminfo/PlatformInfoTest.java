/*
 * Checks the platform-info components end to end in a real ComponentRuntime, and checks the value
 * behaviour of LibraryVersion.
 */
package com.google.firebase.platforminfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRuntime;

import kotlin.KotlinVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PlatformInfoTest {

    @Test
    public void userAgentJoinsRegisteredLibraryVersions() {
        Context context = RuntimeEnvironment.getApplication();
        // Runnable::run runs the runtime's work on the calling thread. The Context is registered
        // so that fromContext's required dependency resolves.
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class),
                LibraryVersionComponent.create("fire-core", "20.1.0"),
                LibraryVersionComponent.fromContext("android-package", Context::getPackageName),
                DefaultUserAgentPublisher.component());
        // Split into a set so the result doesn't depend on the order in which the tokens are
        // joined.
        Set<String> parts = new HashSet<>(Arrays.asList(runtime.get(UserAgentPublisher.class).getUserAgent().split(" ")));
        // The second token comes from Context::getPackageName, so its version part is the app's
        // package name.
        assertEquals(new HashSet<>(Arrays.asList("fire-core/20.1.0", "android-package/quotes.awesome.phelosophy")), parts);
        assertEquals(KotlinVersion.CURRENT.toString(), KotlinDetector.detectVersion());
    }

    @Test
    public void libraryVersionsEqualByNameAndVersion() {
        assertEquals(LibraryVersion.create("x", "1"), LibraryVersion.create("x", "1"));
        assertEquals(LibraryVersion.create("x", "1").hashCode(), LibraryVersion.create("x", "1").hashCode());
        // Swapped strings must differ, which exercises the field-by-field equals.
        assertNotEquals(LibraryVersion.create("x", "1"), LibraryVersion.create("1", "x"));
        assertEquals("LibraryVersion{libraryName=x, version=1}", LibraryVersion.create("x", "1").toString());
    }
}
