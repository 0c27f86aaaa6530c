package dalbetor.structure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lib.type.VBIDatetime;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;

/**
 * A transaction as the client collects it and the server answers it: what was asked, the card, the bill
 * accounts and the redemption, then the server's response, NSU and receipt.
 */
public class DalbeTorTransacao implements Serializable
{
	// pedido
	public String			is_tipo;
	public VeSInteger		in_sequencial;
	public VeSInteger		in_perna;
	public VeSDecimal		in_valor;
	public String			is_rede;
	public String			is_pagamento;
	public String			is_financiado;
	public VeSInteger		in_parcelas;
	public VBIDatetime		id_predatado;
	public VBIDatetime		id_extrato;
	public VeSDecimal		in_valor_taxa_embarque;
	public VeSDecimal		in_valor_taxa_servico;
	public VeSDecimal		in_valor_saque;
	public String			is_cnpj_cpf;
	public String			is_endereco_completo;
	public String			is_endereco_numero;
	public String			is_endereco_complemento;
	public String			is_endereco_apartamento;
	public String			is_endereco_bloco;
	public String			is_endereco_cep;
	public String			is_endereco_bairro;
	public String			is_documento_fiscal;
	public String			is_autorizacao_original;
	public VBIDatetime		id_original;
	public VeSDecimal		in_primeira_parcela_valor;
	public VBIDatetime		id_primeira_parcela;
	public String[]			io_opcao;
	public VeSDecimal		in_transacao_taxa;

	// resposta
	public String			is_resposta;
	public String			is_resposta_video;
	public VeSInteger		in_nsu;
	public String			is_autorizacao;
	public String			is_comprovante_1via;
	public String			is_codigo_barra;
	public VeSInteger		in_codigo_barra;
	public String			ih_codigo_barra;
	public VBIDatetime		id_server_enviado_data_hora;
	public VBIDatetime		id_client_recebido_data_hora;
	public Throwable		io_problem;

	/**
	 * Null until TransacaoCartaoInstanciar, so TransacaoCartaoGet may return null.
	 */
	private Cartao			io_cartao;
	/**
	 * Final and only added to, so accounts keep the order they were added in.
	 */
	private final List<Conta>	io_contas = new ArrayList<>();
	public Promocao			io_promocao;

	public Cartao TransacaoCartaoGet()
	{
		return io_cartao;
	}

	public void TransacaoCartaoInstanciar()
	{
		// Replaces any card already collected.
		io_cartao = new Cartao();
	}

	public Conta TransacaoContaAdd()
	{
		Conta lo_conta = new Conta();
		// The new account is already in the list; the caller fills the returned object.
		io_contas.add(lo_conta);
		return lo_conta;
	}

	public Conta TransacaoContaUltimoGet()
	{
		// Null when no account has been added.
		return io_contas.isEmpty() ? null : io_contas.get(io_contas.size() - 1);
	}

	/** The value plus the value of every bill account. */
	public VeSDecimal ValorTotalGet()
	{
		// A null value counts as zero: value 10.00 with accounts 5.50 and 4.50 gives 20.00. The
		// sum is taken in double before it is wrapped.
		double ln_total = in_valor == null ? 0 : in_valor.doubleValue();
		for (Conta lo_conta : io_contas)
		{
			ln_total += lo_conta.in_valor == null ? 0 : lo_conta.in_valor.doubleValue();
		}
		return new VeSDecimal(ln_total);
	}

	/** The card of the transaction. */
	public static class Cartao implements Serializable
	{
		public String		is_cartao_numero;
		public String		is_entrada;
		public String		is_tipo;
		public String		is_aid;
		public String		is_administradora;
		public VBIDatetime	id_validade;
		public String		is_codigo_seguranca;
	}

	/** A bill paid in the transaction. */
	public static class Conta implements Serializable
	{
		public String		is_codigo_barra;
		public VeSDecimal	in_valor;
		public VBIDatetime	id_vencimento;
		public String		is_pagamento;
	}

	/** The redemptions a card holds, the one chosen, and the server's message about them. */
	public static class Promocao implements Serializable
	{
		public String		is_mensagem;
		public Resgate[]	io_lista;
		public Resgate		io_resgate;
	}

	/** A prize and how many of it the card may redeem. */
	public static class Resgate implements Serializable
	{
		public String		is_nome;
		public VeSInteger	in_resgate;
	}
}
