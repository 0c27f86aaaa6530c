// Stand-in for the maker's library: the running application and facts about this machine.
package lib;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class VBIMain
{
	public static final String HOST_NAME = HostNameGet();
	public static final String OS_NAME = System.getProperty("os.name");

	static VBIApplication io_application;

	public static VBIApplication ApplicationGet()
	{
		return io_application;
	}

	public static String ApplicationTitleGet()
	{
		return io_application.NameGet() + " " + io_application.TitleGet();
	}

	public static Object ApplicationVersionGet()
	{
		return io_application.io_version;
	}

	/** The hardware address of this machine's first network card that has one, or as_default. */
	public static String HostHardwareAddressGet(String as_default)
	{
		try
		{
			for (NetworkInterface lo_interface : Collections.list(NetworkInterface.getNetworkInterfaces()))
			{
				byte[] la_address = lo_interface.getHardwareAddress();
				if (la_address != null && la_address.length > 0 && !lo_interface.isLoopback())
				{
					StringBuilder lo_address = new StringBuilder();
					for (byte ln_byte : la_address)
					{
						lo_address.append(lo_address.length() > 0 ? ":" : "").append(String.format("%02X", ln_byte));
					}
					return lo_address.toString();
				}
			}
		}
		catch (Exception ex)
		{
			VBI.Trace("Endereço de hardware indisponível: " + ex);
		}
		return as_default;
	}

	private static String HostNameGet()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (Exception ex)
		{
			return "localhost";
		}
	}
}
