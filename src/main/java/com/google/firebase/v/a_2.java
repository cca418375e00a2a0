package com.google.firebase.v;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Value holder for a library name and its version; b() returns the name and c() returns the
 * version.
 */
final class a_2 extends f {
  private final String a;
  private final String b;

  /**
   * A null name or version fails here with a NullPointerException, so equals, hashCode and
   * toString never see null fields.
   */
  a_2(String libraryName, String version) {
    Objects.requireNonNull(libraryName, "Null libraryName");
    this.a = libraryName;
    Objects.requireNonNull(version, "Null version");
    this.b = version;
  }

  @Override
  @Nonnull
  public String b() {
    return a;
  }

  @Override
  @Nonnull
  public String c() {
    return b;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any f, not just a_2, by comparing its b() and c() values.
    if (o instanceof f) {
      f that = (f) o;
      return a.equals(that.b()) && b.equals(that.c());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Both fields feed the hash, so swapping name and version usually changes it.
    int hash = 1000003;
    hash ^= a.hashCode();
    hash *= 1000003;
    hash ^= b.hashCode();
    return hash;
  }

  @Override
  public String toString() {
    return "LibraryVersion{libraryName=" + a + ", version=" + b + "}";
  }
}
