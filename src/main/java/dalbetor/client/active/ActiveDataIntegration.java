/*
 * Immutable outcome of the activation dialog, built once and read through its getters, which
 * return exactly what the constructor was given.
 */
package dalbetor.client.active;

/**
 * The outcome of the activation dialog: the terminal assigned, the message, and whether it succeeded.
 */
public class ActiveDataIntegration
{
	private final String	is_estabelecimento;
	private final String	is_loja;
	private final String	is_terminal;
	private final String	is_mensagem;
	private final boolean	ib_sucesso;

	/**
	 * Only the merchant, store, terminal, message and success flag are kept. The identifier,
	 * processing mode and activation-required arguments are taken but not stored.
	 */
	public ActiveDataIntegration(String as_identificador, String as_estabelecimento, String as_loja, String as_terminal, String as_modo_processamento, boolean ab_ativacao_requerida, String as_mensagem, boolean ab_sucesso)
	{
		is_estabelecimento = as_estabelecimento;
		is_loja = as_loja;
		is_terminal = as_terminal;
		is_mensagem = as_mensagem;
		ib_sucesso = ab_sucesso;
	}

	public String getEstabelecimento()
	{
		return is_estabelecimento;
	}

	public String getLoja()
	{
		return is_loja;
	}

	public String getTerminal()
	{
		return is_terminal;
	}

	public String getMensagem()
	{
		return is_mensagem;
	}

	public boolean isSucesso()
	{
		return ib_sucesso;
	}
}
