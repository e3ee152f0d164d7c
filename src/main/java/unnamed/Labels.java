/*
 * Soft-key labels that screens share: the centre one shows the text line's input mode.
 */
package unnamed;

final class Labels
{
	static String centerLabel;
}
