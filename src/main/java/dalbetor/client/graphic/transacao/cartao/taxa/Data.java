package dalbetor.client.graphic.transacao.cartao.taxa;

/**
 * The "data" object of the fee service: the request's card, transaction and store (or the password of a
 * token request), and the answer's acquirer and fee.
 */
public class Data
{
	private Card		card;
	private Transaction	transaction;
	private Merchant	merchant;
	private String		password;
	private String		acquirer;
	/**
	 * No setter fills acquirer or fee here, so both getters return null until something else sets
	 * them.
	 */
	private Double		fee;

	void setCard(Card ao_card)
	{
		card = ao_card;
	}

	void setTransaction(Transaction ao_transaction)
	{
		transaction = ao_transaction;
	}

	void setMerchant(Merchant ao_merchant)
	{
		merchant = ao_merchant;
	}

	public void setPassword(String as_password)
	{
		password = as_password;
	}

	String getAcquirer()
	{
		return acquirer;
	}

	Double getFee()
	{
		return fee;
	}
}
