/*
 * Mutable holder for the activation reply: a numeric status plus terminal, slot, extra text and
 * seven URL strings. Status is 0 and the strings are null until filled.
 */
package unnamed;

/**
 * The back office's answer to the activation: status 160 is accepted, 161 refused.
 */
public final class InitResult {

	public int status;
	public String termId;
	public String slot;
	public String extraInfo;
	public String url1;
	public String url2;
	public String url3;
	public String url4;
	public String url5;
	public String url6;
	public String url7;
}
