// Stand-in for the servers the client talks to (no acquirer, no real service behind them): starts, from one
// data file, the payment server and, when their ports are set, the fee service and the activation service.
// Every address is this machine's.
package standin;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

import lib.type.VeSInteger;

import dalbetor.common.DalbeTorVersao;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorTransacao;

public class Simulador
{
	static final Gson GSON = new GsonBuilder()
		.registerTypeAdapter(VeSInteger.class, (JsonDeserializer<VeSInteger>) (ao_json, ao_type, ao_context) -> new VeSInteger(ao_json.getAsLong()))
		.registerTypeAdapter(VeSInteger.class, (JsonSerializer<VeSInteger>) (ao_valor, ao_type, ao_context) -> new JsonPrimitive(ao_valor.longValue()))
		.setPrettyPrinting().create();

	public int										porta;
	public int										portaTaxa;
	public int										portaAtivacao;
	public String									certificadoTaxa;
	public String									usuarioTaxa;
	public String									senhaTaxa;
	public List<Terminal>							terminais = new ArrayList<>();
	public String[]									chaves;
	public Map<String, List<DalbeTorTransacao.Resgate>>	resgates;
	public int										qrSegundos;
	public List<Taxa>								taxas = new ArrayList<>();
	public List<Assinatura>							assinaturas = new ArrayList<>();

	/** A terminal: identity, the machines bound to it, the merchant's data, its value limit and configuration. */
	public static class Terminal
	{
		public String					estabelecimento;
		public String					loja;
		public String					terminal;
		public String					cnpjCpf;
		public List<String>				computadores = new ArrayList<>();
		public String[]					comercio;
		public double					limite;
		public DalbeTorConfiguracaoData	configuracao;
		public Map<String, String>		parametros;
	}

	/** A fee of the fee table: network, CREDIT or DEBIT, up to how many installments, and the fee (%). */
	public static class Taxa
	{
		public String	rede;
		public String	tipo;
		public int		parcelasAte;
		public double	taxa;
	}

	/** A subscription of the activation service and the terminal it activates. */
	public static class Assinatura
	{
		public String		documento;
		public String		codigo;
		public String		identificador;
		public String		razaoSocial;
		public List<String>	modos;
		public String		estabelecimento;
		public String		loja;
		public String		terminal;
	}

	public static Simulador Ler(String as_arquivo) throws IOException
	{
		try (Reader lo_reader = new FileReader(as_arquivo, StandardCharsets.UTF_8))
		{
			return GSON.fromJson(lo_reader, Simulador.class);
		}
	}

	/** Starts the servers of the data file (argument, default stubs/simulador.json), in the client's time zone. */
	public static void main(String[] as_args) throws Exception
	{
		new DalbeTorVersao("Simulador");
		Simulador lo_dados = Ler(as_args.length > 0 ? as_args[0] : "stubs/simulador.json");
		new ServidorPagamento(lo_dados);
		if (lo_dados.portaTaxa > 0)
		{
			new ServicoTaxa(lo_dados);
		}
		if (lo_dados.portaAtivacao > 0)
		{
			new ServicoAtivacao(lo_dados);
		}
	}
}
