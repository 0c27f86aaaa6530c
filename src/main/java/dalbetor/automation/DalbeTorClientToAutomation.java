/*
 * Carries the data exchanged with the commercial automation application as public fields on top of
 * the keyword-value base class. A message is either built empty or parsed from keyword-value text
 * by the inherited Set. The fields hold strings, string arrays and the library's integer, decimal
 * and date-time wrappers. Two reflective clear methods split the fields into the automacao_coleta_
 * group and everything else, so a caller can reset one group and keep the other. The driver reads
 * the computer, terminal and CNPJ/CPF fields when connecting, and fills the collection fields when
 * forwarding notifications.
 */
package dalbetor.automation;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import lib.VeSKeywordValue;
import lib.type.VBIDatetime;
import lib.type.VeSDecimal;
import lib.type.VeSInteger;

/**
 * Declared final, so getClass() in the clear methods always returns this class, and the reflective
 * scans see exactly the fields below.
 */
public final class DalbeTorClientToAutomation extends VeSKeywordValue
{
	/**
	 * Joined with versao by one space to form the first part of the connection identifier the
	 * driver sets; a null value becomes the text null in that join.
	 */
	public String   aplicacao;
	public String   aplicacao_tela;
	public String   automacao_mcc_dinamico;
	public String 	automacao_soft_descriptor;
	public String	automacao_loja_cnpj_cpf;
	public String[] automacao_pagamento_fracionado;
	public String	autenticacao_xid;
	public String	autenticacao_ucaf;
	public String	autenticacao_eci;
	public String identificador_facilitador_pagamento;
	//Campo utilizado para carteira digital
	public String carteira_digital; 
	//Campo utilizado para carteira digital
	public String identificador_carteira_digital; 
	@Deprecated
	public String   cartao_codigo_seguranca;
	@Deprecated
	public String   cartao_numero;
	@Deprecated
	public String   cartao_validade;
	/**
	 * Both computador fields are required before connecting: the driver throws if either is null,
	 * then sends the name in lower case and the address in upper case.
	 */
	public String   computador_nome;
	public String   computador_endereco;
	/**
	 * estabelecimento, loja and terminal must all be set for the driver to load the stored
	 * configuration and run activation. When transacao_cnpj_cpf is set, identification writes the
	 * client's values back into these three.
	 */
	public String   estabelecimento;
	@Deprecated
	public String   estabelecimento_codigo;
	public VeSInteger       estado;
	public String   loja;
	/**
	 * During identification on the CNPJ/CPF path this is overwritten by a one-element array
	 * holding reply item 22, or set to null when that item is empty.
	 */
	public String[] mensagem;
	public String[] pinpad_informacao;
	public String[] pinpad_rede;
	public String[] pinpad_rede_emv_tag_mandatoria;
	public String[] pinpad_rede_emv_tag_opcional;
	public String[] pinpad_rede_master_key;
	public String[] pinpad_rede_working_key;
	public String[] pinpad_tabela_aid;
	public String[] pinpad_tabela_certificado_revogado;
	public String[] pinpad_tabela_chave_publica;
	public VBIDatetime      pinpad_tabela_versao;
	public VeSInteger       retorno;
	public VeSInteger       sequencial;
	public String   servico;
	public String   terminal;
	public String[] transacao;
	public String   transacao_administracao_senha;
	public String   transacao_administracao_usuario;
	public String   transacao_administradora;
	public VeSInteger       codigo_bandeira;
	public String   transacao_autorizacao;
	public String   transacao_banco;
	public String[] transacao_binario;
	public String[] transacao_binario_tipo;
	public String   transacao_boleto;
	public String   transacao_cartao_codigo_seguranca;
	public String   transacao_cartao_nome;
	public String   transacao_cartao_numero;
	public String   transacao_cartao_validade;
	public String   transacao_cheque_cmc7;
	public VBIDatetime      transacao_cheque_vencimento;
	/**
	 * When not null, identification takes the terminal from the client instead of checking the one
	 * supplied in this message.
	 */
	public String   transacao_cnpj_cpf;
	public String   transacao_codigo_barras;
	@Deprecated
	public VeSInteger       transacao_codigo_dalbetor;
	public VeSInteger       transacao_codigo_vspague;
	public String[] transacao_comprovante_email;
	public String   transacao_comprovante_1via;
	public String   transacao_comprovante_2via;
	public String   transacao_comprovante_resumido;
	public VeSInteger[]     transacao_comprovante_sms;
	public VeSInteger[]     transacao_concessionaria;
	public VBIDatetime[]    transacao_data;
	public VBIDatetime      transacao_data_extrato;
	public String   transacao_documento_fiscal;
	public String   transacao_endereco_apartamento;
	public String   transacao_endereco_bairro;
	public String   transacao_endereco_bloco;
	public String   transacao_endereco_cep;
	public String   transacao_endereco_complemento;
	public String   transacao_endereco_completo;
	public String   transacao_endereco_numero;
	public String   transacao_financiado;
	public String   transacao_identificacao;
	public String   transacao_informacao;
	public VeSInteger       transacao_linha_digitavel;
	public VeSInteger[]     transacao_loja_cnpj_cpf;
	public String   transacao_nome;
	public VeSInteger       transacao_nsu;
	public String transacao_resposta;
	public VeSInteger       transacao_nsu_rede;
	/**
	 * Filled during identification with twelve entries taken from reply items 10 to 21 in order,
	 * each entry null when its item is empty.
	 */
	public String[] transacao_opcao;
	public String[] transacao_operadora;
	public String   transacao_pagamento;
	public VeSInteger       transacao_parcela;
	public VeSDecimal[]     transacao_parcela_valor;
	public VBIDatetime[]    transacao_parcela_vencimento;
	public VeSInteger transacao_processar;
	public String[]         transacao_produto;
	public String transacao_rede;
	public String transacao_rede_versao;
	public String[] transacao_rede_cnpj;
	public String[] transacao_subadquirente_identificacao;
	public String[] transacao_subadquirente_mcc;
	public String[] transacao_subadquirente_cnpj_cpf;
	public String[]			transacao_subadquirente_nome;
	public String[]			transacao_subadquirente_endereco;
	public String[]			transacao_subadquirente_cidade;
	public String[]			transacao_subadquirente_estado;
	public String[]			transacao_subadquirente_pais;
	public String[]			transacao_subadquirente_cep;
	public String[]			transacao_subadquirente_logradouro;
	
	
	public String transacao_submerchant_mcc;
	public String transacao_submerchant_endereco;
	public String transacao_submerchant_cep;
	public String transacao_submerchant_cnpj;
	public String transacao_submerchant_identificacao;
	public String transacao_submerchant_estado;
	
