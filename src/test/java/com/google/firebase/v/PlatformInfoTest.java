package com.google.firebase.v;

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
        ComponentRuntime runtime = new ComponentRuntime(Runnable::run, Collections.emptyList(),
                Component.of(context, Context.class),
                h.a("fire-core", "20.1.0"),
                h.b("android-package", Context::getPackageName),
                c_2.b());
        Set<String> parts = new HashSet<>(Arrays.asList(runtime.get(i.class).a().split(" ")));
        assertEquals(new HashSet<>(Arrays.asList("fire-core/20.1.0", "android-package/quotes.awesome.phelosophy")), parts);
        assertEquals(KotlinVersion.CURRENT.toString(), e.a());
    }

    @Test
    public void libraryVersionsEqualByNameAndVersion() {
        assertEquals(f.a("x", "1"), f.a("x", "1"));
        assertEquals(f.a("x", "1").hashCode(), f.a("x", "1").hashCode());
        assertNotEquals(f.a("x", "1"), f.a("1", "x"));
        assertEquals("LibraryVersion{libraryName=x, version=1}", f.a("x", "1").toString());
    }
}
