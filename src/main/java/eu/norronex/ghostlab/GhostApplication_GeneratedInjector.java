/*
 * Declares one method that injects dependencies into a given GhostApplication instance.
 */
package eu.norronex.ghostlab;

public interface GhostApplication_GeneratedInjector {
  void injectGhostApplication(GhostApplication ghostApplication);
}
