// Stand-in for the maker's library: a date and time that parses and prints with patterns and tells the
// interval between two moments.
package lib.type;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VBIDatetime implements Serializable
{
	/** Pattern of the keyword/value text; a text of only the date part is read too (midnight). */
	public static final String PATTERN = "dd/MM/yyyy HH:mm:ss";

	private final Date io_data;

	public VBIDatetime()
	{
		io_data = new Date();
	}

	public VBIDatetime(String as_data) throws IllegalArgumentException
	{
		this(as_data, as_data.trim().length() > 10 ? PATTERN : "dd/MM/yyyy");
	}

	public VBIDatetime(String as_data, String as_pattern) throws IllegalArgumentException
	{
		SimpleDateFormat lo_format = new SimpleDateFormat(as_pattern);
		lo_format.setLenient(false);
		try
		{
			io_data = lo_format.parse(as_data.trim());
		}
		catch (ParseException ex)
		{
			throw new IllegalArgumentException("Data inválida: " + as_data + " (" + as_pattern + ")", ex);
		}
	}

	public Interval Difference(VBIDatetime ao_datetime)
	{
		return new Interval((io_data.getTime() - ao_datetime.io_data.getTime()) / 1000L);
	}

	public long getTime()
	{
		return io_data.getTime();
	}

	public String toString(String as_pattern)
	{
		return new SimpleDateFormat(as_pattern).format(io_data);
	}

	/** The keyword/value text: only the date when the time is midnight. */
	@Override
	public String toString()
	{
		String ls_text = toString(PATTERN);
		return ls_text.endsWith(" 00:00:00") ? ls_text.substring(0, 10) : ls_text;
	}

	/** The time between two moments. */
	public static class Interval implements Serializable
	{
		public final long in_seconds;

		Interval(long an_seconds)
		{
			in_seconds = an_seconds;
		}
	}
}
