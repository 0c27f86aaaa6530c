package dalbetor.structure;

import java.io.Serializable;

import lib.type.VeSInteger;

/**
 * A network of the store: its name and version, the card entries it takes, the card-number prefixes it
 * accepts, its AIDs on the pinpad and its settings.
 */
public class DalbeTorValorLojaRedeConfiguracao implements Serializable
{
	public String		is_rede;
	public String		is_rede_versao;
	public String[]		io_entrada_tipo;
	/**
	 * Null accepts every card number; an empty array accepts none (see CartaoAceitar).
	 */
	public String[]		io_cartao_faixa;
	public Chip[]		io_chip;
	public Configuracao	io_configuracao;

	/** An AID of the network, by its index in the pinpad's table. */
	public static class Chip implements Serializable
	{
		/**
		 * Matched with the pinpad's AID index by AIDIndexToArrayIndex; null never matches.
		 */
		public Integer	in_aid_index;
		public String	is_application_identifier;
		public String	is_tipo_cartao;
		public Boolean	ib_contactless;
	}

	/** The network's EMV identification on the pinpad, its reply timeout (seconds) and Mastercard debit. */
	public static class Configuracao implements Serializable
	{
		/**
		 * Matched by EMVIndexToNet; null never matches.
		 */
		public Integer		in_emv_identificacao;
		public VeSInteger	in_timeout;
		public Boolean		ib_debito_mastercard;
	}
}
