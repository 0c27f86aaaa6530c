// Stand-in for the maker's library: array text, Base64 and object serialization (optionally gzip).
package lib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class VeSUtil
{
	public static String ArrayToString(Object[] ao_array)
	{
		return ArrayToString(ao_array, ", ");
	}

	public static String ArrayToString(Object[] ao_array, String as_separator)
	{
		StringBuilder lo_text = new StringBuilder();
		for (int ln_1 = 0; ao_array != null && ln_1 < ao_array.length; ln_1++)
		{
			lo_text.append(ln_1 > 0 ? as_separator : "").append(ao_array[ln_1]);
		}
		return lo_text.toString();
	}

	public static byte[] Base64ToByte(String as_base64)
	{
		return Base64.getDecoder().decode(as_base64);
	}

	public static byte[] ObjectToByte(Object ao_object, boolean ab_compress) throws IOException
	{
		ByteArrayOutputStream lo_bytes = new ByteArrayOutputStream();
		try (OutputStream lo_stream = ab_compress ? new GZIPOutputStream(lo_bytes) : lo_bytes; ObjectOutputStream lo_object = new ObjectOutputStream(lo_stream))
		{
			lo_object.writeObject(ao_object);
		}
		return lo_bytes.toByteArray();
	}

	/** The reverse of ObjectToByte; compressed bytes are recognised by the gzip header. */
	public static Object ByteToObject(byte[] aa_bytes) throws IOException, ClassNotFoundException
	{
		InputStream lo_stream = new ByteArrayInputStream(aa_bytes);
		if (aa_bytes.length > 1 && (aa_bytes[0] & 0xFF) == 0x1F && (aa_bytes[1] & 0xFF) == 0x8B)
		{
			lo_stream = new GZIPInputStream(lo_stream);
		}
		try (ObjectInputStream lo_object = new ObjectInputStream(lo_stream))
		{
			return lo_object.readObject();
		}
	}
}
