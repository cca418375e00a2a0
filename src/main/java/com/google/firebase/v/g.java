package com.google.firebase.v;

import android.content.Context;

/**
 * Component factory to register a {@link f} of {@link android.content.Context}.
 */
final class g implements com.google.firebase.components.ComponentFactory {
  private final String a;
  private final h.a_2<Context> b;

  /**
   * Holds the name and provider until the component is created.
   */
  private g(String name, h.a_2<Context> versionProvider) {
    this.a = name;
    this.b = versionProvider;
  }

  public static com.google.firebase.components.ComponentFactory b(String name, h.a_2<Context> versionProvider) {
    return new g(name, versionProvider);
  }

  @Override
  public Object create(com.google.firebase.components.ComponentContainer container) {
    // The version is computed from the container's Context only when this component is created,
    // not when the factory is built.
    String version = b.a(container.get(Context.class));
    return f.a(a, version);
  }
}
