package com.google.firebase.v;

/** A library name and its version, as registered into the component runtime. */
public abstract class f {
  public static f a(String name, String version) {
    return new a_2(name, version);
  }

  public abstract String b();

  public abstract String c();
}
