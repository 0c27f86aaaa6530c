/*
 * Maps fixed codes to texts. MessageGet(code) wraps one, using Mensagem and the code as text for
 * an unknown code, and toString fills the numbered placeholders in order.
 */
package dalbetor.common.type;

import java.util.Map;

/**
 * Numbered message of the client; {0}, {1}... in the text take the arguments of toString.
 */
public final class DalbeTorMessageOld
{
	private static final Map<Integer, String> MESSAGES = Map.ofEntries(
		Map.entry(116, "Não foi possível conectar ao servidor"),
		Map.entry(117, "Identificação incompleta do computador ou do terminal"),
		Map.entry(118, "A rede {0} não tem a aplicação {1} do cartão"),
		Map.entry(124, "Execute o serviço iniciar antes"),
		Map.entry(125, "Operação cancelada pela automação"),
		Map.entry(126, "Terminal {0} diferente do identificado pelo servidor"),
		Map.entry(134, "Adquirente {0} não configurada no terminal"),
		Map.entry(136, "Cartão não aceito pela rede"),
		Map.entry(140, "MCC da loja não configurado"),
		Map.entry(141, "Tipo do cartão não informado"),
		Map.entry(156, "Nenhuma rede habilitada para débito Mastercard"),
		Map.entry(30001, "Tempo esgotado aguardando a resposta do servidor"),
		Map.entry(30007, "Conexão com o servidor encerrada"));

	private final int in_code;
	private final String is_text;

	private DalbeTorMessageOld(int an_code, String as_text)
	{
		in_code = an_code;
		is_text = as_text;
	}

	public static DalbeTorMessageOld MessageGet(int an_code)
	{
		// Code 999, for example, gives the text Mensagem 999.
		return new DalbeTorMessageOld(an_code, MESSAGES.getOrDefault(an_code, "Mensagem " + an_code));
	}

	public int CodeGet()
	{
		return in_code;
	}

	/** The text with its arguments left empty. */
	public String MessageGet()
	{
		// Code 118, for example, becomes A rede não tem a aplicação do cartão, with the doubled
		// spaces collapsed.
		return toString(new Object[0]);
	}

	public String toString(Object... ao_arguments)
	{
		String ls_text = is_text;
		// Stops at the first missing index, so a text with {1} but no {0} keeps {1}; extra
		// arguments are ignored, and a null one becomes the word null.
		for (int ln_1 = 0; ls_text.contains("{" + ln_1 + "}"); ln_1++)
		{
			ls_text = ls_text.replace("{" + ln_1 + "}", ln_1 < ao_arguments.length ? String.valueOf(ao_arguments[ln_1]) : "");
		}
		// Collapses any run of spaces that an empty argument leaves.
		return ls_text.replaceAll(" {2,}", " ");
	}

	@Override
	public String toString()
	{
		return MessageGet();
	}
}
