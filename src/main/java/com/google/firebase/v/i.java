package com.google.firebase.v;

/** Publishes the user agent string built from the registered library versions. */
public interface i {
  String a();
}
