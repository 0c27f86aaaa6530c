package dalbetor.client;

import dalbetor.automation.VSPagueClientAutomationInteractionBackground;

/**
 * Told when the commercial application of a connection goes away.
 */
public interface InstanceCallback
{
	/**
	 * Called on the receive thread after reading stops and the pinpad observer is removed.
	 */
	void InstanceFinalizar(VSPagueClientAutomationInteractionBackground ao_instance);
}
