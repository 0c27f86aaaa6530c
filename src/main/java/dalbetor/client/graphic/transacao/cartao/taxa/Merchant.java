package dalbetor.client.graphic.transacao.cartao.taxa;

/**
 * The store of a lowest-fee request and the acquirers it may use.
 */
class Merchant
{
	/**
	 * Set through package-level setters only; every field may stay at its default (0 or null).
	 */
	private int			mcc;
	private String		cnpj;
	private String		cpf;
	private String[]	acquirers;

	void setMCC(int an_mcc)
	{
		mcc = an_mcc;
	}

	void setCNPJ(String as_cnpj)
	{
		cnpj = as_cnpj;
	}

	void setCPF(String as_cpf)
	{
		cpf = as_cpf;
	}

	void setAcquirers(String[] aa_acquirers)
	{
		// Keeps the caller's array itself, not a copy, so later changes to it show here.
		acquirers = aa_acquirers;
	}
}
