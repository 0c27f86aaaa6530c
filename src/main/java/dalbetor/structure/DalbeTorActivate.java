package dalbetor.structure;

import java.io.Serializable;

/**
 * The server's answer to the activation: the configuration (whole or partial) and the pinpad's working
 * keys.
 */
public class DalbeTorActivate implements Serializable
{
	/**
	 * Holds only the changed sections when its layout is 1.
	 */
	public DalbeTorConfiguracaoData	io_cfg_data;
	public String[]					io_working_key;
}
