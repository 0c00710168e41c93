/*
 * Enum with a single constant, Instance, so it has exactly one value to use as a key or argument.
 */
package tv.panda.core.data.cache;

public enum NonParam {
  Instance
}
