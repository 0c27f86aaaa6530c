package dalbetor.structure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.exception.DalbeTorProcessamentoException;

/**
 * Look-ups over the configuration the server link holds (networks, AIDs, entry types, card numbers),
 * read anew at each call so an activation's changes are seen at once.
 */
public class DalbeTorConfiguracaoPesquisar
{
	private final DalbeTorClientTransactionManager io_transaction_manager;

	public DalbeTorConfiguracaoPesquisar(DalbeTorClientTransactionManager ao_transaction_manager)
	{
		io_transaction_manager = ao_transaction_manager;
	}

	public DalbeTorConfiguracaoData ConfiguracaoDataGet()
	{
		// Read on each call rather than cached, so a new activation's configuration is used by the
		// next call.
		return io_transaction_manager.io_client_to_server.ConfiguracaoDataGet();
	}

	public String ParametroVersionGet()
	{
		// Null when there is no configuration or no terminal section yet.
		return ConfiguracaoDataGet() == null || ConfiguracaoDataGet().io_cfg_terminal == null ? null : ConfiguracaoDataGet().io_cfg_terminal.is_parametros_versao;
	}

	public boolean MelhorTaxaHabilitar()
	{
		// Needs a configuration; a null flag counts as disabled.
		return Boolean.TRUE.equals(ConfiguracaoDataGet().ib_rede_menor_taxa);
	}

	/** The index of the network the pinpad names by its EMV identification. */
	public int EMVIndexToNet(int an_emv_identificacao, int an_aid_index) throws DalbeTorConfiguracaoPesquisarException
	{
		DalbeTorConfiguracaoParametro[] lo_redes = ConfiguracaoDataGet().io_cfg_parametro;
		// The first network with that EMV identification wins; its index is what
		// AIDIndexToArrayIndex takes.
		for (int ln_1 = 0; ln_1 < lo_redes.length; ln_1++)
		{
			// Boxing the argument makes a null identification simply not match instead of
			// throwing.
			if (Integer.valueOf(an_emv_identificacao).equals(lo_redes[ln_1].io_valor_loja_rede.io_configuracao.in_emv_identificacao))
			{
				return ln_1;
			}
		}
		// The AID index appears only in the message, to name the card that failed.
		throw new DalbeTorConfiguracaoPesquisarException("Rede EMV " + an_emv_identificacao + " (AID " + an_aid_index + ") não configurada");
	}

	/** The position, among the network's AIDs, of the pinpad's AID index. */
	public int AIDIndexToArrayIndex(int an_rede_index, int an_aid_index) throws DalbeTorConfiguracaoPesquisarException
	{
		// an_rede_index must be a position from EMVIndexToNet; one out of range throws
		// ArrayIndexOutOfBoundsException.
		DalbeTorValorLojaRedeConfiguracao.Chip[] lo_chip = ConfiguracaoDataGet().io_cfg_parametro[an_rede_index].io_valor_loja_rede.io_chip;
		for (int ln_1 = 0; ln_1 < lo_chip.length; ln_1++)
		{
			if (Integer.valueOf(an_aid_index).equals(lo_chip[ln_1].in_aid_index))
			{
				return ln_1;
			}
		}
		throw new DalbeTorConfiguracaoPesquisarException("AID " + an_aid_index + " não configurada na rede " + an_rede_index);
	}

	public Set<String> CartaoEntradaTipoDisponivel(String as_rede, String as_versao)
	{
		for (DalbeTorConfiguracaoParametro lo_rede : ConfiguracaoDataGet().io_cfg_parametro)
		{
			// A null version matches any version of the network; the first match wins.
			if (lo_rede.io_valor_loja_rede.is_rede.equals(as_rede) && (as_versao == null || as_versao.equals(lo_rede.io_valor_loja_rede.is_rede_versao)))
			{
				// A new set on each call, so the caller may change it.
				return new HashSet<>(Arrays.asList(lo_rede.io_valor_loja_rede.io_entrada_tipo));
			}
		}
		// An unknown network gives an empty set, not null.
		return new HashSet<>();
	}

