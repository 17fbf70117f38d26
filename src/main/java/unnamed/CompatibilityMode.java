/*
 * Chooses whether multipart parts emit every header or only disposition and type.
 */
package unnamed;

public enum CompatibilityMode {

    STRICT, BROWSER_COMPATIBLE
}
