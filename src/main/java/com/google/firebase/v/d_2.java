package com.google.firebase.v;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** A registry of library versions. */
public class d_2 {
  private static volatile d_2 b;

  private final Set<f> a = new HashSet<>();

  d_2() {}

  /**
   * Lazy creation with a double check; the volatile field lets the unlocked first read see a fully
   * built instance.
   */
  public static d_2 a() {
    d_2 registry = b;

    if (registry == null) {
      synchronized (d_2.class) {
        registry = b;
        if (registry == null) {
          b = registry = new d_2();
        }
      }
    }

    return registry;
  }

  /**
   * Returns a read-only view, not a copy, so callers see later changes to the set.
   */
  Set<f> b() {
    synchronized (a) {
      return Collections.unmodifiableSet(a);
    }
  }
}
