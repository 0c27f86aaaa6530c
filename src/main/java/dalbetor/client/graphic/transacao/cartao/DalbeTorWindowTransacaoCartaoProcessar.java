/*
 * Generic card transaction window that passes a title, fixed layout numbers and a component list
 * to the transaction-processing window. Callers either supply their own components or get the
 * default list from ComponentesGet. That list is a fresh array of network, card, address, product,
 * credit, private label, original-date, fiscal and extra components, ending with the process
 * button. Initialization creates missing card parts in the managed transaction and in the optional
 * parameters. It registers the window as the manager's processing window when the client is hidden
 * or isTefOculto is true, then runs the base initialization.
 */
package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.VSPagueCampoTransacaoPrimeiraParcelaDias;
import dalbetor.client.graphic.transacao.DalbeTorBotaoJanelaTicketAbrir;
import dalbetor.client.graphic.transacao.DalbeTorCampoDataTransacaoOriginal;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoAutorizacao;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoCPF;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoDocumentoFiscal;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoDocumentoNumero;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoApto;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoBairro;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoBloco;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoCEP;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoComplemento;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoCompleto;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoEnderecoNumero;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoParcelas;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoPredatadoData;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoPrimeiraParcelaData;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoPrimeiraParcelaValor;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoSaqueValor;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoTaxaEmbarqueValor;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoTaxaServicoValor;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoValor;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoValorEntrada;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoFinanciado;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoGarantia;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoPagamento;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoPrimeiraParcela;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoProduto;
import dalbetor.client.graphic.transacao.DalbeTorListaTransacaoRede;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueBotaoProdutoInformacaoAdicional;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueCampoProdutoQuantidade;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueCampoProdutoTransacaoValorTotal;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueCampoProdutoValorPercentualImposto;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueCampoProdutoValorTotal;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueCampoProdutoValorUnitario;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueListaOutroProduto;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueListaProdutoAtividade;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueListaProdutoPrincipal;
import dalbetor.client.graphic.transacao.cartao.produto.VSPagueListaProdutoSecundario;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorTransacao;

public class DalbeTorWindowTransacaoCartaoProcessar extends DalbeTorWindowTransacaoProcessar
{
	public DalbeTorWindowTransacaoCartaoProcessar
	(
		String as_title,
		DalbeTorTransacaoComponenteManipular[] ao_component,
		DalbeTorClientTransactionManager ao_transaction_manager,
		DalbeTorTransacao ao_parameters
	)
	{
		// The layout values 600, 50, 180 and 10 match those used by the bill-payment card window.
		super(as_title, 600, 50, 180, 10, ao_transaction_manager, ao_parameters, ao_component);
	}

	/**
	 * Passes null parameters, so Inicializar creates a card part only for the managed transaction.
	 */
	public DalbeTorWindowTransacaoCartaoProcessar(String as_title, DalbeTorClientTransactionManager ao_transaction_manager)
	{
		this(as_title, ao_transaction_manager, null);
	}

	public DalbeTorWindowTransacaoCartaoProcessar
	(
		String as_title,
		DalbeTorClientTransactionManager ao_transaction_manager,
		DalbeTorTransacao ao_parameters
	)
	{
		// ComponentesGet is static, so it can be called inside the explicit constructor call
		// before the instance exists. Each window therefore gets its own new component instances.
		this
		(
			as_title,
			ComponentesGet(),
			ao_transaction_manager,
			ao_parameters
		);
	}

