package dalbetor.client.graphic.transacao.administracao;

import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.DalbeTorWindowTransacaoProcessar;
import dalbetor.client.graphic.transacao.cartao.VSPagueCampoCartaoNumero;
import dalbetor.client.graphic.transacao.cartao.promocao.DalbeTorBotaoResgateProcessar;
import dalbetor.client.graphic.transacao.cartao.promocao.DalbeTorListaResgatePromocional;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;

/**
 * Promotional redemption: the card, the redemption it holds to choose, then the button that has the
 * holder confirm it on the pinpad.
 */
public final class DalbeTorWindowAdministracaoCartaoResgatar extends DalbeTorWindowTransacaoProcessar
{
	/** Sent by a component to have the window go to the component set by ComponentBackToIndex. */
	public static final String COMMAND_COMPONENT_BACK_TO_INDEX_PROCESS = "COMPONENT_BACK_TO_INDEX_PROCESS";

	public DalbeTorWindowAdministracaoCartaoResgatar(DalbeTorClientTransactionManager ao_transaction_manager)
	{
		// Order matters: the card number must be stored before the redemption list sends it to the
		// server, and the button runs last.
		super("Resgate promocional", 600, 50, 180, 10, ao_transaction_manager, null, new DalbeTorTransacaoComponenteManipular[] {
			new VSPagueCampoCartaoNumero(),
			new DalbeTorListaResgatePromocional(),
			new DalbeTorBotaoResgateProcessar()
		});
	}

	@Override
	protected void Inicializar(DalbeTorTransacaoComponenteManipular[] ao_lista_componentes) throws IllegalStateException
	{
		// The card object must exist before components initialize, since the number field writes
		// into it and the list reads its number.
		io_transaction_manager.TransactionGet().TransacaoCartaoInstanciar();
		super.Inicializar(ao_lista_componentes);
	}
}
