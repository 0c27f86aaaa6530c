package dalbetor.structure;

import java.io.Serializable;

/**
 * An AID of the AID table: the card brand and card type it stands for.
 */
public class VSPagueCartaoBandeiraAid implements Serializable
{
	/**
	 * Entries of this class fill the configuration's io_cfg_application_identifier.
	 */
	public String is_application_identifier;
	public String is_bandeira;
	public String is_tipo_cartao;

	public String ApplicationIdentifierGet()
	{
		return is_application_identifier;
	}

	public String BandeiraGet()
	{
		return is_bandeira;
	}

	public String TipoCartaoGet()
	{
		return is_tipo_cartao;
	}
}
