/*
 * Shows a payment code while a method runs under the progress window's timeout. The constructor
 * builds the panel from the transaction current at that moment, so TransactionGet must already
 * return it. Run shows the image on the pinpad, sends the code to the commercial application when
 * the client has no screen, and only then hands over to the base Run.
 */
package dalbetor.common.graphic;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import image.VBIImage;

import lib.graphic.window.VeSWindowProgress;
import lib.type.VeSInteger;
import lib.type.VeSMethod;

import dalbetor.automation.DalbeTorClientToAutomation;
import dalbetor.client.device.DalbeTorPinpad;
import dalbetor.client.graphic.DalbeTorClient;
import dalbetor.client.interaction.DalbeTorClientTransactionManager;
import dalbetor.structure.DalbeTorTransacao;

/**
 * Shows the transaction's code (and its image) with the seconds left while a method waits for the
 * payment: in a window when the client is visible, else to the commercial application; the pinpad shows
 * the image.
 */
public class VSPagueCodigoBarraMostrar extends VeSWindowProgress
{
	private final DalbeTorClientTransactionManager	io_transaction_manager;
	private final VeSInteger						in_timeout;
	private final VBIImage							io_imagem;

	public VSPagueCodigoBarraMostrar(DalbeTorClientTransactionManager ao_transaction_manager, VeSInteger an_timeout, boolean ab_cancelar, VBIImage ao_imagem)
	{
		super("Pagamento digital", ConteudoCriar(ao_transaction_manager.TransactionGet(), ao_imagem), an_timeout, ab_cancelar, DalbeTorClient.VISIBLE);
		io_transaction_manager = ao_transaction_manager;
		in_timeout = an_timeout;
		io_imagem = ao_imagem;
	}

	private static JPanel ConteudoCriar(DalbeTorTransacao ao_transacao, VBIImage ao_imagem)
	{
		JPanel lo_conteudo = new JPanel(new BorderLayout());
		// Without an image, only the code text is shown.
		if (ao_imagem != null)
		{
			lo_conteudo.add(new JLabel(new ImageIcon(ao_imagem.ImageGet())), BorderLayout.CENTER);
		}
		JTextArea lo_codigo = new JTextArea(CodigoGet(ao_transacao));
		lo_codigo.setLineWrap(true);
		lo_codigo.setEditable(false);
		lo_conteudo.add(lo_codigo, BorderLayout.SOUTH);
		return lo_conteudo;
	}

	/** The code as text, or its number when the server sent only that. */
	private static String CodigoGet(DalbeTorTransacao ao_transacao)
	{
		// When both are null, the text is the word null.
		return ao_transacao.is_codigo_barra != null ? ao_transacao.is_codigo_barra : String.valueOf(ao_transacao.in_codigo_barra);
	}

	@Override
	public void Run(VeSMethod ao_method) throws VeSWindowProgressException, Exception
	{
		DalbeTorPinpad lo_pinpad = io_transaction_manager.io_client.PinpadGet();
		// Needs both a pinpad and an image; without either, the pinpad is left alone.
		if (lo_pinpad != null && io_imagem != null)
		{
			lo_pinpad.ImagemExibir(io_imagem.ImageGet());
		}
		if (!DalbeTorClient.VISIBLE)
		{
			DalbeTorClientToAutomation lo_automation = new DalbeTorClientToAutomation();
			lo_automation.automacao_coleta_retorno = VeSInteger.ONE;
			// Return 1 with the code as the message; the timeout in seconds becomes milliseconds,
			// so 60 becomes 60000.
			lo_automation.automacao_coleta_mensagem = new String[] { CodigoGet(io_transaction_manager.TransactionGet()) };
			io_transaction_manager.io_client_to_server.io_client_automation_interaction.Send(lo_automation, in_timeout.intValue() * 1000, true, null);
		}
		// Runs last, so the pinpad and the commercial application have the code before the wait
		// starts.
		super.Run(ao_method);
	}
}
