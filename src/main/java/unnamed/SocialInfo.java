/*
 * Mutable holder of four link strings, each null until assigned.
 */
package unnamed;

/**
 * The merchant's profile links; Core.saveSocialInfo stores the social ones for the receipts.
 */
public final class SocialInfo {
	public String facebook;
	public String twitter;
	public String web;
	public String memoMail;
}
