/*
 * Window for paying bills with a card, built on the generic transaction-processing window with a
 * fixed component list: card number, the routing component, product and payment lists, card
 * validity and security code, bill fields, and the card process button. Every bill field is bound
 * to the transaction's last bill. The barcode field is built first, so when it adds a bill, that
 * new bill is the last one the later fields receive. In a hidden client the window registers
 * itself on the manager as the processing window. Initialization makes sure the managed
 * transaction and the optional parameters have a card part before the base runs.
 */
package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoPagamento;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoProduto;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueBotaoProdutoInformacaoAdicional;
import dalbetor.client.graphic.transacao.conta.VSPagueCampoContaValorTotal;
import dalbetor.client.graphic.transacao.conta.DalbeTorCampoContaCodigoBarra;
import dalbetor.client.graphic.transacao.conta.DalbeTorCampoContaValor;
import dalbetor.client.graphic.transacao.conta.DalbeTorCampoContaVencimento;
import dalbetor.client.graphic.transacao.conta.DalbeTorListaContaPagamentoTipo;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

public final class DalbeTorWindowContaCartaoProcessar extends DalbeTorWindowTransacaoProcessar
{
	public DalbeTorWindowContaCartaoProcessar(DalbeTorClientTransactionManager ao_transaction_manager) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{
		// Single-bill mode with no parameters: an existing last bill is reused, and one is added
		// only when the transaction has none.
		this(ao_transaction_manager, null, false);
	}

	public DalbeTorWindowContaCartaoProcessar(DalbeTorClientTransactionManager ao_transaction_manager, DalbeTorTransacao ao_transaction, boolean ab_multiplas_conta) throws DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException
	{
		// Array elements are evaluated left to right, so any TransacaoContaAdd in the barcode
		// argument runs before the later TransacaoContaUltimoGet calls. For example, with
		// ab_multiplas_conta true and one bill already present, a second bill is added, and value,
		// total, due date and payment type all bind to that second bill. The manager must already
		// hold a transaction here.
		super
		(
			"Pagamento de contas",
			600,
			50,
			180,
			10,
			ao_transaction_manager,
			ao_transaction,
			new DalbeTorTransacaoComponenteManipular[] {
				new VSPagueCampoCartaoNumero(), VSPagueCampoRoteamento.getComponente(),
				new DalbeTorListaTransacaoProduto(),
				new DalbeTorListaTransacaoPagamento(),
				new DalbeTorCampoCartaoValidade(),
				new DalbeTorCampoCartaoCodigoSeguranca(),

				//Com múltiplas contas sempre adiciona uma nova conta em vez de reutilizar a última
				new DalbeTorCampoContaCodigoBarra(!ab_multiplas_conta && ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet() != null ? ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet() : ao_transaction_manager.TransactionGet().TransacaoContaAdd()),
				new DalbeTorCampoContaValor(ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),
				new VSPagueCampoContaValorTotal(ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),
				new DalbeTorCampoContaVencimento(ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),

				new DalbeTorListaContaPagamentoTipo(ao_transaction_manager.TransactionGet().TransacaoContaUltimoGet()),
				new VSPagueBotaoProdutoInformacaoAdicional(),
				new DalbeTorBotaoCartaoProcessar()
			}
		);

		if(!DalbeTorClient.VISIBLE)
		{
			io_transaction_manager.io_wn_processar = this;
		}
	}

	@Override
	protected void Inicializar(DalbeTorTransacaoComponenteManipular[] ao_lista_componentes) throws IllegalStateException
	{
		DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();

		// The card part is created only when missing, so card data already on the transaction is
		// kept.
		if(lo_transaction != null && lo_transaction.TransacaoCartaoGet() == null)
		{
			lo_transaction.TransacaoCartaoInstanciar();
		}

		// Parameters are optional: the one-argument constructor passes null as the transaction.
		if(io_parameters != null && io_parameters.TransacaoCartaoGet() == null)
		{
			io_parameters.TransacaoCartaoInstanciar();
		}

		// Called last so the base initialization finds the card parts in place.
		super.Inicializar(ao_lista_componentes);
	}
}
