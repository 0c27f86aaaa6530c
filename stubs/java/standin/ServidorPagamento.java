// Stand-in for the payment server (no acquirer behind it): answers the client's services on this machine's
// port from the data file: identify, activate, remote configuration, transactions (approved up to the
// terminal's limit, NSU and authorization numbered, receipt made, the day's kept for the statement),
// promotions and redemptions, the two legs of the QR payment, and the embedded lowest fee and routing.
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import lib.VeSUtil;
import lib.comm.VeSComm;
import lib.type.VBIDatetime;
import lib.type.VeSException;
import lib.type.VeSInteger;

import dalbetor.common.DalbeTorClientUtil;
import dalbetor.structure.DalbeTorActivate;
import dalbetor.structure.DalbeTorConfiguracaoData;
import dalbetor.structure.DalbeTorConfiguracaoParametro;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorParametroInfo;
import dalbetor.structure.DalbeTorTransacao;

public class ServidorPagamento
{
	private final Simulador					io_dados;
	private final ServerSocket				io_server;
	private final List<DalbeTorTransacao>	io_dia = new ArrayList<>();
	private final ScheduledExecutorService	io_agenda = Executors.newSingleThreadScheduledExecutor();
	private ScheduledFuture<?>				io_pagamento;
	private int								in_nsu;

	public ServidorPagamento(Simulador ao_dados) throws IOException
	{
		io_dados = ao_dados;
		io_server = new ServerSocket(ao_dados.porta, 50, InetAddress.getLoopbackAddress());
		Thread lo_thread = new Thread(() -> {
			while (!io_server.isClosed())
			{
				try
				{
					Socket lo_socket = io_server.accept();
					new Thread(() -> Atender(lo_socket), "servidor").start();
				}
				catch (IOException ex)
				{
					return;
				}
			}
		}, "servidor-porta");
		lo_thread.start();
	}

	public int PortaGet()
	{
		return io_server.getLocalPort();
	}

	/** The transactions the server answered today (and the reports of those that timed out). */
	public synchronized List<DalbeTorTransacao> TransacoesGet()
	{
		return new ArrayList<>(io_dia);
	}

	public void Parar() throws IOException
	{
		io_server.close();
	}

	private void Atender(Socket ao_socket)
	{
		try
		{
			VeSComm lo_comm = new VeSComm(ao_socket);
			while (lo_comm.Connected())
			{
				Object[] lo_pedido = (Object[]) VeSUtil.ByteToObject(lo_comm.Receive(0));
				Object lo_resposta;
				try
				{
					lo_resposta = Servico(lo_comm, Identificar((String[]) lo_pedido[2]), (String) lo_pedido[0], lo_pedido[1]);
				}
				catch (Exception ex)
				{
					lo_resposta = new VeSException(ex.getMessage());
				}
				if (lo_resposta != null)
				{
					Enviar(lo_comm, (String) lo_pedido[0], lo_resposta);
				}
			}
		}
		catch (IOException | ClassNotFoundException ex)
		{
			// the client went away
		}
	}

	private static void Enviar(VeSComm ao_comm, String as_servico, Object ao_resposta)
	{
		try
		{
			ao_comm.Send(VeSUtil.ObjectToByte(new Object[] { as_servico, ao_resposta }, false));
		}
		catch (IOException ex)
		{
			// the client went away
		}
	}

