/*
 * Checks and stores a bill's bar code: FixedValueGet offers the code from the commercial
 * application's request, DadoConsistir rejects text of a wrong length, and DadoSet writes the
 * trimmed text into the bill passed to the constructor.
 */
package dalbetor.client.graphic.transacao.conta;

import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorTransacao;

/**
 * The bill's bar code (44 digits) or typed line (47 or 48 digits): the one the commercial application
 * sent, else asked.
 */
public final class DalbeTorCampoContaCodigoBarra extends DalbeTorCampoBaseTextoGenerico
{
	private final DalbeTorTransacao.Conta io_conta;

	public DalbeTorCampoContaCodigoBarra(DalbeTorTransacao.Conta ao_conta)
	{
		super(48, 44, "Código de barras");
		io_conta = ao_conta;
	}

	@Override
	protected boolean isCollect()
	{
		return true;
	}

	@Override
	protected String FixedValueGet()
	{
		return AutomacaoGet().transacao_codigo_barras;
	}

	@Override
	protected void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		// Only the ends are trimmed, so 45 or 46 digits, or digits with inner spaces, fail.
		if (!DadoGet().trim().matches("[0-9]{44}|[0-9]{47,48}"))
		{
			throw new DalbeTorNoFocusChangeSign("Código de barras inválido: informe 44, 47 ou 48 dígitos");
		}
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		// Trimmed again, so spaces the check allowed never reach the bill.
		io_conta.is_codigo_barra = as_dado.trim();
	}
}
