package dalbetor.structure;

import java.io.Serializable;

/**
 * The configuration of one network of the store.
 */
public class DalbeTorConfiguracaoParametro implements Serializable
{
	/**
	 * Every look-up reads this without a null check, so it must be set.
	 */
	public DalbeTorValorLojaRedeConfiguracao io_valor_loja_rede;
}
