// Stand-in for the maker's library: number formatting with a decimal pattern such as "00".
package lib.type;

import java.text.DecimalFormat;

public class VeSNumber
{
	public static String format(Object ao_number, String as_pattern)
	{
		return new DecimalFormat(as_pattern).format(ao_number);
	}
}