	private Object Servico(VeSComm ao_comm, Simulador.Terminal ao_terminal, String as_servico, Object ao_dado) throws Exception
	{
		switch (as_servico)
		{
			case DalbeTorClientUtil.SERVICE_IDENTIFY:
				String[] ls_identify = new String[23];
				java.util.Arrays.fill(ls_identify, "");
				ls_identify[0] = ao_terminal.estabelecimento;
				ls_identify[1] = ao_terminal.loja;
				ls_identify[2] = ao_terminal.terminal;
				ls_identify[3] = ao_terminal.cnpjCpf;
				System.arraycopy(ao_terminal.comercio, 0, ls_identify, 10, Math.min(13, ao_terminal.comercio.length));
				return ls_identify;
			case DalbeTorClientUtil.SERVICE_ACTIVE:
				return Ativar(ao_terminal, (DalbeTorParametroInfo) ao_dado);
			case DalbeTorClientUtil.SERVICE_CONFIGURATION:
				return new HashMap<>(ao_terminal.parametros);
			case DalbeTorClientUtil.SERVICE_DALBETOR_TRANSACAO:
				return Transacao(ao_comm, ao_terminal, (DalbeTorTransacao) ao_dado);
			case DalbeTorClientUtil.SERVICE_PROMOCAO:
				return Promocao((String) ao_dado);
			case DalbeTorClientUtil.SERVICE_MELHOR_TAXA:
				return ServicoTaxa.MelhorTaxa(io_dados, (String) ao_dado);
			case DalbeTorClientUtil.SERVICE_ROTEAMENTO:
				return ServicoTaxa.Roteamento(io_dados, (String) ao_dado);
			default:
				throw new VeSException("Serviço desconhecido: " + as_servico);
		}
	}

	/**
	 * The terminal of a connection identifier: the one bound to its computer (by the data file or an
	 * activation), else the first of its CNPJ/CPF, else the one it names.
	 */
	private Simulador.Terminal Identificar(String[] aa_identificador) throws VeSException
	{
		for (Simulador.Terminal lo_terminal : io_dados.terminais)
		{
			if (lo_terminal.computadores.contains(aa_identificador[1]))
			{
				return lo_terminal;
			}
		}
		for (Simulador.Terminal lo_terminal : io_dados.terminais)
		{
			boolean lb_nomeado = lo_terminal.estabelecimento.equals(aa_identificador[4]) && lo_terminal.loja.equals(aa_identificador[5]) && lo_terminal.terminal.equals(aa_identificador[6]);
			if (lb_nomeado || aa_identificador[7] != null && Digitos(lo_terminal.cnpjCpf).equals(Digitos(aa_identificador[7])))
			{
				return lo_terminal;
			}
		}
		throw new VeSException("Terminal não cadastrado para " + aa_identificador[1]);
	}

	static String Digitos(String as_documento)
	{
		return as_documento == null ? "" : as_documento.replaceAll("[^0-9]", "");
	}

	/** The whole configuration, or only the parameters' version when the client already has that version. */
	private DalbeTorActivate Ativar(Simulador.Terminal ao_terminal, DalbeTorParametroInfo ao_parametro)
	{
		DalbeTorActivate lo_activate = new DalbeTorActivate();
		lo_activate.io_working_key = io_dados.chaves;
		String ls_versao = ao_terminal.configuracao.io_cfg_terminal.is_parametros_versao;
		if (ls_versao.equals(ao_parametro.is_parametro_versao))
		{
			lo_activate.io_cfg_data = new DalbeTorConfiguracaoData();
			lo_activate.io_cfg_data.io_cfg_terminal = new DalbeTorConfiguracaoData.Terminal();
			lo_activate.io_cfg_data.io_cfg_terminal.is_parametros_versao = ls_versao;
		}
		else
		{
			lo_activate.io_cfg_data = ao_terminal.configuracao;
		}
		lo_activate.io_cfg_data.setLayout(ao_parametro.getLayout());
		return lo_activate;
	}

	private synchronized DalbeTorTransacao.Promocao Promocao(String as_cartao)
	{
		DalbeTorTransacao.Promocao lo_promocao = new DalbeTorTransacao.Promocao();
		lo_promocao.io_lista = io_dados.resgates.getOrDefault(as_cartao, List.of()).stream().filter(ao_resgate -> ao_resgate.in_resgate.intValue() > 0).toArray(DalbeTorTransacao.Resgate[]::new);
		return lo_promocao;
	}

