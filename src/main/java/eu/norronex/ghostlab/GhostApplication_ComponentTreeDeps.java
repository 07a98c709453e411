/*
 * Empty final class with no fields, methods or behavior of its own.
 */
package eu.norronex.ghostlab;

public final class GhostApplication_ComponentTreeDeps {}
