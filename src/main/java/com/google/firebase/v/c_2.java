package com.google.firebase.v;

import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/** Builds the user agent string from the given and the registered library versions. */
public class c_2 implements i {

  private final d_2 b;

  private final String a;

  /**
   * The given versions are joined once here. Registry entries are joined again on each call to
   * a(), so later registrations still show up.
   */
  c_2(Set<f> libraryVersions, d_2 registry) {
    this.a = d(libraryVersions);
    this.b = registry;
  }

  public static com.google.firebase.components.Component<i> b() {
    com.google.firebase.components.Component.Builder<i> builder =
        com.google.firebase.components.Component.builder(i.class);
    builder.add(Dependency.setOf(f.class));
    builder.factory(b_2.b());
    return builder.build();
  }

  /**
   * Joins entries as b()/c() pairs separated by single spaces in the set's iteration order, e.g.
   * two entries give "x/1 y/2". An empty set gives "".
   */
  private static String d(Set<f> versions) {
    StringBuilder userAgent = new StringBuilder();

    Iterator<f> iterator = versions.iterator();
    while (iterator.hasNext()) {
      f next = iterator.next();
      userAgent.append(next.b()).append('/').append(next.c());
      if (iterator.hasNext()) {
        userAgent.append(' ');
      }
    }

    return userAgent.toString();
  }

  @Override
  public String a() {
    // Skipping the join avoids a trailing space when the registry is empty.
    if (b.b().isEmpty()) {
      return a;
    }

    return a + " " + d(b.b());
  }
}
