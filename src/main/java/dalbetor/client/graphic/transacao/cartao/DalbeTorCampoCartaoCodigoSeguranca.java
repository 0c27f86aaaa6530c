package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;

/**
 * The security code of a typed card; a card read by the pinpad does not ask it.
 */
public final class DalbeTorCampoCartaoCodigoSeguranca extends DalbeTorCampoBaseTextoGenerico
{
	DalbeTorCampoCartaoCodigoSeguranca()
	{
		super(4, 3, "Código de segurança");
	}

	@Override
	protected boolean isCollect()
	{
		// Asked only without a pinpad; a pinpad-read card never asks it.
		return io_transaction_manager.io_client.PinpadGet() == null;
	}

	@Override
	protected String FixedValueGet()
	{
		return AutomacaoGet().transacao_cartao_codigo_seguranca;
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		// Needs the card: TransacaoCartaoGet() is dereferenced without a null check.
		TransactionGet().TransacaoCartaoGet().is_codigo_seguranca = as_dado;
	}
}
