/*
 * Abstract name and version pair. create is its only factory and returns the
 * AutoValue_LibraryVersion implementation, which rejects null strings.
 */
package com.google.firebase.platforminfo;

/** A library name and its version, as registered into the component runtime. */
public abstract class LibraryVersion {
  public static LibraryVersion create(String name, String version) {
    return new AutoValue_LibraryVersion(name, version);
  }

  public abstract String getLibraryName();

  public abstract String getVersion();
}
