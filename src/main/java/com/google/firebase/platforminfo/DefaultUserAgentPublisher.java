/*
 * Produces the user agent as space-separated name/version tokens from two sources. Versions
 * supplied by the component container are joined once, at construction. Versions in the shared
 * registrar are joined again and appended on every getUserAgent call. component() asks for the
 * whole set of LibraryVersion components and leaves construction to UserAgentPublisherFactory,
 * which passes in both sources.
 */
package com.google.firebase.platforminfo;

import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/** Builds the user agent string from the given and the registered library versions. */
public class DefaultUserAgentPublisher implements UserAgentPublisher {

  private final GlobalLibraryVersionRegistrar registrar;

  /**
   * Fixed for the life of this publisher; only the registrar part can change between calls.
   */
  private final String userAgent;

  /**
   * The given versions are joined once here. Registry entries are joined again on each call to
   * getUserAgent(), so later registrations still show up.
   */
  DefaultUserAgentPublisher(
      Set<LibraryVersion> libraryVersions, GlobalLibraryVersionRegistrar registry) {
    this.userAgent = toUserAgent(libraryVersions);
    this.registrar = registry;
  }

  public static com.google.firebase.components.Component<UserAgentPublisher> component() {
    com.google.firebase.components.Component.Builder<UserAgentPublisher> builder =
        com.google.firebase.components.Component.builder(UserAgentPublisher.class);
    // Every component made by LibraryVersionComponent.create or fromContext lands in this one set.
    builder.add(Dependency.setOf(LibraryVersion.class));
    builder.factory(UserAgentPublisherFactory.getInstance());
    return builder.build();
  }

  /**
   * Joins entries as getLibraryName()/getVersion() pairs separated by single spaces in the set's
   * iteration order, e.g. two entries give "x/1 y/2". An empty set gives "".
   */
  private static String toUserAgent(Set<LibraryVersion> versions) {
    StringBuilder userAgent = new StringBuilder();

    Iterator<LibraryVersion> iterator = versions.iterator();
    while (iterator.hasNext()) {
      LibraryVersion next = iterator.next();
      userAgent.append(next.getLibraryName()).append('/').append(next.getVersion());
      if (iterator.hasNext()) {
        userAgent.append(' ');
      }
    }

    return userAgent.toString();
  }

  @Override
  public String getUserAgent() {
    // Skipping the join avoids a trailing space when the registry is empty.
    if (registrar.getRegisteredVersions().isEmpty()) {
      return userAgent;
    }

    // E.g. a fixed part "a/1" and a registry holding y/2 give "a/1 y/2".
    return userAgent + " " + toUserAgent(registrar.getRegisteredVersions());
  }
}
