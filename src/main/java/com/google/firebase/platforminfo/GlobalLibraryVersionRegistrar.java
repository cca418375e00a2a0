/*
 * Process-wide holder of a set of library versions. It is created lazily on the first getInstance
 * call, and DefaultUserAgentPublisher reads it on every getUserAgent call. Reads lock on the set
 * itself.
 */
package com.google.firebase.platforminfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** A registry of library versions. */
public class GlobalLibraryVersionRegistrar {
  private static volatile GlobalLibraryVersionRegistrar INSTANCE;

  /**
   * As a HashSet it relies on LibraryVersion's equals and hashCode, so each name and version pair
   * appears at most once.
   */
  private final Set<LibraryVersion> infos = new HashSet<>();

  /**
   * Package-private, so code outside this package reaches the registry only through getInstance.
   */
  GlobalLibraryVersionRegistrar() {}

  /**
   * Lazy creation with a double check; the volatile field lets the unlocked first read see a fully
   * built instance.
   */
  public static GlobalLibraryVersionRegistrar getInstance() {
    GlobalLibraryVersionRegistrar registry = INSTANCE;

    if (registry == null) {
      synchronized (GlobalLibraryVersionRegistrar.class) {
        registry = INSTANCE;
        if (registry == null) {
          INSTANCE = registry = new GlobalLibraryVersionRegistrar();
        }
      }
    }

    return registry;
  }

  /**
   * Returns a read-only view, not a copy, so callers see later changes to the set.
   */
  Set<LibraryVersion> getRegisteredVersions() {
    synchronized (infos) {
      return Collections.unmodifiableSet(infos);
    }
  }
}
