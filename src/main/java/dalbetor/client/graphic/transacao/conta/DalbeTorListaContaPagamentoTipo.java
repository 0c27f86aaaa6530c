/*
 * Offers two fixed kinds of bill under one label and writes the chosen text into the bill passed
 * to the constructor.
 */
package dalbetor.client.graphic.transacao.conta;

import dalbetor.client.graphic.DalbeTorListaBaseGenerico;
import dalbetor.structure.DalbeTorTransacao;

/**
 * The kind of bill: a bank slip or a utility bill.
 */
public final class DalbeTorListaContaPagamentoTipo extends DalbeTorListaBaseGenerico
{
	private final DalbeTorTransacao.Conta io_conta;

	public DalbeTorListaContaPagamentoTipo(DalbeTorTransacao.Conta ao_conta)
	{
		super("Tipo de conta", "Boleto", "Concessionária");
		io_conta = ao_conta;
	}

	@Override
	protected boolean isCollect()
	{
		return true;
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		// The stored text is the option itself, Boleto or Concessionária.
		io_conta.is_pagamento = as_dado;
	}
}
