package dalbetor.client.graphic.transacao.cartao.taxa;

/**
 * The token service's answer: the token.
 */
public class VSPagueClientTokenCreateResponse
{
	/**
	 * Set only by deserialization, since no setter or constructor assigns it.
	 */
	private String data;

	public String getData()
	{
		return data;
	}
}