	private synchronized DalbeTorTransacao Transacao(VeSComm ao_comm, Simulador.Terminal ao_terminal, DalbeTorTransacao ao_transacao) throws Exception
	{
		switch (String.valueOf(ao_transacao.is_tipo))
		{
			case "Cartao Vender":
			case "Conta Pagar":
				if (ao_transacao.is_rede == null)
				{
					ao_transacao.is_rede = Rede(ao_terminal, ao_transacao.TransacaoCartaoGet().is_cartao_numero);
				}
				if (ao_transacao.ValorTotalGet().doubleValue() > ao_terminal.limite)
				{
					ao_transacao.is_resposta = "51";
					ao_transacao.is_resposta_video = "TRANSACAO NEGADA: VALOR ACIMA DO LIMITE";
					io_dia.add(ao_transacao);
					return ao_transacao;
				}
				Aprovar(ao_terminal, ao_transacao);
				return ao_transacao;
			case "Cartao Resgatar":
				DalbeTorTransacao.Resgate lo_resgate = io_dados.resgates.getOrDefault(ao_transacao.TransacaoCartaoGet().is_cartao_numero, List.of()).stream()
					.filter(ao_resgate -> ao_resgate.is_nome.equals(ao_transacao.io_promocao.io_resgate.is_nome) && ao_resgate.in_resgate.intValue() > 0).findFirst()
					.orElseThrow(() -> new VeSException("Resgate indisponível para o cartão"));
				lo_resgate.in_resgate = new VeSInteger(lo_resgate.in_resgate.intValue() - 1);
				ao_transacao.is_resposta = "00";
				ao_transacao.is_resposta_video = "RESGATE DE " + lo_resgate.is_nome + " EFETUADO";
				return ao_transacao;
			case "Digital Pagar":
				return Digital(ao_comm, ao_terminal, ao_transacao);
			case "Administracao Extrato":
				StringBuilder lo_extrato = new StringBuilder("EXTRATO ").append(ao_transacao.id_extrato.toString("dd/MM/yyyy"));
				for (DalbeTorTransacao lo_transacao : io_dia)
				{
					if ("00".equals(lo_transacao.is_resposta) && lo_transacao.in_nsu != null && lo_transacao.id_server_enviado_data_hora.toString("dd/MM/yyyy").equals(ao_transacao.id_extrato.toString("dd/MM/yyyy")))
					{
						lo_extrato.append('\n').append(lo_transacao.ValorTotalGet()).append(lo_transacao.is_rede == null ? "" : " " + lo_transacao.is_rede).append(" NSU ").append(lo_transacao.in_nsu);
						if (lo_transacao.TransacaoCartaoGet() != null)
						{
							String ls_cartao = lo_transacao.TransacaoCartaoGet().is_cartao_numero;
							lo_extrato.append(" CARTAO ").append(ls_cartao.substring(ls_cartao.length() - 4));
						}
					}
				}
				boolean lb_vazio = lo_extrato.indexOf("\n") < 0;
				ao_transacao.is_resposta = lb_vazio ? "NT" : "00";
				ao_transacao.is_resposta_video = lb_vazio ? "SEM TRANSACOES NA DATA" : "EXTRATO EMITIDO";
				ao_transacao.is_comprovante_1via = lb_vazio ? null : lo_extrato.toString();
				return ao_transacao;
			default:
				throw new VeSException("Transação desconhecida: " + ao_transacao.is_tipo);
		}
	}

