/*
 * Filled only through package-private setters by code of its own package; it exposes no getters,
 * and any field left unset stays null.
 */
package dalbetor.client.graphic.transacao.cartao.taxa;

/**
 * The card of a lowest-fee request.
 */
class Card
{
	private String		brand;
	private String		iin;
	private Character	entryType;
	private Expiration	expiration;

	void setBrand(String as_brand)
	{
		brand = as_brand;
	}

	void setIIN(String as_iin)
	{
		iin = as_iin;
	}

	void setEntryType(Character ac_entry_type)
	{
		entryType = ac_entry_type;
	}

	void setExpiration(Expiration ao_expiration)
	{
		expiration = ao_expiration;
	}
}