	/**
	 * Order in the array matters, as its own comments state: the product button comes after the
	 * product fields, original date and authorization come after the financing and fee fields, and
	 * the process button is last. Keep those rules when inserting components. Each call builds new
	 * instances. The routing entry is also newly built, but its type is chosen by the configured
	 * Nataxa version.
	 */
	protected static final DalbeTorTransacaoComponenteManipular[] ComponentesGet()
	{
		return new DalbeTorTransacaoComponenteManipular[]
		{
			new DalbeTorListaTransacaoRede(),
			new VSPagueCampoCartaoNumero(),
			VSPagueCampoRoteamento.getComponente(),
			new DalbeTorListaTransacaoProduto(),
			new DalbeTorCampoTransacaoCartaoVia(),
			new DalbeTorCampoTransacaoCartaoTitularidade(),
			new DalbeTorCampoCartaoValidade(),
			new DalbeTorCampoCartaoCodigoSeguranca(),
			new DalbeTorCampoTransacaoEnderecoCompleto(),
			new DalbeTorCampoTransacaoEnderecoNumero(),
			new DalbeTorCampoTransacaoEnderecoComplemento(),
			new DalbeTorCampoTransacaoEnderecoApto(),
			new DalbeTorCampoTransacaoEnderecoBloco(),
			new DalbeTorCampoTransacaoEnderecoCEP(),
			new DalbeTorCampoTransacaoEnderecoBairro(),
			new DalbeTorCampoTransacaoCPF(),

			//Produtos
			new DalbeTorCampoTransacaoValor(),
			new VSPagueListaProdutoAtividade(),
			new VSPagueListaProdutoPrincipal(),
			new VSPagueListaProdutoSecundario(),

			new VSPagueCampoProdutoQuantidade(),
			new VSPagueCampoProdutoValorUnitario(),
			new VSPagueCampoProdutoValorPercentualImposto(),
			new VSPagueCampoProdutoValorTotal(),
			new VSPagueListaOutroProduto(),
			new VSPagueCampoProdutoTransacaoValorTotal(),

			//Botão de produto precisa vir depois dos campos de produtos para interceptar os valores nas validações
			new VSPagueBotaoProdutoInformacaoAdicional(),

			//Cartão / Crédito
			new DalbeTorListaTransacaoPagamento(),
			new DalbeTorListaTransacaoFinanciado(),
			new DalbeTorCampoTransacaoParcelas(),
			new VSPagueClientTransacaoCartaoConsultaCrediario(),
			new VSPagueClientTransacaoCartaoConsultaCrediarioParcelas(),

			new DalbeTorCampoTransacaoTaxaEmbarqueValor(),
			new DalbeTorCampoTransacaoTaxaServicoValor(),

			new DalbeTorCampoTransacaoValorEntrada(),
			new DalbeTorCampoTransacaoPrimeiraParcelaValor(),
			new DalbeTorCampoTransacaoPrimeiraParcelaData(),
			new VSPagueCampoTransacaoPrimeiraParcelaDias(),
			new DalbeTorListaTransacaoPrimeiraParcela(),

			new DalbeTorCampoTransacaoPredatadoData(),

			new DalbeTorListaTransacaoGarantia(),

			new DalbeTorCampoTransacaoSaqueValor(),

			//private label
			new DalbeTorCampoTransacaoPrivateLabelPlano(),
			new DalbeTorCampoTransacaoPrivateLabelCiclos(),
			new DalbeTorCampoTransacaoPrivateLabelNumeroItem(),

			//Inclui campo de data original e autorizacao apos qualquer campo relacionado a financiamento + txembarque/tx srvic
			new DalbeTorCampoDataTransacaoOriginal(),
			new DalbeTorCampoTransacaoAutorizacao(),

			//CCDC
			new DalbeTorCampoTransacaoDocumentoNumero(),
			new DalbeTorCampoTransacaoDocumentoFiscal(),

			//Outros
			new DalbeTorBotaoJanelaTicketAbrir(),

			new VSPagueCampoBotaoConsultarGenerico(),

			new VSPagueListaTransacaoOpcao(),

			new VSPagueBotaoTransacaoQrCodeConsultar(),

			new VSPagueClientTransacaoCartaoConversaoMoeda(),

			//Deve ser o último campo
			new DalbeTorBotaoCartaoProcessar()
		};
	}

	@Override
	protected void Inicializar(DalbeTorTransacaoComponenteManipular[] ao_lista_componentes) throws IllegalStateException
	{
		DalbeTorTransacao lo_transaction = io_transaction_manager.TransactionGet();

		// The card part is instantiated only when absent, so a transaction that already carries
		// card data keeps it.
		if(lo_transaction != null && lo_transaction.TransacaoCartaoGet() == null)
		{
			lo_transaction.TransacaoCartaoInstanciar();
		}

		// Parameters are null when the window is built through the title-and-manager constructor,
		// and this check keeps that case from failing.
		if(io_parameters != null && io_parameters.TransacaoCartaoGet() == null)
		{
			io_parameters.TransacaoCartaoInstanciar();
		}

		// Registration happens before super.Inicializar, so the manager already points to this
		// window while the base initializes. Unlike the bill-payment window, this also covers a
		// visible client when isTefOculto is true.
		if(!DalbeTorClient.VISIBLE || io_transaction_manager.isTefOculto())
		{
			io_transaction_manager.io_wn_processar = this;
		}

		super.Inicializar(ao_lista_componentes);
	}
}
