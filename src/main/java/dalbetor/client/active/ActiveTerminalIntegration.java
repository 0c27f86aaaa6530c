/*
 * Sends each activation request to the base URL given at construction and parses the JSON reply
 * into an ActiveResponse with Gson. A lookup is a GET with both values URL-encoded in UTF-8 as
 * query parameters. An activation is a POST of a JSON object built from its arguments. Both go
 * through Enviar, which turns I/O and runtime failures into a response that carries only a
 * message.
 */
package dalbetor.client.active;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;

/**
 * The activation service over HTTP and JSON: GET assinatura?documento=&codigo= looks the subscription
 * up, POST ativacao activates this machine. A failure of the service comes back as a response with its
 * message.
 */
public class ActiveTerminalIntegration implements IActiveTerminalIntegration
{
	private static final Gson	GSON = new Gson();
	private final String		is_url;

	public ActiveTerminalIntegration(String as_url)
	{
		is_url = as_url;
	}

	@Override
	public ActiveResponse getTerminalSubscription(String as_documento, String as_codigo_assinatura)
	{
		return Enviar("/assinatura?documento=" + URLEncoder.encode(as_documento, StandardCharsets.UTF_8) + "&codigo=" + URLEncoder.encode(as_codigo_assinatura, StandardCharsets.UTF_8), null);
	}

	@Override
	public ActiveResponse postActiveTerminal(String as_documento, String as_codigo_assinatura, String as_host, String as_endereco_hardware, String as_sistema, String as_tipo, String as_modo_processamento, String as_versao)
	{
		// LinkedHashMap keeps insertion order, so the JSON fields go out in this order.
		Map<String, String> lo_pedido = new LinkedHashMap<>();
		lo_pedido.put("documento", as_documento);
		lo_pedido.put("codigo", as_codigo_assinatura);
		lo_pedido.put("host", as_host);
		lo_pedido.put("enderecoHardware", as_endereco_hardware);
		lo_pedido.put("sistema", as_sistema);
		lo_pedido.put("tipo", as_tipo);
		lo_pedido.put("modo", as_modo_processamento);
		lo_pedido.put("versao", as_versao);
		return Enviar("/ativacao", GSON.toJson(lo_pedido));
	}

	private ActiveResponse Enviar(String as_caminho, String as_corpo)
	{
		try
		{
			// The path is appended straight onto is_url as given.
			HttpURLConnection lo_http = (HttpURLConnection) new URL(is_url + as_caminho).openConnection();
			// Connecting and reading may each take 15000 ms. A timeout raises an IOException,
			// which the catch turns into a message response.
			lo_http.setConnectTimeout(15000);
			lo_http.setReadTimeout(15000);
			// Only a POST has a body. Writing to the output stream makes HttpURLConnection send a
			// POST instead of its default GET.
			if (as_corpo != null)
			{
				lo_http.setDoOutput(true);
				lo_http.setRequestProperty("Content-Type", "application/json");
				try (OutputStream lo_output = lo_http.getOutputStream())
				{
					lo_output.write(as_corpo.getBytes(StandardCharsets.UTF_8));
				}
			}
			// A status of 400 or above reads the error stream, so the service's error JSON still
			// becomes a response. A null error stream fails on readAllBytes, and the catch handles
			// it.
			try (InputStream lo_input = lo_http.getResponseCode() < 400 ? lo_http.getInputStream() : lo_http.getErrorStream())
			{
				return GSON.fromJson(new String(lo_input.readAllBytes(), StandardCharsets.UTF_8), ActiveResponse.class);
			}
		}
		catch (IOException | RuntimeException ex)
		{
			// Going through Gson fills only message, so every other field stays null or false,
			// e.g. requireActivation false.
			return GSON.fromJson(GSON.toJson(Map.of("message", "Serviço de ativação indisponível: " + ex.getMessage())), ActiveResponse.class);
		}
	}
}
