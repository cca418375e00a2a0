/*
 * Stateless factory that the UserAgentPublisher component uses to build a
 * DefaultUserAgentPublisher from the container's LibraryVersion set and the shared registrar.
 */
package com.google.firebase.platforminfo;

import java.util.Set;

/** Component factory for {@link UserAgentPublisher}. */
final class UserAgentPublisherFactory implements com.google.firebase.components.ComponentFactory {
  /**
   * The factory holds no state, so one shared instance serves every container.
   */
  private static final UserAgentPublisherFactory INSTANCE = new UserAgentPublisherFactory();

  /**
   * Private, so the object from getInstance is the only one.
   */
  private UserAgentPublisherFactory() {}

  public static com.google.firebase.components.ComponentFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Object create(com.google.firebase.components.ComponentContainer container) {
    // Every LibraryVersion in the container is paired with the process-wide registry.
    Set<LibraryVersion> versions = container.setOf(LibraryVersion.class);
    GlobalLibraryVersionRegistrar registry = GlobalLibraryVersionRegistrar.getInstance();
    return new DefaultUserAgentPublisher(versions, registry);
  }
}
