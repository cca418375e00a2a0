/*
 * Builds components that add entries to the container's LibraryVersion set. An entry comes either
 * from two fixed strings or from a version computed later from the container's Context.
 * DefaultUserAgentPublisher.component depends on that set, so every component made here ends up in
 * the user agent.
 */
package com.google.firebase.platforminfo;

import android.content.Context;

import com.google.firebase.components.Dependency;

/**
 * Utility to create {@link LibraryVersion}.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class LibraryVersionComponent {
  /** Use this to create {@link LibraryVersion} component. */
  public static com.google.firebase.components.Component<?> create(String name, String version) {
    // The LibraryVersion is built right away from the two fixed strings and registered under
    // LibraryVersion.class.
    return com.google.firebase.components.Component.intoSet(
        LibraryVersion.create(name, version), LibraryVersion.class);
  }

  /**
   * Use this to create {@link LibraryVersion} of {@link android.content.Context}.
   */
  public static com.google.firebase.components.Component<?> fromContext(
      String name, VersionExtractor<Context> versionProvider) {
    // The raw Builder type is why the class suppresses the rawtypes and unchecked warnings.
    com.google.firebase.components.Component.Builder builder =
        com.google.firebase.components.Component.intoSetBuilder(LibraryVersion.class);
    // The declared Context dependency is what ContextLibraryVersionFactory later fetches to pass
    // to versionProvider.
    builder.add(Dependency.required(Context.class));
    builder.factory(ContextLibraryVersionFactory.of(name, versionProvider));

    return builder.build();
  }

  /** Provides a version for an object. */
  public interface VersionExtractor<T> {
    /**
     * Called when the component is created, with the object the container supplies; e.g.
     * Context::getPackageName yields the app's package name.
     */
    String extract(T object);
  }
}
