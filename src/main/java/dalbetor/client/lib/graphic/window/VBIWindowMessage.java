/*
 * Wraps the library message dialog so that text messages and window titles have "VBI" (or, failing
 * that, "vbi") replaced by "Destaxa". Each public entry point rewrites its message before passing
 * it on. The Show overloads end in the private constructor, which rewrites the message again and
 * hands everything to the superclass; the caller reads the superclass field io_choice once
 * construction returns. The Information, Question, Warning and Error families differ only in the
 * type code they pass and the default options TypeOptionDefaultGet returns for that code. Titles
 * go through TitleFormat, which adds the external application name as a prefix when one is set.
 */
package dalbetor.client.lib.graphic.window;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import lib.type.VeSInteger;

import dalbetor.client.graphic.DalbeTorClient;

public final class VBIWindowMessage extends lib.graphic.window.VBIWindowMessage {

	private VBIWindowMessage(final String as_title, final Object ao_message, final int an_type,
			final Object[] ao_options, final JTextComponent ao_input, final Object ao_option_default, final VeSInteger an_timer) {
		// Rewriting again here does no harm: "Destaxa" contains neither "VBI" nor "vbi", so a
		// second pass returns the string unchanged.
		super(as_title, replaceVBIDestaxa(ao_message), an_type, ao_options, ao_input, ao_option_default, an_timer, true);
	}

	/**
	 * Faz a substituição da nomenclatura VBI -> Destaxa
	 */
	private static String replaceVBIDestaxa(String message) {
		// The match is case-sensitive and the two cases exclude each other. Lowercase is handled
		// only when there is no uppercase match, so "VBI and vbi" becomes "Destaxa and vbi", and
		// "Vbi" is kept. Null comes back as null.
		if (message != null && message.contains("VBI")) {
			return message.replace("VBI", "Destaxa");
		} else if ((message != null && message.contains("vbi"))) {
			return message.replace("vbi", "Destaxa");
		}

		return message;
	}
 
	/**
	 * Faz a substituição da nomenclatura VBI -> Destaxa quando a mensagem é texto
	 */
	private static Object replaceVBIDestaxa(Object messageObject) {
		// Only Strings are rewritten; any other message object, and null, passes through
		// untouched.
		if (messageObject instanceof String) {
			String message = (String) messageObject;
			return replaceVBIDestaxa(message);
		}
		return messageObject;
	}
	
	public static final Object Show(final String as_title, final Object ao_message, final int an_type, final Object[] ao_options) {
		// Delegates with no input component and no default option.
		return VBIWindowMessage.Show(as_title, replaceVBIDestaxa(ao_message), an_type, ao_options, null, null);
	}

	public static final Object Show(final String as_title, final Object ao_message, final int an_type,
			final Object[] ao_options, final Object ao_default_option) {
		return VBIWindowMessage.Show(as_title, replaceVBIDestaxa(ao_message), an_type, ao_options, null, ao_default_option);
	}

	public static final Object Show(final String as_title, final Object ao_message, final int an_type,
			final Object[] ao_options, final JTextComponent ao_input, final Object ao_default_option) {
		// Passes a zero timer and returns the choice the superclass stored during construction.
		return (new VBIWindowMessage(as_title, replaceVBIDestaxa(ao_message), an_type, ao_options, ao_input,
				ao_default_option, VeSInteger.ZERO)).io_choice;
	}

	public static final Object Show(final String as_title, final Object ao_message, final int an_type,
			final Object[] ao_options, final JTextComponent ao_input, final Object ao_default_option, final VeSInteger an_timer) {
		return (new VBIWindowMessage(as_title, replaceVBIDestaxa(ao_message), an_type, ao_options, ao_input,
				ao_default_option, an_timer)).io_choice;
	}

	public static final void InformationShow(final Object ao_message) {
		// Uses type code 1 with its default options and no default option, and discards the
		// choice.
		VBIWindowMessage.Show(null, replaceVBIDestaxa(ao_message), 1, TypeOptionDefaultGet(1), null);
	}

	public static final void InformationShow(final String as_title, final Object ao_message) {
		VBIWindowMessage.Show(as_title, replaceVBIDestaxa(ao_message), 1, TypeOptionDefaultGet(1), null);
	}

