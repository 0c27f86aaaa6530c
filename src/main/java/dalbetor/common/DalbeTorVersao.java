package dalbetor.common;

import lib.VBIApplication;

/**
 * Classe que contem informacoes referente a versao do programa
 */
public final class DalbeTorVersao extends VBIApplication {

	// Define a timezone default para America/Recife
	static
	{
		// Takes effect only if the default time zone was not already read before this class was
		// first loaded.
		System.setProperty("user.timezone", "America/Recife");
	}

	public DalbeTorVersao(final String as_name) {
		this(as_name, "(TEF) Transferência Eletrônica de Fundos");
	}

	public DalbeTorVersao(final String as_name, final String as_title) {
		super("VSPague", "V$Pague", as_name, as_title, "4.3.9");
		
		io_version
			.AboutAdd("4.3.9"    , "23/05/2024") 
			;
	}
}
