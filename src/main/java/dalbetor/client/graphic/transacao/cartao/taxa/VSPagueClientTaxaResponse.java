package dalbetor.client.graphic.transacao.cartao.taxa;

/**
 * The lowest-fee answer: the acquirer chosen and its fee.
 */
public class VSPagueClientTaxaResponse
{
	/**
	 * Filled by Gson from the reply's data member; null when the reply lacks it.
	 */
	private Data data;

	Data getData()
	{
		return data;
	}
}
