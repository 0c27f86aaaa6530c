/*
 * TransacaoExecutar runs one request of the commercial application. It takes the type from the
 * request's first element, keeps the request, a new UUID and a new transaction for the windows to
 * read, and opens the matching window. It then copies the outcome into the request's reply tags
 * and fails when the transaction recorded a problem. Start reads the store's configuration, so
 * that configuration must exist when it runs, then fetches the remote configuration and sets the
 * fee-service credentials.
 */
package dalbetor.client.interaction;

import java.util.UUID;

import lib.VBIMain;
import lib.type.VBIDatetime;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.configuration.ConfigurationInstance;
import dalbetor.client.configuration.ConfigurationManager;
import dalbetor.client.configuration.remote.model.GetConfigurationRequest;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.client.graphic.transacao.administracao.DalbeTorBotaoAdministracaoExtratoTransacaoProcessar;
import dalbetor.client.graphic.transacao.administracao.DalbeTorCampoAdministracaoExtratoData;
import dalbetor.client.graphic.transacao.administracao.DalbeTorWindowAdministracaoCartaoResgatar;
import dalbetor.client.graphic.transacao.cartao.DalbeTorWindowContaCartaoProcessar;
import dalbetor.client.graphic.transacao.cartao.DalbeTorWindowTransacaoCartaoProcessar;
import dalbetor.client.graphic.transacao.cartao.VSPagueCampoRoteamento;
import dalbetor.client.graphic.transacao.digital.VSPagueWindowDigitalProcessar;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

/**
 * Runs the transactions of the commercial application: opens the window of each one over a new
 * transaction and answers with its result. Holds the server link, the configuration look-ups and the
 * remote configuration.
 */
public class DalbeTorClientTransactionManager
{
	/**
	 * Public: DalbeTorClientToServer reaches the client through it to set the identity and build
	 * the configuration file name.
	 */
	public DalbeTorClient						io_client;
	public final DalbeTorClientToServer			io_client_to_server = new DalbeTorClientToServer();
	public final DalbeTorConfiguracaoPesquisar	io_datastore = new DalbeTorConfiguracaoPesquisar(this);
	public ConfigurationInstance				configurationInstance;
	public DalbeTorWindowTransacaoProcessar		io_wn_processar;
	/**
	 * Volatile, so a transaction set by one thread is seen by others reading TransactionGet.
	 */
	private volatile DalbeTorTransacao			io_transacao;
	private DalbeTorClientToAutomation			io_automacao;
	private String								is_transaction_id;
	/**
	 * Set only when Start finishes, so a failed remote load leaves it false.
	 */
	private boolean								ib_started;

	public DalbeTorClientTransactionManager(DalbeTorClient ao_client)
	{
		io_client = ao_client;
	}

	/** Fetches the terminal's remote configuration and applies the fee-service settings to it. */
	public void Start() throws DalbeTorClientException
	{
		// Establishment and store are joined with a dot, so establishment 10 and store 2 give
		// 10.2; with no store configuration the CNPJ/CPF is sent as null.
		configurationInstance = ConfigurationManager.Load(io_client_to_server, GetConfigurationRequest.with(
			DatastoreGet().ConfiguracaoDataGet().io_cfg_loja == null ? null : DatastoreGet().ConfiguracaoDataGet().io_cfg_loja.getCnpjCpf(),
			io_client.getEstabelecimento() + "." + io_client.getLoja(),
			io_client.getTerminal(),
			"PDV",
			VBIMain.ApplicationVersionGet().toString(),
			DatastoreGet().ParametroVersionGet(),
			new VBIDatetime().toString()));
		// The fee settings apply only when the authentication URL is set; the other keys are
		// passed even when absent.
		if (DalbeTorClient.ConfiguracaoGet("taxa.url.autenticacao") != null)
		{
			VSPagueCampoRoteamento.UrlNataxaSet(DalbeTorClient.ConfiguracaoGet("taxa.usuario"), DalbeTorClient.ConfiguracaoGet("taxa.senha"),
				DalbeTorClient.ConfiguracaoGet("taxa.url"), DalbeTorClient.ConfiguracaoGet("taxa.url.autenticacao"), DalbeTorClient.ConfiguracaoGet("taxa.ambiente"));
		}
		ib_started = true;
	}

