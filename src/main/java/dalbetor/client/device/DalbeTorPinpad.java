package dalbetor.client.device;

import java.util.Properties;

import lib.device.pinpad.VeSPinpadCompartilhado;
import lib.type.VBIDatetime;
import lib.type.VeSException;
import lib.type.VeSString;

import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.client.util.BaixaTecnicaUtil;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;

/**
 * The client's pinpad: opens the device and keeps its technical record per terminal, reads the card
 * (number, entry, expiry, the network's EMV identification and the AID index; a chip's type from its
 * application) and talks to the holder.
 */
public class DalbeTorPinpad extends VeSPinpadCompartilhado
{
	/**
	 * Starts at the device's COLUNAS; DisplayFormatar centres each line in this width.
	 */
	public int							Visor_Colunas = COLUNAS;
	public String						is_cartao_numero;
	public String						is_cartao_entrada;
	public String						is_cartao_tipo;
	public VBIDatetime					id_cartao_validade;
	public Integer						in_cartao_rede_adquirente;
	public Integer						in_cartao_registro_indice;
	/** 9: contactless is off for the next read, the holder inserts the chip. */
	public int							in_cartao_contactless_situacao;
	private DalbeTorClientTransactionManager	io_transaction_manager;

	public DalbeTorPinpad(String as_arquivo_cartao)
	{
		super(as_arquivo_cartao);
	}

	/** Opens the device and saves its technical record for the terminal when it is new or changed. */
	public void PP_Open(DalbeTorClientTransactionManager ao_transaction_manager)
	{
		// PP_GetCard's chip lookup and AcquirerGet use this, so they need PP_Open first.
		io_transaction_manager = ao_transaction_manager;
		Abrir();
		String ls_estabelecimento = ao_transaction_manager.io_client.getEstabelecimento();
		String ls_loja = ao_transaction_manager.io_client.getLoja();
		String ls_terminal = ao_transaction_manager.io_client.getTerminal();
		BaixaTecnica lo_baixa_tecnica = new BaixaTecnica(NUMERO_SERIE, MODELO, VERSAO_SOFTWARE, VERSAO_FIRMWARE);
		// Creates the terminal's folder before the record is compared or saved.
		BaixaTecnicaUtil.createDir(ls_estabelecimento, ls_loja, ls_terminal);
		if (!lo_baixa_tecnica.equals(BaixaTecnicaUtil.get(ls_estabelecimento, ls_loja, ls_terminal)))
		{
			BaixaTecnicaUtil.save(ls_estabelecimento, ls_loja, ls_terminal, lo_baixa_tecnica);
		}
	}

	/** Reads the card; with contactless off, a contactless card is read by its chip. */
	public void PP_GetCard() throws VeSException
	{
		Properties lo_cartao = CartaoLer();
		is_cartao_numero = Valor(lo_cartao, "numero");
		// A card file with no entry counts as magnetic.
		is_cartao_entrada = Valor(lo_cartao, "entrada") == null ? "Magnético" : Valor(lo_cartao, "entrada");
		if (in_cartao_contactless_situacao == 9 && "Contactless".equals(is_cartao_entrada))
		{
			is_cartao_entrada = "Circuito Integrado";
		}
		// Reset after every read, so contactless stays off for one read only.
		in_cartao_contactless_situacao = 0;
		is_cartao_tipo = Valor(lo_cartao, "tipo");
		id_cartao_validade = Valor(lo_cartao, "validade") == null ? null : new VBIDatetime(Valor(lo_cartao, "validade"), "MM/yy");
		// A network or AID index that is not an integer throws NumberFormatException.
		in_cartao_rede_adquirente = Valor(lo_cartao, "rede") == null ? null : Integer.valueOf(Valor(lo_cartao, "rede"));
		in_cartao_registro_indice = Valor(lo_cartao, "aid") == null ? null : Integer.valueOf(Valor(lo_cartao, "aid"));
		// The lookup runs only when the file gave no type, the entry is not magnetic, and both
		// indexes are known.
		if (is_cartao_tipo == null && !"Magnético".equals(is_cartao_entrada) && in_cartao_rede_adquirente != null && in_cartao_registro_indice != null)
		{
			// a chip tells its type through its application: the chip entry of the network and AID index
			DalbeTorConfiguracaoPesquisar lo_datastore = io_transaction_manager.DatastoreGet();
			// The network's EMV index becomes an index into io_cfg_parametro; the AID index
			// becomes one into that entry's io_chip.
			int ln_rede = lo_datastore.EMVIndexToNet(in_cartao_rede_adquirente, in_cartao_registro_indice);
			is_cartao_tipo = lo_datastore.ConfiguracaoDataGet().io_cfg_parametro[ln_rede].io_valor_loja_rede.io_chip[lo_datastore.AIDIndexToArrayIndex(ln_rede, in_cartao_registro_indice)].is_tipo_cartao;
		}
	}

	/** A value of the card file; blank is none. */
	private static String Valor(Properties ao_cartao, String as_nome)
	{
		String ls_valor = ao_cartao.getProperty(as_nome);
		return ls_valor == null || ls_valor.isBlank() ? null : ls_valor.trim();
	}

	/** The name of the network the pinpad's EMV identification names, or null. */
	public String AcquirerGet(Integer an_rede, Integer an_aid)
	{
		if (an_rede == null || an_aid == null)
		{
			return null;
		}
		try
		{
			DalbeTorConfiguracaoData lo_configuracao = io_transaction_manager.DatastoreGet().ConfiguracaoDataGet();
			return lo_configuracao.io_cfg_parametro[io_transaction_manager.DatastoreGet().EMVIndexToNet(an_rede, an_aid)].io_valor_loja_rede.is_rede;
		}
		catch (VeSException ex)
		{
			// A failed lookup answers as if no network were named.
			return null;
		}
	}

	public boolean Connected()
	{
		return Aberto();
	}

	public void PP_Display(String as_texto)
	{
		Display(as_texto);
	}

	/** Each line centred in the display's columns. */
	public String DisplayFormatar(String as_texto)
	{
		StringBuilder lo_texto = new StringBuilder();
		for (String ls_linha : as_texto.split("\n"))
		{
			// Lines are joined with no separator, so each one fills its own row of Visor_Colunas
			// columns.
			lo_texto.append(VeSString.Align(ls_linha, Visor_Colunas, VeSString.CENTER));
		}
		return lo_texto.toString();
	}

	/** The holder answers on the pinpad; the operator's message goes to the log. */
	public boolean ConfirmMessageDisplay(String as_mensagem_operador, String as_mensagem_pinpad) throws VeSException
	{
		// Markup tags are stripped before the operator's message goes to the trace.
		lib.VBI.Trace(as_mensagem_operador.replaceAll("<[^>]*>", "").trim());
		return Confirmar(as_mensagem_pinpad);
	}

	public boolean CartaoRemoverVerificar()
	{
		// True while the card is still inserted.
		return CartaoInserido();
	}

	public void PP_RemoveCard()
	{
		CartaoRemover();
	}
}
