package dalbetor.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * The terminal's configuration as the server sends it at activation and the client keeps on disk; a
 * partial configuration (layout 1) carries only the sections that changed.
 */
public class DalbeTorConfiguracaoData implements Serializable
{
	public String					is_cfg_estabelecimento;
	public Loja						io_cfg_loja;
	public Terminal					io_cfg_terminal;
	/**
	 * Searched in order by DalbeTorConfiguracaoPesquisar; the first element is the network used
	 * when the transaction names none.
	 */
	public DalbeTorConfiguracaoParametro[]	io_cfg_parametro;
	public Integer					in_bits_index;
	public Integer					in_parametros_index;
	public String					is_inactive_acquirer;
	public String					is_cfg_comunicacao;
	public ArrayList<String>		io_lst_device;
	public HashSet<String>			io_hs_terminais;
	/**
	 * A null flag counts as disabled in MelhorTaxaHabilitar.
	 */
	public Boolean					ib_rede_menor_taxa;
	public VSPagueCartaoBandeiraAid[]	io_cfg_application_identifier;
	public HashMap<String, String>	io_cfg_conciliacao;
	private int						in_layout;
	private Map<String, String>		io_parameter_table;

	public int getLayout()
	{
		return in_layout;
	}

	public void setLayout(int an_layout)
	{
		in_layout = an_layout;
	}

	public Map<String, String> getParameterTable()
	{
		return io_parameter_table;
	}

	/**
	 * Keeps the caller's map itself, so later changes to that map show here.
	 */
	public void setParameterTable(Map<String, String> ao_parameter_table)
	{
		io_parameter_table = ao_parameter_table;
	}

	/** The store. */
	public static class Loja implements Serializable
	{
		public String	is_cnpj_cpf;
		public Integer	in_mcc;

		public String getCnpjCpf()
		{
			return is_cnpj_cpf;
		}

		public Integer getMcc()
		{
			return in_mcc;
		}
	}

	/** The terminal and the version of its parameters. */
	public static class Terminal implements Serializable
	{
		public String	is_estabelecimento;
		public String	is_loja;
		public String	is_terminal;
		public String	is_parametros_versao;

		/** The terminal's identity as the communication settings name it. */
		public String XmlComunicacaoGet()
		{
			// Values go in as they are; a null field is written as the text null.
			return "<terminal estabelecimento=\"" + is_estabelecimento + "\" loja=\"" + is_loja + "\" terminal=\"" + is_terminal + "\" versao=\"" + is_parametros_versao + "\"/>";
		}
	}
}
