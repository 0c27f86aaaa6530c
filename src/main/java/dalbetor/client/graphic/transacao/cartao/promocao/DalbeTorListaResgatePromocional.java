/*
 * Fills its options from the server's promotion reply and keeps that reply on the transaction. On
 * selection it looks the chosen name back up in the same list to set the redemption.
 */
package dalbetor.client.graphic.transacao.cartao.promocao;

import java.util.Arrays;

import dalbetor.client.graphic.DalbeTorListaBaseGenerico;
import dalbetor.common.DalbeTorClientUtil;
import dalbetor.exception.DalbeTorClientException;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

/**
 * The redemptions the server holds for the card, by name; the one chosen is the transaction's.
 */
public final class DalbeTorListaResgatePromocional extends DalbeTorListaBaseGenerico
{
	public DalbeTorListaResgatePromocional()
	{
		super("Resgate");
	}

	@Override
	protected boolean isCollect()
	{
		return true;
	}

	/** Asks the server for the card's redemptions; a card without any ends the transaction. */
	@Override
	protected void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		DalbeTorTransacao lo_transaction = TransactionGet();
		try
		{
			// Needs the card number already stored, as by the card field placed before this list
			// in the redemption window; the call waits with a limit of 15000.
			lo_transaction.io_promocao = (DalbeTorTransacao.Promocao) io_transaction_manager.io_client_to_server.SendReceive(DalbeTorClientUtil.SERVICE_PROMOCAO, lo_transaction.TransacaoCartaoGet().is_cartao_numero, 15000);
		}
		catch (DalbeTorClientException ex)
		{
			throw new DalbeTorProcessamentoException(ex);
		}
		// A null or empty list throws here, so OpcoesSet never receives an empty array.
		if (lo_transaction.io_promocao.io_lista == null || lo_transaction.io_promocao.io_lista.length == 0)
		{
			throw new DalbeTorProcessamentoException("Cartão sem resgates disponíveis");
		}
		OpcoesSet(Arrays.stream(lo_transaction.io_promocao.io_lista).map(ao_resgate -> ao_resgate.is_nome).toArray(String[]::new));
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		DalbeTorTransacao.Promocao lo_promocao = TransactionGet().io_promocao;
		// Matching by name and taking the first means two redemptions with the same name resolve
		// to the earlier one; a name not in the list leaves the redemption null.
		lo_promocao.io_resgate = Arrays.stream(lo_promocao.io_lista).filter(ao_resgate -> ao_resgate.is_nome.equals(as_dado)).findFirst().orElse(null);
	}
}
