/*
 * Always collected. With a pinpad, PreConsistenciaFazer reads the card, copies its entry mode,
 * type and expiry into the transaction's card and disables the field, and FixedValueGet offers the
 * pinpad's number; without one, the commercial application's number is offered. DadoConsistir
 * filters the trimmed number through the configuration, and DadoSet stores it trimmed.
 */
package dalbetor.client.graphic.transacao.cartao;

import lib.type.VeSException;

import dalbetor.client.device.DalbeTorPinpad;
import dalbetor.client.graphic.DalbeTorCampoBaseTextoGenerico;
import dalbetor.client.graphic.DalbeTorNoFocusChangeSign;
import dalbetor.common.type.DalbeTorMessageOld;
import dalbetor.exception.DalbeTorProcessamentoException;
import dalbetor.structure.DalbeTorConfiguracaoPesquisar;
import dalbetor.structure.DalbeTorTransacao;

/**
 * The card: read by the pinpad (its number is then not editable, and the pinpad names the network when the
 * commercial application named none), or typed when there is no pinpad. A number no network accepts is refused.
 */
public final class VSPagueCampoCartaoNumero extends DalbeTorCampoBaseTextoGenerico
{
	public VSPagueCampoCartaoNumero()
	{
		super(19, 13, "Cartão");
	}

	@Override
	protected boolean isCollect()
	{
		return true;
	}

	@Override
	protected void PreConsistenciaFazer() throws DalbeTorProcessamentoException
	{
		DalbeTorPinpad lo_pinpad = io_transaction_manager.io_client.PinpadGet();
		if (lo_pinpad != null)
		{
			try
			{
				// A reading failure becomes a processing exception with the pinpad's error as its
				// cause.
				lo_pinpad.PP_GetCard();
			}
			catch (VeSException ex)
			{
				throw new DalbeTorProcessamentoException("Problema na leitura do cartao: ", ex);
			}
			// Copying happens only after a successful read, so a failed read leaves the card's
			// fields unchanged.
			DalbeTorTransacao.Cartao lo_cartao = TransactionGet().TransacaoCartaoGet();
			lo_cartao.is_entrada = lo_pinpad.is_cartao_entrada;
			lo_cartao.is_tipo = lo_pinpad.is_cartao_tipo;
			lo_cartao.id_validade = lo_pinpad.id_cartao_validade;
			// A network already in the transaction is kept; the pinpad's acquirer is used only
			// when none was set.
			if (TransactionGet().is_rede == null)
			{
				TransactionGet().is_rede = lo_pinpad.AcquirerGet(lo_pinpad.in_cartao_rede_adquirente, lo_pinpad.in_cartao_registro_indice);
			}
			setEnabled(false);
		}
	}

	@Override
	protected String FixedValueGet()
	{
		DalbeTorPinpad lo_pinpad = io_transaction_manager.io_client.PinpadGet();
		return lo_pinpad != null ? lo_pinpad.is_cartao_numero : AutomacaoGet().transacao_cartao_numero;
	}

	@Override
	protected void DadoConsistir() throws DalbeTorProcessamentoException, DalbeTorNoFocusChangeSign
	{
		super.DadoConsistir();
		try
		{
			// A number the configuration search rejects raises DalbeTorNoFocusChangeSign with
			// message 136 instead of a processing error.
			io_transaction_manager.DatastoreGet().CartaoNumeroFiltrar(DadoGet().trim(), false);
		}
		catch (DalbeTorConfiguracaoPesquisar.DalbeTorConfiguracaoPesquisarException ex)
		{
			throw new DalbeTorNoFocusChangeSign(DalbeTorMessageOld.MessageGet(136).MessageGet());
		}
	}

	@Override
	protected void DadoSet(String as_dado)
	{
		DalbeTorTransacao.Cartao lo_cartao = TransactionGet().TransacaoCartaoGet();
		lo_cartao.is_cartao_numero = as_dado.trim();
		// Without a pinpad the number was typed, so the entry mode is set here; with a pinpad,
		// PreConsistenciaFazer already copied it.
		if (io_transaction_manager.io_client.PinpadGet() == null)
		{
			lo_cartao.is_entrada = "Digitado";
		}
	}
}
