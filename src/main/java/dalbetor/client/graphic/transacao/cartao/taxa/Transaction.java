package dalbetor.client.graphic.transacao.cartao.taxa;

/**
 * The transaction of a lowest-fee request: CREDIT or DEBIT, installments and amount.
 */
class Transaction
{
	private String	type;
	private int		installments;
	private int		amount;

	void setType(String as_type)
	{
		type = as_type;
	}

	void setInstallments(int an_installments)
	{
		// No range is checked here; zero or negative values are kept as given.
		installments = an_installments;
	}

	void setAmount(int an_amount)
	{
		amount = an_amount;
	}
}
