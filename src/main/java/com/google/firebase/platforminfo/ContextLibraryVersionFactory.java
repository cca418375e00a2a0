/*
 * Component factory that turns a name and a Context-based extractor into a LibraryVersion when the
 * container builds the component. The container must be able to supply a Context, which
 * fromContext declares as a required dependency.
 */
package com.google.firebase.platforminfo;

import android.content.Context;

/**
 * Component factory to register a {@link LibraryVersion} of {@link android.content.Context}.
 */
final class ContextLibraryVersionFactory implements com.google.firebase.components.ComponentFactory {
  private final String name;
  private final LibraryVersionComponent.VersionExtractor<Context> versionProvider;

  /**
   * Holds the name and provider until the component is created.
   */
  private ContextLibraryVersionFactory(
      String name, LibraryVersionComponent.VersionExtractor<Context> versionProvider) {
    this.name = name;
    this.versionProvider = versionProvider;
  }

  /**
   * The only way to get an instance, because the constructor is private.
   */
  public static com.google.firebase.components.ComponentFactory of(
      String name, LibraryVersionComponent.VersionExtractor<Context> versionProvider) {
    return new ContextLibraryVersionFactory(name, versionProvider);
  }

  @Override
  public Object create(com.google.firebase.components.ComponentContainer container) {
    // The version is computed from the container's Context only when this component is created,
    // not when the factory is built.
    String version = versionProvider.extract(container.get(Context.class));
    // If the extractor returns null, create throws NullPointerException, so the component fails to
    // build rather than registering an empty version.
    return LibraryVersion.create(name, version);
  }
}
