// Stand-in for the maker's library: the trace log.
package lib;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VBI
{
	private static final Logger LOGGER = LoggerFactory.getLogger(VBI.class);

	public static void Trace(String as_text)
	{
		LOGGER.info(as_text);
	}
}
