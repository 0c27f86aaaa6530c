package dalbetor.client.graphic.transacao.cartao.taxa;

/**
 * The expiry of the card of a lowest-fee request.
 */
class Expiration
{
	/**
	 * Plain ints default to 0 when a setter is not called.
	 */
	private int month;
	private int year;

	void setMonth(int an_month)
	{
		month = an_month;
	}

	void setYear(int an_year)
	{
		year = an_year;
	}
}
