package dalbetor.client.graphic.transacao.digital;

import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorCampoTransacaoValor;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;

/**
 * Digital (QR code) payment: the value, then the button that shows the code until it is paid.
 */
public final class VSPagueWindowDigitalProcessar extends DalbeTorWindowTransacaoProcessar
{
	public VSPagueWindowDigitalProcessar(DalbeTorClientTransactionManager ao_transaction_manager)
	{
		// The value field comes before the button, so it is filled before the code is shown. The
		// sizes are the ones the Extrato window uses.
		super("Pagamento digital", 600, 50, 180, 10, ao_transaction_manager, null, new DalbeTorTransacaoComponenteManipular[] {
			new DalbeTorCampoTransacaoValor(),
			new VSPagueBotaoDigitalProcessar()
		});
	}
}
