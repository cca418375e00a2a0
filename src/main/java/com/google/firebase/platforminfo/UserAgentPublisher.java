/*
 * Single-method contract for reading the assembled user agent string.
 */
package com.google.firebase.platforminfo;

/** Publishes the user agent string built from the registered library versions. */
public interface UserAgentPublisher {
  String getUserAgent();
}