	public String transacao_modalidade_pagamento;
	public String[] transacao_taxa;
	public String   transacao_telefone_ddd;
	public String   transacao_telefone_numero;
	public String transacao_tipo_cartao;
	public VeSDecimal       transacao_valor;
	public VeSDecimal transacao_valor_ajuste;
	public VeSDecimal transacao_valor_maximo;
	public VeSDecimal transacao_valor_minimo;
	public VeSDecimal transacao_valor_saque;
	public VeSDecimal transacao_valor_taxa_embarque;
	public VeSDecimal transacao_valor_taxa_servico;
	public VBIDatetime      transacao_vencimento;
	public String   transacao_payment_id;

	
	public  String[]        transacao_vendedor;
	/**
	 * Index constants named after transacao_vendedor, with values 0 to 11;
	 * TRANSACAO_VENDEDOR_LENGTH equals their count of 12. Being static, they are skipped by
	 * TagTransacaoLimpar.
	 */
	public static final int TRANSACAO_VENDEDOR = 0;
	public static final int TRANSACAO_VENDEDOR_VENDA_CODIGO = 1;
	public static final int TRANSACAO_VENDEDOR_PAGAMENTO_CODIGO = 2;
	public static final int TRANSACAO_VENDEDOR_TRANSACAO_CODIGO = 3;
	public static final int TRANSACAO_VENDEDOR_SUBVENDEDOR = 4;
	public static final int TRANSACAO_VENDEDOR_PRODUTO = 5;
	public static final int TRANSACAO_VENDEDOR_DESCRICAO = 6;
	public static final int TRANSACAO_VENDEDOR_VALOR = 7;
	public static final int TRANSACAO_VENDEDOR_JUROS_VALOR = 8;
	public static final int TRANSACAO_VENDEDOR_JUROS_PERCENTUAL = 9;
	public static final int TRANSACAO_VENDEDOR_TAXA_VALOR = 10;
	public static final int TRANSACAO_VENDEDOR_TAXA_PERCENTUAL = 11;
	public static final int TRANSACAO_VENDEDOR_LENGTH = 12;
			
	public String   versao;
	/**
	 * Every field whose name starts with automacao_coleta_ is cleared by TagAutomacaoColetaLimpar
	 * and kept by TagTransacaoLimpar, so renaming a field moves it to the other group. The
	 * driver's update sets the sequencial, retorno and mensagem fields of this group.
	 */
	public String   automacao_coleta_informacao;
	public String   automacao_coleta_mascara;
	public String[] automacao_coleta_mensagem;
	public String[] automacao_coleta_mensagem_tipo;
	public String[] automacao_coleta_opcao;
	public String   automacao_coleta_palavra_chave;
	public VeSInteger       automacao_coleta_retorno;
	public VeSInteger       automacao_coleta_sequencial;
	public String   automacao_coleta_tipo;
	public String   automacao_coleta_transacao_resposta;
	public String 	automacao_coleta_timeout;
	
	public DalbeTorClientToAutomation()
	{
		super();
		return;
	}

	/**
	 * Parses the text through the inherited Set, which is declared to throw
	 * IllegalArgumentException for text it rejects.
	 */
	public DalbeTorClientToAutomation(String as_keyword_value) throws IllegalArgumentException
	{
		super();
		super.Set(as_keyword_value);
		return;
	}

	public final void TagAutomacaoColetaLimpar()
	{
		// The declared fields include the static constants, but none of their names starts with
		// the prefix, so no static final field is written here.
		Field[] la_field = this.getClass().getDeclaredFields();
		for (Field lo_field : la_field)
		{
			if (lo_field.getName().startsWith("automacao_coleta_"))
			{
				try
				{
					// The fields are public, so set needs no setAccessible. Every instance field
					// here is a reference type, so setting null is accepted.
					lo_field.set(this, null);
				}
				catch (Exception ex)
				{
					// A failing field is printed and skipped, so the remaining fields are still
					// cleared.
					ex.printStackTrace();
				}
			}
		}
		return;
	}

	/**
	 * The reverse of TagAutomacaoColetaLimpar: clears every declared field except the collection
	 * fields and the static constants.
	 */
	public final void TagTransacaoLimpar()
	{
		Field[] la_field = this.getClass().getDeclaredFields();
		for (Field lo_field : la_field)
		{
			// The static check keeps the constants' values and avoids writing a static final
			// field, which reflection refuses. Deprecated fields and identity fields such as
			// aplicacao, versao and computador_nome are instance fields without the prefix, so
			// they are cleared too.
			if (lo_field.getName().startsWith("automacao_coleta_") == false && Modifier.isStatic(lo_field.getModifiers()) == false)
			{
				try
				{
					lo_field.set(this, null);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		return;
	}
}
