package com.google.firebase.v;

import java.util.Set;

/** Component factory for {@link i}. */
final class b_2 implements com.google.firebase.components.ComponentFactory {
  /**
   * The factory holds no state, so one shared instance serves every container.
   */
  private static final b_2 a = new b_2();

  private b_2() {}

  public static com.google.firebase.components.ComponentFactory b() {
    return a;
  }

  @Override
  public Object create(com.google.firebase.components.ComponentContainer container) {
    // Every f in the container is paired with the process-wide registry.
    Set<f> versions = container.setOf(f.class);
    d_2 registry = d_2.a();
    return new c_2(versions, registry);
  }
}
