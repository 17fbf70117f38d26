/*
 * Ten public text slots for a receipt, all null until set; formatOption is the null-to-empty step
 * applied when a slot is written out.
 */
package unnamed;

/**
 * Extra values sent with a receipt: option1..6 are the additional-function values, option7..10
 * the remaining slots, unset by every sender.
 */
public final class EmailOptions {
	public String option1;
	public String option2;
	public String option3;
	public String option4;
	public String option5;
	public String option6;
	public String option7;
	public String option8;
	public String option9;
	public String option10;

	/**
	 * The values go into XML attributes, so an unset value becomes "".
	 */
	public static String formatOption(String value) {
		// Example: null gives "", while " " or "x" pass through unchanged.
		return value == null ? "" : value;
	}
}
