package dalbetor.client.graphic.transacao.cartao.taxa;

/**
 * A request to the fee service.
 */
public class VSPagueClientTaxaRequest
{
	/**
	 * Gson writes this field by name, and a null data is left out of the JSON.
	 */
	private Data data;

	public void setData(Data ao_data)
	{
		data = ao_data;
	}
}
