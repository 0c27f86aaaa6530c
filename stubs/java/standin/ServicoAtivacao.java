// Stand-in for the terminal activation service (HTTP and JSON, on this machine): looks a subscription of
// the data file up by document and code, and activates a machine as the subscription's terminal, binding
// its host name to that terminal so the payment server identifies it.
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ServicoAtivacao
{
	private final Simulador	io_dados;

	public ServicoAtivacao(Simulador ao_dados) throws IOException
	{
		io_dados = ao_dados;
		HttpServer lo_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), ao_dados.portaAtivacao), 0);
		lo_server.createContext("/assinatura", this::Assinatura);
		lo_server.createContext("/ativacao", this::Ativacao);
		lo_server.start();
	}

	private Simulador.Assinatura Procurar(String as_documento, String as_codigo)
	{
		for (Simulador.Assinatura lo_assinatura : io_dados.assinaturas)
		{
			if (ServidorPagamento.Digitos(lo_assinatura.documento).equals(ServidorPagamento.Digitos(as_documento)) && lo_assinatura.codigo.equals(as_codigo))
			{
				return lo_assinatura;
			}
		}
		return null;
	}

	/** GET /assinatura?documento=&codigo=: the subscription's identifier, company name and modes. */
	private void Assinatura(HttpExchange ao_troca) throws IOException
	{
		Map<String, String> lo_parametros = new HashMap<>();
		for (String ls_parametro : ao_troca.getRequestURI().getRawQuery().split("&"))
		{
			String[] la_parametro = ls_parametro.split("=", 2);
			lo_parametros.put(la_parametro[0], URLDecoder.decode(la_parametro[1], StandardCharsets.UTF_8));
		}
		Simulador.Assinatura lo_assinatura = Procurar(lo_parametros.get("documento"), lo_parametros.get("codigo"));
		JsonObject lo_resposta = new JsonObject();
		if (lo_assinatura == null)
		{
			lo_resposta.addProperty("message", "Assinatura não encontrada");
		}
		else
		{
			lo_resposta.addProperty("identifier", lo_assinatura.identificador);
			lo_resposta.addProperty("socialReason", lo_assinatura.razaoSocial);
			lo_resposta.add("processingTypes", Simulador.GSON.toJsonTree(lo_assinatura.modos));
		}
		ServicoTaxa.Responder(ao_troca, lo_assinatura == null ? 404 : 200, lo_resposta);
	}

	/** POST /ativacao: binds the host to the subscription's terminal and answers merchant, store and terminal. */
	private void Ativacao(HttpExchange ao_troca) throws IOException
	{
		JsonObject lo_pedido = JsonParser.parseString(new String(ao_troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
		Simulador.Assinatura lo_assinatura = Procurar(lo_pedido.get("documento").getAsString(), lo_pedido.get("codigo").getAsString());
		JsonObject lo_resposta = new JsonObject();
		Simulador.Terminal lo_terminal = null;
		for (Simulador.Terminal lo_candidato : io_dados.terminais)
		{
			if (lo_assinatura != null && lo_candidato.estabelecimento.equals(lo_assinatura.estabelecimento) && lo_candidato.loja.equals(lo_assinatura.loja) && lo_candidato.terminal.equals(lo_assinatura.terminal))
			{
				lo_terminal = lo_candidato;
			}
		}
		if (lo_terminal == null)
		{
			lo_resposta.addProperty("message", "Assinatura sem terminal para ativar");
		}
		else
		{
			synchronized (io_dados)
			{
				lo_terminal.computadores.add(lo_pedido.get("host").getAsString().toLowerCase());
			}
			lo_resposta.addProperty("identifier", lo_assinatura.identificador);
			lo_resposta.addProperty("merchant", lo_terminal.estabelecimento);
			lo_resposta.addProperty("store", lo_terminal.loja);
			lo_resposta.addProperty("terminal", lo_terminal.terminal);
			lo_resposta.addProperty("message", "Terminal " + lo_terminal.terminal + " ativado em " + lo_pedido.get("host").getAsString() + " (" + lo_pedido.get("enderecoHardware").getAsString() + ")");
		}
		ServicoTaxa.Responder(ao_troca, lo_terminal == null ? 404 : 200, lo_resposta);
	}
}
