package dalbetor.client.graphic.transacao;

import java.util.Arrays;

import dalbetor.client.graphic.DalbeTorListaBaseGenerico;
import dalbetor.exception.DalbeTorProcessamentoException;

/**
 * The network of the transaction, among the terminal's. Takes the value the commercial application sent
 * for it; it is not asked otherwise.
 */
public final class DalbeTorListaTransacaoRede extends DalbeTorListaBaseGenerico
{
	public DalbeTorListaTransacaoRede()
	{
		// No options here; PreConsistenciaFazer fills them.
		super("Rede");
	}

	@Override
	protected void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		// Options are the network names of the configured parameters, in configuration order, read
		// at this point rather than in the constructor.
		OpcoesSet(Arrays.stream(io_transaction_manager.DatastoreGet().ConfiguracaoDataGet().io_cfg_parametro).map(ao_rede -> ao_rede.io_valor_loja_rede.is_rede).toArray(String[]::new));
	}

	@Override
	protected String FixedValueGet()
	{
		return AutomacaoGet().transacao_rede;
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		TransactionGet().is_rede = as_dado;
	}
}