	public static final void InformationShow(final String as_title, final Object ao_message, final boolean ab_command) {
		// The ab_command flag is forwarded as the sixth argument to whichever Show overload
		// matches it.
		VBIWindowMessage.Show(as_title, replaceVBIDestaxa(ao_message), 1, TypeOptionDefaultGet(1), null, ab_command);
	}

	public static final Object QuestionShow(final Object ao_message) {
		// Returns the choice made in a dialog with type code 0 and its default options.
		return VBIWindowMessage.Show(null, replaceVBIDestaxa(ao_message), 0, TypeOptionDefaultGet(0), null);
	}

	public static final Object QuestionShow(final String as_title, final Object ao_message) {
		return VBIWindowMessage.Show(as_title, replaceVBIDestaxa(ao_message), 0, TypeOptionDefaultGet(0), null);
	}

	public static final Object QuestionShow(final String as_title, final Object ao_message, final boolean ab_command) {
		return VBIWindowMessage.Show(as_title, replaceVBIDestaxa(ao_message), 0, TypeOptionDefaultGet(0), null, ab_command);
	}

	public static final Object WarningShow(final Object ao_message) {
		return VBIWindowMessage.Show(null, replaceVBIDestaxa(ao_message), 2, TypeOptionDefaultGet(2), null);
	}

	public static final Object WarningShow(final String as_title, final Object ao_message) {
		return VBIWindowMessage.Show(as_title, replaceVBIDestaxa(ao_message), 2, TypeOptionDefaultGet(2), null);
	}

	public static final Object WarningShow(final String as_title, final Object ao_message, final boolean ab_command) {
		return VBIWindowMessage.Show(as_title, replaceVBIDestaxa(ao_message), 2, TypeOptionDefaultGet(2), null, ab_command);
	}

	public static final Object ErrorShow(final Object ao_message) {
		return VBIWindowMessage.Show(null, replaceVBIDestaxa(ao_message), 3, TypeOptionDefaultGet(3), null);
	}

	public static final Object ErrorShow(final String as_title, final Object ao_message) {
		return VBIWindowMessage.Show(as_title, replaceVBIDestaxa(ao_message), 3, TypeOptionDefaultGet(3), null);
	}

	public static final Object ErrorShow(final String as_title, final Object ao_message, final boolean ab_command) {
		return VBIWindowMessage.Show(as_title, replaceVBIDestaxa(ao_message), 3, TypeOptionDefaultGet(3), null, ab_command);
	}

	public static final Object QuestionInputShow(final Object ao_message) {
		return QuestionInputShow(null, replaceVBIDestaxa(ao_message));
	}

	public static final Object QuestionInputShow(final String as_title, final Object ao_message) {
		// Builds a dialog with OK and Cancel options, a fresh text field as input, OK as the
		// default and no timer.
		final VBIWindowMessage lo_message = new VBIWindowMessage(as_title, replaceVBIDestaxa(ao_message),
				0, new Object[] { lib.graphic.window.VBIWindowMessage.OK_OPTION, lib.graphic.window.VBIWindowMessage.CANCEL_OPTION}, new JTextField(),
				lib.graphic.window.VBIWindowMessage.OK_OPTION, VeSInteger.ZERO);
		// The choice is compared by reference with the same OK constant passed as an option above.
		// On OK this returns the typed text; otherwise it returns the chosen option itself, so
		// callers get either a String or an option object.
		return ((lo_message.io_choice == lib.graphic.window.VBIWindowMessage.OK_OPTION) ? lo_message.io_input.getText() : lo_message.io_choice);
	}

	@Override
	protected final String TitleFormat(final String as_title) {
		// Adds the external application name as a prefix when it is set, otherwise uses the
		// superclass format, then rewrites the result. With name "App" and title "VBI setup", this
		// yields "App - Destaxa setup".
		return replaceVBIDestaxa((DalbeTorClient.ApplicationNameExternalGet() != null) ? (DalbeTorClient.ApplicationNameExternalGet() + " - " + as_title) : super.TitleFormat(as_title));
	}

}
