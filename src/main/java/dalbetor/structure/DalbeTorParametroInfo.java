package dalbetor.structure;

import java.io.Serializable;

/**
 * What the activation asks for: the configuration layout and the version of the parameters on disk.
 */
public class DalbeTorParametroInfo implements Serializable
{
	public String	is_parametro_versao;
	/**
	 * Same layout numbering as DalbeTorConfiguracaoData, where 1 is a partial configuration.
	 */
	private int		in_layout;

	public void setLayout(int an_layout)
	{
		in_layout = an_layout;
	}

	public int getLayout()
	{
		return in_layout;
	}
}
