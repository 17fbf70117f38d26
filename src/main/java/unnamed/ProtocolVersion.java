/*
 * Names the two back office protocol versions, which services return from getVersion.
 */
package unnamed;

/**
 * Back office protocol versions.
 */
public enum ProtocolVersion {
	V10,
	V12;
}