	/**
	 * Refuses a card number that no accepted prefix of the transaction's network (ab_rede_transacao) or of
	 * any network starts; a network without prefixes takes every card.
	 */
	public void CartaoNumeroFiltrar(String as_cartao_numero, boolean ab_rede_transacao) throws DalbeTorConfiguracaoPesquisarException
	{
		// With no current transaction this is null, and with ab_rede_transacao no network then
		// matches, so the card is refused.
		String ls_rede = io_transaction_manager.TransactionGet() == null ? null : io_transaction_manager.TransactionGet().is_rede;
		for (DalbeTorConfiguracaoParametro lo_rede : ConfiguracaoDataGet().io_cfg_parametro)
		{
			if (ab_rede_transacao && !lo_rede.io_valor_loja_rede.is_rede.equals(ls_rede))
			{
				continue;
			}
			// One accepting network is enough.
			if (CartaoAceitar(lo_rede.io_valor_loja_rede, as_cartao_numero))
			{
				return;
			}
		}
		// Also reached when the configuration has no networks.
		throw new DalbeTorConfiguracaoPesquisarException("Cartão não aceito" + (ab_rede_transacao ? " pela rede " + ls_rede : ""));
	}

	/** Whether one of the network's prefixes starts the card number; a network without prefixes takes every card. */
	public static boolean CartaoAceitar(DalbeTorValorLojaRedeConfiguracao ao_rede, String as_cartao_numero)
	{
		// A null prefix list accepts any number, even null; an empty list accepts none. Prefix "4"
		// accepts "4111...".
		return ao_rede.io_cartao_faixa == null || as_cartao_numero != null && Arrays.stream(ao_rede.io_cartao_faixa).anyMatch(as_cartao_numero::startsWith);
	}

	/** The networks, in capitals, enabled for Mastercard debit. */
	public List<String> DebitMastercardHabilitar()
	{
		List<String> lo_redes = new ArrayList<>();
		for (DalbeTorConfiguracaoParametro lo_rede : ConfiguracaoDataGet().io_cfg_parametro)
		{
			if (Boolean.TRUE.equals(lo_rede.io_valor_loja_rede.io_configuracao.ib_debito_mastercard))
			{
				// Upper-cased so names compare without regard to case.
				lo_redes.add(lo_rede.io_valor_loja_rede.is_rede.toUpperCase());
			}
		}
		return lo_redes;
	}

	/** The networks that have the AID. */
	public List<String> listarRedesPorAid(String as_aid)
	{
		List<String> lo_redes = new ArrayList<>();
		for (DalbeTorConfiguracaoParametro lo_rede : ConfiguracaoDataGet().io_cfg_parametro)
		{
			for (DalbeTorValorLojaRedeConfiguracao.Chip lo_chip : lo_rede.io_valor_loja_rede.io_chip)
			{
				// AIDs compare ignoring case; a network is listed once even if several of its AIDs
				// match.
				if (lo_chip.is_application_identifier.equalsIgnoreCase(as_aid) && !lo_redes.contains(lo_rede.io_valor_loja_rede.is_rede))
				{
					lo_redes.add(lo_rede.io_valor_loja_rede.is_rede);
				}
			}
		}
		return lo_redes;
	}

	/** The network of the current transaction, or the first one when it has none. */
	public DalbeTorValorLojaRedeConfiguracao ValorLojaRedeConfiguracaoGet()
	{
		DalbeTorConfiguracaoParametro[] lo_redes = ConfiguracaoDataGet().io_cfg_parametro;
		String ls_rede = io_transaction_manager.TransactionGet() == null ? null : io_transaction_manager.TransactionGet().is_rede;
		for (DalbeTorConfiguracaoParametro lo_rede : lo_redes)
		{
			// With no current transaction no name matches, so the first network is returned.
			if (lo_rede.io_valor_loja_rede.is_rede.equals(ls_rede))
			{
				return lo_rede.io_valor_loja_rede;
			}
		}
		// An empty network array throws ArrayIndexOutOfBoundsException here.
		return lo_redes[0].io_valor_loja_rede;
	}

	public static class DalbeTorConfiguracaoPesquisarException extends DalbeTorProcessamentoException
	{
		public DalbeTorConfiguracaoPesquisarException(String as_message)
		{
			super(as_message);
		}
	}
}