	public boolean isStarted()
	{
		return ib_started;
	}

	public DalbeTorConfiguracaoPesquisar DatastoreGet()
	{
		return io_datastore;
	}

	/** The windows run without a screen. */
	public boolean isTefOculto()
	{
		return !DalbeTorClient.VISIBLE;
	}

	public DalbeTorTransacao TransactionGet()
	{
		return io_transacao;
	}

	public void TransactionSet(DalbeTorTransacao ao_transacao)
	{
		io_transacao = ao_transacao;
	}

	/** The request of the commercial application being executed. */
	public DalbeTorClientToAutomation AutomacaoGet()
	{
		return io_automacao;
	}

	public Object getTransactionId()
	{
		return is_transaction_id;
	}

	/**
	 * Runs the transaction the request names in its window and puts the result in the request; a
	 * transaction that ended with a problem fails with it.
	 */
	public void TransacaoExecutar(DalbeTorClientToAutomation ao_automation) throws DalbeTorClientException
	{
		// A null or empty type list gives null, which String.valueOf turns into the text null; no
		// case matches it, and the default fails with code 0.
		String ls_tipo = ao_automation.transacao == null || ao_automation.transacao.length == 0 ? null : ao_automation.transacao[0];
		io_automacao = ao_automation;
		is_transaction_id = UUID.randomUUID().toString();
		// Request and transaction are set before any window is built, since
		// VSPagueCodigoBarraMostrar reads the transaction through TransactionGet.
		io_transacao = new DalbeTorTransacao();
		io_transacao.is_tipo = ls_tipo;
		try
		{
			switch (String.valueOf(ls_tipo))
			{
				case "Cartao Vender":
					io_wn_processar = new DalbeTorWindowTransacaoCartaoProcessar("Venda com cartão", this);
					break;
				case "Conta Pagar":
					io_wn_processar = new DalbeTorWindowContaCartaoProcessar(this);
					break;
				case "Administracao Extrato":
					io_wn_processar = new DalbeTorWindowTransacaoProcessar("Extrato", 600, 50, 180, 10, this, null, new DalbeTorTransacaoComponenteManipular[] {
						new DalbeTorCampoAdministracaoExtratoData(), new DalbeTorBotaoAdministracaoExtratoTransacaoProcessar() });
					break;
				case "Cartao Resgatar":
					io_wn_processar = new DalbeTorWindowAdministracaoCartaoResgatar(this);
					break;
				case "Digital Pagar":
					io_wn_processar = new VSPagueWindowDigitalProcessar(this);
					break;
				default:
					throw new DalbeTorClientException("Transação desconhecida: " + ls_tipo, 0);
			}
			io_wn_processar.Processar();
		}
		catch (DalbeTorClientException ex)
		{
			throw ex;
		}
		catch (Exception ex)
		{
			io_transacao.io_problem = ex;
		}
		RespostaPreencher(ao_automation, io_transacao);
		if (io_transacao.io_problem != null)
		{
			io_client.new V$PagueClientWindowException(io_transacao.io_problem);
			// The thrown exception carries the problem's code only when the problem is a
			// DalbeTorClientException, else 0.
			throw new DalbeTorClientException(io_transacao.io_problem);
		}
	}

	/** Puts the transaction's result in the message's tags. */
	public void RespostaPreencher(DalbeTorClientToAutomation ao_automation, DalbeTorTransacao ao_transacao)
	{
		ao_automation.transacao_resposta = ao_transacao.is_resposta;
		ao_automation.transacao_nsu = ao_transacao.in_nsu;
		ao_automation.transacao_autorizacao = ao_transacao.is_autorizacao;
		ao_automation.transacao_rede = ao_transacao.is_rede;
		ao_automation.transacao_comprovante_1via = ao_transacao.is_comprovante_1via;
		// Without a screen reply, the request's mensagem keeps whatever it held.
		if (ao_transacao.is_resposta_video != null)
		{
			ao_automation.mensagem = new String[] { ao_transacao.is_resposta_video };
		}
	}
}
