// Stand-in for the maker's library: text alignment in a fixed width and word capitalisation.
package lib.type;

public class VeSString
{
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;

	/** Cuts the text to the width, then pads it with spaces to the left, to both sides or to the right. */
	public static String Align(String as_text, int an_width, int an_alignment)
	{
		String ls_text = as_text == null ? "" : as_text.trim();
		if (ls_text.length() >= an_width)
		{
			return ls_text.substring(0, an_width);
		}
		int ln_left = an_alignment == LEFT ? 0 : an_alignment == RIGHT ? an_width - ls_text.length() : (an_width - ls_text.length()) / 2;
		return " ".repeat(ln_left) + ls_text + " ".repeat(an_width - ls_text.length() - ln_left);
	}

	/** Each word starts with a capital letter and goes on in small letters: "NORTE SUL" gives "Norte Sul". */
	public static String CapitalLetterInitiateSet(String as_text)
	{
		StringBuilder lo_text = new StringBuilder(as_text.toLowerCase());
		for (int ln_1 = 0; ln_1 < lo_text.length(); ln_1++)
		{
			if (ln_1 == 0 || lo_text.charAt(ln_1 - 1) == ' ')
			{
				lo_text.setCharAt(ln_1, Character.toUpperCase(lo_text.charAt(ln_1)));
			}
		}
		return lo_text.toString();
	}
}
