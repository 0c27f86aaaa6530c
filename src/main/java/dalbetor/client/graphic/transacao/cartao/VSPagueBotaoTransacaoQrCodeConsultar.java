package dalbetor.client.graphic.transacao.cartao;

import dalbetor.client.graphic.transacao.DalbeTorBotaoBaseProcessarGenerico;

/**
 * Queries a QR code transaction; no tag of the commercial application carries it, so a card sale
 * skips it.
 */
public final class VSPagueBotaoTransacaoQrCodeConsultar extends DalbeTorBotaoBaseProcessarGenerico
{
	public VSPagueBotaoTransacaoQrCodeConsultar()
	{
		super("Consultar QR code");
	}

	@Override
	protected boolean isCollect()
	{
		// Always false, whatever the transaction holds, so this button is never collected.
		return false;
	}
}
