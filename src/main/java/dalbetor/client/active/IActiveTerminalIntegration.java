package dalbetor.client.active;

/**
 * The terminal activation service: looks a subscription up and activates this machine as a terminal.
 */
public interface IActiveTerminalIntegration
{
	/**
	 * Failures come back inside the response's message rather than being thrown.
	 */
	ActiveResponse getTerminalSubscription(String as_documento, String as_codigo_assinatura);

	ActiveResponse postActiveTerminal(String as_documento, String as_codigo_assinatura, String as_host, String as_endereco_hardware, String as_sistema, String as_tipo, String as_modo_processamento, String as_versao);
}
