/*
 * Asks the card's expiry only when the client has no pinpad. It presets the value from the
 * commercial application, checks it as MM/yy, and stores it in the card parsed with that same
 * pattern.
 */
package dalbetor.client.graphic.transacao.cartao;

import lib.type.VBIDatetime;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;

/**
 * The expiry (MM/AA) of a typed card; a card read by the pinpad does not ask it.
 */
public final class DalbeTorCampoCartaoValidade extends DalbeTorCampoBaseTextoGenerico
{
	DalbeTorCampoCartaoValidade()
	{
		super(5, 5, "Validade (MM/AA)");
	}

	@Override
	protected boolean isCollect()
	{
		return io_transaction_manager.io_client.PinpadGet() == null;
	}

	@Override
	protected String FixedValueGet()
	{
		return AutomacaoGet().transacao_cartao_validade;
	}

	@Override
	protected void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		super.DadoConsistir();
		DataConsistir("MM/yy");
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		// Uses the MM/yy pattern DadoConsistir tests; changing one without the other would parse
		// text the check did not accept.
		TransactionGet().TransacaoCartaoGet().id_validade = new VBIDatetime(as_dado, "MM/yy");
	}
}
