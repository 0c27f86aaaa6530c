// Stand-in for the lowest-fee and routing service (HTTPS and JSON, on this machine): a token for the user and
// password of the data file (only the newest token of the user is valid; any other answers 401), then the
// cheapest of the acquirers a request names, from the fee table by card type and installments. Its
// self-signed certificate for localhost is made with the JDK's keytool at its first start.
package standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class ServicoTaxa
{
	public static final String	SENHA_CERTIFICADO = "changeit";

	private final Simulador		io_dados;
	private final HttpsServer	io_server;
	private volatile String		is_token;

	public ServicoTaxa(Simulador ao_dados) throws Exception
	{
		io_dados = ao_dados;
		if (!new File(ao_dados.certificadoTaxa).exists())
		{
			new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair", "-alias", "localhost", "-keyalg", "RSA",
				"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-validity", "3650", "-storetype", "PKCS12",
				"-keystore", ao_dados.certificadoTaxa, "-storepass", SENHA_CERTIFICADO, "-keypass", SENHA_CERTIFICADO).inheritIO().start().waitFor();
		}
		KeyStore lo_chaves = KeyStore.getInstance("PKCS12");
		try (InputStream lo_input = new FileInputStream(ao_dados.certificadoTaxa))
		{
			lo_chaves.load(lo_input, SENHA_CERTIFICADO.toCharArray());
		}
		KeyManagerFactory lo_gerente = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		lo_gerente.init(lo_chaves, SENHA_CERTIFICADO.toCharArray());
		SSLContext lo_ssl = SSLContext.getInstance("TLS");
		lo_ssl.init(lo_gerente.getKeyManagers(), null, null);
		io_server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), ao_dados.portaTaxa), 0);
		io_server.setHttpsConfigurator(new HttpsConfigurator(lo_ssl));
		io_server.createContext("/token/", this::Token);
		io_server.createContext("/taxa", ao_troca -> Consulta(ao_troca, false));
		io_server.createContext("/roteamento", ao_troca -> Consulta(ao_troca, true));
		io_server.start();
	}

	public void Parar()
	{
		io_server.stop(0);
	}

	/** POST /token/USER {"data":{"password":...}}: {"data":TOKEN}, which replaces the user's earlier token. */
	private void Token(HttpExchange ao_troca) throws IOException
	{
		JsonObject lo_pedido = Ler(ao_troca);
		boolean lb_valido = ao_troca.getRequestURI().getPath().equals("/token/" + io_dados.usuarioTaxa) && lo_pedido.getAsJsonObject("data").has("password")
			&& io_dados.senhaTaxa.equals(lo_pedido.getAsJsonObject("data").get("password").getAsString());
		if (lb_valido)
		{
			is_token = UUID.randomUUID().toString();
		}
		JsonObject lo_resposta = new JsonObject();
		lo_resposta.addProperty("data", lb_valido ? is_token : null);
		Responder(ao_troca, lb_valido ? 200 : 401, lo_resposta);
	}

	/** POST /taxa (v1) or /roteamento (v2) with the token as Authorization. */
	private void Consulta(HttpExchange ao_troca, boolean ab_roteamento) throws IOException
	{
		JsonObject lo_pedido = Ler(ao_troca);
		if (is_token == null || !is_token.equals(ao_troca.getRequestHeaders().getFirst("Authorization")))
		{
			Responder(ao_troca, 401, new JsonObject());
			return;
		}
		Responder(ao_troca, 200, JsonParser.parseString(ab_roteamento ? Roteamento(io_dados, lo_pedido.toString()) : MelhorTaxa(io_dados, lo_pedido.toString())));
	}

	/** v1: {"data":{"card","transaction":{type,installments},"merchant":{acquirers}}} gives {"data":{"acquirer","fee"}}. */
	static String MelhorTaxa(Simulador ao_dados, String as_pedido)
	{
		JsonObject lo_data = JsonParser.parseString(as_pedido).getAsJsonObject().getAsJsonObject("data");
		JsonObject lo_resposta = new JsonObject();
		lo_resposta.add("data", Escolher(ao_dados, lo_data.getAsJsonObject("merchant").getAsJsonArray("acquirers"), lo_data.getAsJsonObject("transaction")));
		return lo_resposta.toString();
	}

	/** v2: {"customer":{acquirers},"card","transaction":{type,installments}} gives {"acquirer","fee"}. */
	static String Roteamento(Simulador ao_dados, String as_pedido)
	{
		JsonObject lo_pedido = JsonParser.parseString(as_pedido).getAsJsonObject();
		return Escolher(ao_dados, lo_pedido.getAsJsonObject("customer").getAsJsonArray("acquirers"), lo_pedido.getAsJsonObject("transaction")).toString();
	}

	/** The cheapest fee of the named acquirers for the transaction's type and installments; none: no acquirer. */
	private static JsonObject Escolher(Simulador ao_dados, JsonArray ao_adquirentes, JsonObject ao_transacao)
	{
		Simulador.Taxa lo_escolhida = null;
		for (Simulador.Taxa lo_taxa : ao_dados.taxas)
		{
			boolean lb_nomeada = false;
			for (JsonElement lo_adquirente : ao_adquirentes)
			{
				lb_nomeada |= lo_adquirente.getAsString().equalsIgnoreCase(lo_taxa.rede);
			}
			if (lb_nomeada && lo_taxa.tipo.equals(ao_transacao.get("type").getAsString()) && ao_transacao.get("installments").getAsInt() <= lo_taxa.parcelasAte
				&& (lo_escolhida == null || lo_taxa.taxa < lo_escolhida.taxa))
			{
				lo_escolhida = lo_taxa;
			}
		}
		JsonObject lo_resposta = new JsonObject();
		lo_resposta.addProperty("acquirer", lo_escolhida == null ? null : lo_escolhida.rede);
		lo_resposta.addProperty("fee", lo_escolhida == null ? null : lo_escolhida.taxa);
		return lo_resposta;
	}

	private static JsonObject Ler(HttpExchange ao_troca) throws IOException
	{
		return JsonParser.parseString(new String(ao_troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	static void Responder(HttpExchange ao_troca, int an_status, JsonElement ao_corpo) throws IOException
	{
		byte[] la_corpo = ao_corpo.toString().getBytes(StandardCharsets.UTF_8);
		ao_troca.getResponseHeaders().add("Content-Type", "application/json");
		ao_troca.sendResponseHeaders(an_status, la_corpo.length);
		try (OutputStream lo_output = ao_troca.getResponseBody())
		{
			lo_output.write(la_corpo);
		}
	}
}
