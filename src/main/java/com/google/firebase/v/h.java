package com.google.firebase.v;

import android.content.Context;

import com.google.firebase.components.q;

/**
 * Utility to create {@link f}.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class h {
  /** Use this to create {@link f} component. */
  public static com.google.firebase.components.d_2<?> a(String name, String version) {
    // The f is built right away from the two fixed strings and registered under f.class.
    return com.google.firebase.components.d_2.g(f.a(name, version), f.class);
  }

  /**
   * Use this to create {@link f} of {@link android.content.Context}.
   */
  public static com.google.firebase.components.d_2<?> b(
      String name, h.a_2<Context> versionProvider) {
    com.google.firebase.components.d_2.b_2 builder = com.google.firebase.components.d_2.h(f.class);
    // The declared Context dependency is what g later fetches to pass to versionProvider.
    builder.b(q.i(Context.class));
    builder.f(g.b(name, versionProvider));

    return builder.d();
  }

  /** Provides a version for an object. */
  public interface a_2<T> {
    String a(T object);
  }
}
