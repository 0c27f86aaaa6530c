// Stand-in for the maker's library: the application object (names, title and version); the last one
// created is the one VBIMain serves.
package lib;

import java.util.ArrayList;
import java.util.List;

public abstract class VBIApplication
{
	private final String is_name;
	private final String is_title;
	protected Version io_version;

	protected VBIApplication(String as_code, String as_product, String as_name, String as_title, String as_version)
	{
		is_name = as_product + " " + as_name;
		is_title = as_title;
		io_version = new Version(as_version);
		VBIMain.io_application = this;
	}

	public String NameGet()
	{
		return is_name;
	}

	public String TitleGet()
	{
		return is_title;
	}

	/** The version number and its history of releases. */
	public static class Version
	{
		private final String is_version;
		private final List<String[]> io_about = new ArrayList<>();

		Version(String as_version)
		{
			is_version = as_version;
		}

		public Version AboutAdd(String as_version, String as_date)
		{
			io_about.add(new String[] { as_version, as_date });
			return this;
		}

		@Override
		public String toString()
		{
			return is_version;
		}
	}
}
