// Stand-in for the maker's library: an image decoded from bytes (PNG, JPEG, GIF, BMP) and scaled.
package image;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class VBIImage
{
	private final BufferedImage io_image;

	private VBIImage(BufferedImage ao_image)
	{
		io_image = ao_image;
	}

	/** The image scaled to an_width x an_height, or null when the bytes are not an image. */
	public static VBIImage ImageCreate(byte[] aa_bytes, int an_width, int an_height)
	{
		try
		{
			BufferedImage lo_read = ImageIO.read(new ByteArrayInputStream(aa_bytes));
			if (lo_read == null)
			{
				return null;
			}
			BufferedImage lo_image = new BufferedImage(an_width, an_height, BufferedImage.TYPE_INT_RGB);
			lo_image.getGraphics().drawImage(lo_read.getScaledInstance(an_width, an_height, Image.SCALE_SMOOTH), 0, 0, null);
			return new VBIImage(lo_image);
		}
		catch (IOException ex)
		{
			return null;
		}
	}

	public BufferedImage ImageGet()
	{
		return io_image;
	}
}
