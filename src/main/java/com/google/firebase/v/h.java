package com.google.firebase.v;

import android.content.Context;

import com.google.firebase.components.Dependency;

/**
 * Utility to create {@link f}.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class h {
  /** Use this to create {@link f} component. */
  public static com.google.firebase.components.Component<?> a(String name, String version) {
    // The f is built right away from the two fixed strings and registered under f.class.
    return com.google.firebase.components.Component.intoSet(f.a(name, version), f.class);
  }

  /**
   * Use this to create {@link f} of {@link android.content.Context}.
   */
  public static com.google.firebase.components.Component<?> b(
      String name, h.a_2<Context> versionProvider) {
    com.google.firebase.components.Component.Builder builder = com.google.firebase.components.Component.intoSetBuilder(f.class);
    // The declared Context dependency is what g later fetches to pass to versionProvider.
    builder.add(Dependency.required(Context.class));
    builder.factory(g.b(name, versionProvider));

    return builder.build();
  }

  /** Provides a version for an object. */
  public interface a_2<T> {
    String a(T object);
  }
}
