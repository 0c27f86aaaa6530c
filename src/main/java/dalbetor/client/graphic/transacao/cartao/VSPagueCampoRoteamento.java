/*
 * Chooses and configures the acquirer-routing component used by the card windows. UrlNataxaSet
 * stores user, password, URLs and environment in static fields, and each getComponente call wraps
 * the current values in a new RoteamentoConfig. UrlNataxaSet must therefore run first, and
 * components built before a later update keep the old values. Nataxa version 2 in the
 * configuration selects the route component and makes UrlNataxaSet replace the given request URL
 * with the configured one. Any other version, or no configuration, selects the lowest-rate
 * component.
 */
package dalbetor.client.graphic.transacao.cartao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.client.configuration.Configuration;
import dalbetor.client.configuration.ConfigurationManager;
import dalbetor.client.graphic.DalbeTorTransacaoComponenteManipular;
import dalbetor.client.graphic.transacao.cartao.roteamento.VSPagueCampoRotaAdquirente;
import dalbetor.client.graphic.transacao.cartao.taxa.VSPagueCampoAdquirenteMelhorTaxa;

public class VSPagueCampoRoteamento
{
	private static final Logger LOGGER = LoggerFactory.getLogger(VSPagueCampoRoteamento.class);

	private static String USER;
	private static String PASSWORD;
	private static String URL_NATAXA;
	private static String URL_AUTENTICACAO;
	private static String TOKEN;
	private static String ENVIRONMENT;

	public static DalbeTorTransacaoComponenteManipular getComponente()
	{
		if(ConfigurationManager.get().isPresent())
		{
			Configuration configuration = ConfigurationManager.get().get();

			// A missing version counts as 1, so only an explicit 2 picks the route component.
			Integer nataxaVersion = configuration.getNataxaVersion().orElse(1);

			if(nataxaVersion == 2)
			{
				return createRotaAdquirenteComponente();
			}
		}

		return createAdquirenteMenorTaxaComponente();
	}

	public static boolean isRoteamentoConfigurado()
	{
		// Routing counts as configured once any config has stored a non-null token, not when the
		// URLs are set.
		return TOKEN != null ? true : false;
	}

	private static DalbeTorTransacaoComponenteManipular createRotaAdquirenteComponente()
	{
		return new VSPagueCampoRotaAdquirente(new RoteamentoConfig(USER, PASSWORD, URL_NATAXA, URL_AUTENTICACAO, ENVIRONMENT));
	}

	private static DalbeTorTransacaoComponenteManipular createAdquirenteMenorTaxaComponente()
	{
		return new VSPagueCampoAdquirenteMelhorTaxa(new RoteamentoConfig(USER, PASSWORD, URL_NATAXA, URL_AUTENTICACAO, ENVIRONMENT));
	}

	public static void UrlNataxaSet(String user, String password, String urlNataxa, String urlAutenticacao, String environment)
	{
		if(ConfigurationManager.get().isPresent())
		{
			Configuration configuration = ConfigurationManager.get().get();

			Integer nataxaVersion = configuration.getNataxaVersion().orElse(1);

			if(nataxaVersion == 2)
			{
				LOGGER.warn("Roteamento com Nataxa versao 2");

				//Sempre realiza a consulta com a ultima versao alterada via configuracao
				urlNataxa = configuration.getNataxaUrl().orElse(null);
			}
		}

		// On the first call nothing is stored yet, so the URLs are logged at info. Later calls log
		// at warn only when the request URL, or the authentication URL after user substitution,
		// differs from the stored value.
		if(URL_NATAXA == null || URL_AUTENTICACAO == null)
		{
			LOGGER.info("Request [" + environment + "]: " + urlNataxa);
			LOGGER.info("Authentication [" + environment + "]: " + urlAutenticacao);
		}
		else if(!URL_NATAXA.equals(urlNataxa) || !URL_AUTENTICACAO.equals(urlAutenticacao.replaceAll("\\{USER\\}", user)))
		{
			LOGGER.warn("Request [" + environment + "] (updated): " + urlNataxa);
			LOGGER.warn("Authentication [" + environment + "] (updated): " + urlAutenticacao);
		}

		USER = user;
		PASSWORD = password;

		URL_NATAXA = urlNataxa;
		// Each {USER} placeholder is replaced with the user; for example, "auth/{USER}" with user
		// "abc" becomes "auth/abc". urlAutenticacao must not be null here.
		URL_AUTENTICACAO = urlAutenticacao.replaceAll("\\{USER\\}", USER);

		ENVIRONMENT = environment;
	}

	public interface Config
	{
		String getToken();
		void setToken(String token);
		String getUser();
		String getPassword();
		String getUrlNataxa();
		String getUrlAutenticacao();
		String getEnvironment();
	}

	/**
	 * Snapshot of the static settings taken at creation. Only the token stays shared.
	 */
	private static class RoteamentoConfig implements Config
	{
		private final String user;
		private final String password;
		private final String urlNataxa;
		private final String urlAutenticacao;
		private final String environment;

		public RoteamentoConfig(String user, String password, String urlNataxa, String urlAutenticacao, String environment)
		{
			this.user = user;
			this.password = password;
			this.urlNataxa = urlNataxa;
			this.urlAutenticacao = urlAutenticacao;
			this.environment = environment;
		}

		/**
		 * Reads and writes the class-wide TOKEN, so a token set through one config is seen by
		 * every config and by isRoteamentoConfigurado.
		 */
		@Override
		public String getToken()
		{
			return TOKEN;
		}

		@Override
		public void setToken(String token)
		{
			TOKEN = token;
		}

		@Override
		public String getUser()
		{
			return user;
		}

		@Override
		public String getPassword()
		{
			return password;
		}

		@Override
		public String getUrlNataxa()
		{
			return urlNataxa;
		}

		@Override
		public String getUrlAutenticacao()
		{
			return urlAutenticacao;
		}

		@Override
		public String getEnvironment()
		{
			return environment;
		}
	}
}
