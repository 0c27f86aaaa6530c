/*
 * Wraps the library exception window so that uppercase "VBI" in its message and title becomes
 * "Destaxa", and its title gets the external application name as a prefix when one is set. The
 * shorter constructors chain down to the five-argument one, filling in a null title, a null
 * message, visible true and a zero timer.
 */
package dalbetor.client.lib.graphic.window;

import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorClient;

public class VeSWindowException extends lib.graphic.window.VeSWindowException {

	public VeSWindowException(final Throwable ao_throwable) {
		this(null, null, ao_throwable);
	}

	public VeSWindowException(final String as_message, final Throwable ao_throwable) {
		this(null, replaceVBIDestaxa(as_message), ao_throwable);
	}

	public VeSWindowException(final String as_title, final String as_message, final Throwable ao_throwable) {
		this(as_title, replaceVBIDestaxa(as_message), ao_throwable, true);
	}

	public VeSWindowException(final String as_title, final String as_message, final Throwable ao_throwable,
			final boolean ab_visible) {
		this(as_title, replaceVBIDestaxa(as_message), ao_throwable, ab_visible, VeSInteger.ZERO);
	}

	public VeSWindowException(final String as_title, final String as_message, final Throwable ao_throwable,
			final boolean ab_visible, final VeSInteger an_timer) {
		super(as_title, replaceVBIDestaxa(as_message), ao_throwable, ab_visible, an_timer);
	}

	@Override
	protected final String TitleFormat(final String as_title) {
		return replaceVBIDestaxa((DalbeTorClient.ApplicationNameExternalGet() != null) ? (DalbeTorClient.ApplicationNameExternalGet() + " - " + as_title) : super.TitleFormat(as_title));
	}

	/**
	 * Faz a substituição da nomenclatura VBI -> Destaxa
	 */
	private static String replaceVBIDestaxa(String message) {
		// Only uppercase "VBI" is rewritten here; "vbi" stays. Repeated calls along the
		// constructor chain leave the text unchanged after the first one.
		if (message != null && message.contains("VBI")) {
			return message.replace("VBI", "Destaxa");
		} 
		return message;
	}
	
}
