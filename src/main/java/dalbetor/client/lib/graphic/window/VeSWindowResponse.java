/*
 * Wraps the library response window so its title gets the external application name as a prefix
 * and has "VBI", or failing that "vbi", replaced by "Destaxa". The three-argument constructor
 * passes a null container.
 */
package dalbetor.client.lib.graphic.window;

import java.awt.Container;

import dalbetor.client.graphic.DalbeTorClient;

public class VeSWindowResponse extends lib.graphic.window.VeSWindowResponse {

	public VeSWindowResponse(final String as_title, final int an_width, final int an_heigth) {
		this(as_title, an_width, an_heigth, null);
	}

	public VeSWindowResponse(final String as_title, final int an_width, final int an_heigth,
			final Container ao_container) {
		super(as_title, an_width, an_heigth, ao_container);
	}

	@Override
	protected final String TitleFormat(final String as_title) {
		// The prefix is added before the rewrite, so an application name containing "VBI" is
		// rewritten too.
		return replaceVBIDestaxa((DalbeTorClient.ApplicationNameExternalGet() != null) ? (DalbeTorClient.ApplicationNameExternalGet() + " - " + as_title) : super.TitleFormat(as_title));
	}
	/**
	 * Faz a substituição da nomenclatura VBI -> Destaxa
	 */
	private static String replaceVBIDestaxa(String message) {
		if (message != null && message.contains("VBI")) {
			return message.replace("VBI", "Destaxa");
		} else if ((message != null && message.contains("vbi"))) {
			return message.replace("vbi", "Destaxa");
		}

		return message;
	}
}
