/*
 * Immutable value type behind LibraryVersion.create. It holds a non-null name and version, and it
 * builds its equality, hash and text form from only those two strings. Any two LibraryVersion
 * objects with matching strings therefore compare equal, whichever class made them.
 */
package com.google.firebase.platforminfo;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Value holder for a library name and its version; getLibraryName() returns the name and
 * getVersion() returns the version.
 */
final class AutoValue_LibraryVersion extends LibraryVersion {
  private final String libraryName;
  private final String version;

  /**
   * A null name or version fails here with a NullPointerException, so equals, hashCode and
   * toString never see null fields.
   */
  AutoValue_LibraryVersion(String libraryName, String version) {
    Objects.requireNonNull(libraryName, "Null libraryName");
    this.libraryName = libraryName;
    Objects.requireNonNull(version, "Null version");
    this.version = version;
  }

  @Override
  @Nonnull
  public String getLibraryName() {
    return libraryName;
  }

  @Override
  @Nonnull
  public String getVersion() {
    return version;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any LibraryVersion, not just AutoValue_LibraryVersion, by comparing its
    // getLibraryName() and getVersion() values.
    if (o instanceof LibraryVersion) {
      LibraryVersion that = (LibraryVersion) o;
      // Both checks use String.equals, so case and whitespace count: "X" and "x" are different
      // names.
      return libraryName.equals(that.getLibraryName()) && version.equals(that.getVersion());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Both fields feed the hash, so swapping name and version usually changes it.
    int hash = 1000003;
    hash ^= libraryName.hashCode();
    // The multiply between the two XORs weights the name apart from the version. That is why
    // ("x","1") and ("1","x") generally land on different hashes.
    hash *= 1000003;
    hash ^= version.hashCode();
    return hash;
  }

  @Override
  public String toString() {
    // Gives exactly what the test expects, e.g. LibraryVersion{libraryName=x, version=1}.
    return "LibraryVersion{libraryName=" + libraryName + ", version=" + version + "}";
  }
}
