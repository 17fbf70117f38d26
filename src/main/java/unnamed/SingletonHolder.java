/*
 * Holds one shared static slot, which is null until something assigns it.
 */
package unnamed;

public final class SingletonHolder {
  public static SingletonHolder instance;
}