	/**
	 * Leg 1: approved with the code to pay, as text and as a QR image (PNG in Base64); the payment comes
	 * qrSegundos later as the final reply of the same sequence (not confirmed above the terminal's
	 * limit). Leg 3, the client's timeout: the payment is called off.
	 */
	private DalbeTorTransacao Digital(VeSComm ao_comm, Simulador.Terminal ao_terminal, DalbeTorTransacao ao_transacao) throws Exception
	{
		if (ao_transacao.in_perna.intValue() == 3)
		{
			io_pagamento.cancel(false);
			io_dia.add(ao_transacao);
			return null;
		}
		ao_transacao.is_resposta = "00";
		ao_transacao.is_resposta_video = "PAGUE COM O QR CODE";
		ao_transacao.is_codigo_barra = "PIX-" + ao_terminal.terminal + "-" + ao_transacao.in_sequencial + "-" + ao_transacao.in_valor;
		BitMatrix lo_qr = new QRCodeWriter().encode(ao_transacao.is_codigo_barra, BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage lo_imagem = new BufferedImage(lo_qr.getWidth(), lo_qr.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
		for (int ln_x = 0; ln_x < lo_qr.getWidth(); ln_x++)
		{
			for (int ln_y = 0; ln_y < lo_qr.getHeight(); ln_y++)
			{
				lo_imagem.setRGB(ln_x, ln_y, lo_qr.get(ln_x, ln_y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ByteArrayOutputStream lo_png = new ByteArrayOutputStream();
		ImageIO.write(lo_imagem, "png", lo_png);
		ao_transacao.ih_codigo_barra = Base64.getEncoder().encodeToString(lo_png.toByteArray());
		ao_transacao.id_server_enviado_data_hora = new VBIDatetime();
		io_pagamento = io_agenda.schedule(() -> {
			synchronized (this)
			{
				if (ao_transacao.ValorTotalGet().doubleValue() > ao_terminal.limite)
				{
					ao_transacao.io_problem = new VeSException("PAGAMENTO NAO CONFIRMADO");
				}
				else
				{
					Aprovar(ao_terminal, ao_transacao);
				}
			}
			Enviar(ao_comm, DalbeTorClientUtil.SERVICE_DALBETOR_TRANSACAO, ao_transacao);
		}, io_dados.qrSegundos, TimeUnit.SECONDS);
		return ao_transacao;
	}

	/** The first of the terminal's networks whose card ranges take the card. */
	private static String Rede(Simulador.Terminal ao_terminal, String as_cartao)
	{
		for (DalbeTorConfiguracaoParametro lo_rede : ao_terminal.configuracao.io_cfg_parametro)
		{
			if (DalbeTorConfiguracaoPesquisar.CartaoAceitar(lo_rede.io_valor_loja_rede, as_cartao))
			{
				return lo_rede.io_valor_loja_rede.is_rede;
			}
		}
		return null;
	}

	/** Approves: NSU, authorization and the receipt, kept in the day's transactions. */
	private void Aprovar(Simulador.Terminal ao_terminal, DalbeTorTransacao ao_transacao)
	{
		ao_transacao.in_nsu = new VeSInteger(++in_nsu);
		ao_transacao.is_autorizacao = String.format("%06d", (in_nsu * 7919) % 1000000);
		ao_transacao.is_resposta = "00";
		ao_transacao.is_resposta_video = "TRANSACAO APROVADA";
		ao_transacao.id_server_enviado_data_hora = new VBIDatetime();
		String ls_cartao = ao_transacao.TransacaoCartaoGet() == null || ao_transacao.TransacaoCartaoGet().is_cartao_numero == null ? "" : ao_transacao.TransacaoCartaoGet().is_cartao_numero;
		StringBuilder lo_comprovante = new StringBuilder(ao_transacao.is_tipo.toUpperCase()).append('\n')
			.append("ESTAB ").append(ao_terminal.estabelecimento).append(" LOJA ").append(ao_terminal.loja).append(" TERM ").append(ao_terminal.terminal).append('\n')
			.append(ao_transacao.id_server_enviado_data_hora).append('\n')
			.append(ao_transacao.is_rede == null ? "" : "REDE " + ao_transacao.is_rede + " ").append("NSU ").append(ao_transacao.in_nsu).append(" AUT ").append(ao_transacao.is_autorizacao).append('\n');
		if (ls_cartao.length() > 4)
		{
			lo_comprovante.append("CARTAO ************").append(ls_cartao.substring(ls_cartao.length() - 4)).append('\n');
		}
		DalbeTorTransacao.Conta lo_conta = ao_transacao.TransacaoContaUltimoGet();
		if (lo_conta != null)
		{
			lo_comprovante.append("CONTA ").append(lo_conta.is_pagamento).append(' ').append(lo_conta.is_codigo_barra).append("\nVENCIMENTO ").append(lo_conta.id_vencimento.toString("dd/MM/yyyy")).append('\n');
		}
		lo_comprovante.append("VALOR R$ ").append(ao_transacao.ValorTotalGet());
		ao_transacao.is_comprovante_1via = lo_comprovante.toString();
		io_dia.add(ao_transacao);
	}
}
