/*
 * Builds a processing window over the manager's transaction. The constructor stores the manager
 * and the preset parameters before calling Inicializar, so each component is initialized against
 * this window and manager, and only then laid out by ComponentesDefinir.
 */
package dalbetor.client.graphic.transacao;

import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorTransacao;

/**
 * A transaction window: its components over the manager's transaction, with optional parameters that
 * preset it.
 */
public class DalbeTorWindowTransacaoProcessar extends DalbeTorWindowProcessar
{
	protected DalbeTorClientTransactionManager	io_transaction_manager;
	protected DalbeTorTransacao					io_parameters;

	public DalbeTorWindowTransacaoProcessar(String as_title, int an_largura, int an_linha, int an_rotulo, int an_margem, DalbeTorClientTransactionManager ao_transaction_manager, DalbeTorTransacao ao_parameters, DalbeTorTransacaoComponenteManipular[] ao_componentes)
	{
		super(as_title, an_largura, an_linha);
		io_transaction_manager = ao_transaction_manager;
		io_parameters = ao_parameters;
		// Runs after both fields are set because overrides of Inicializar, which run before any
		// subclass field is initialized, read the manager.
		Inicializar(ao_componentes);
	}

	protected void Inicializar(DalbeTorTransacaoComponenteManipular[] ao_lista_componentes) throws IllegalStateException
	{
		for (DalbeTorTransacaoComponenteManipular lo_componente : ao_lista_componentes)
		{
			lo_componente.ComponenteInicializar(this, io_transaction_manager);
		}
		ComponentesDefinir(ao_lista_componentes);
	}
}
