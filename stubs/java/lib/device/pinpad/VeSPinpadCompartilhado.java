// Stand-in for the pinpad device (no hardware behind it). The card is "presented" through a properties
// file read at each card read: numero, entrada (Circuito Integrado, Magnético or Contactless), validade
// (MM/yy), rede and aid (the network's EMV identification and the AID index), tipo (optional: Crédito or
// Débito) and confirmar (S/N: whether the holder confirms). Each text displayed is recorded and handed to
// the observers.
package lib.device.pinpad;

import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Observable;
import java.util.Properties;

import lib.type.VeSException;

@SuppressWarnings("deprecation")
public class VeSPinpadCompartilhado extends Observable
{
	public static final int COLUNAS = 16;
	public static final String NUMERO_SERIE = "SIM-0001";
	public static final String MODELO = "PINPAD SIMULADO";
	public static final String VERSAO_SOFTWARE = "1.0";
	public static final String VERSAO_FIRMWARE = "1.0.0";

	private final String is_arquivo_cartao;
	private boolean ib_aberto;
	private boolean ib_cartao_inserido;
	private String is_visor;
	private BufferedImage io_imagem;
	private String[] ia_chaves;

	public VeSPinpadCompartilhado(String as_arquivo_cartao)
	{
		is_arquivo_cartao = as_arquivo_cartao;
	}

	public void Abrir()
	{
		ib_aberto = true;
	}

	public void Fechar()
	{
		ib_aberto = false;
	}

	public boolean Aberto()
	{
		return ib_aberto;
	}

	public void Display(String as_texto)
	{
		is_visor = as_texto;
		setChanged();
		notifyObservers(as_texto);
	}

	public String VisorGet()
	{
		return is_visor;
	}

	/** Asks for the card and reads it from the card file. */
	public Properties CartaoLer() throws VeSException
	{
		Display("INSIRA OU PASSE O CARTAO");
		Properties lo_cartao = ArquivoLer();
		ib_cartao_inserido = "Circuito Integrado".equals(lo_cartao.getProperty("entrada"));
		return lo_cartao;
	}

	private Properties ArquivoLer() throws VeSException
	{
		Properties lo_cartao = new Properties();
		try (InputStreamReader lo_reader = new InputStreamReader(new FileInputStream(is_arquivo_cartao), StandardCharsets.UTF_8))
		{
			lo_cartao.load(lo_reader);
		}
		catch (IOException ex)
		{
			throw new VeSException("Cartão não lido: " + is_arquivo_cartao, ex);
		}
		return lo_cartao;
	}

	/** Shows the question and answers as the card holder does in the card file. */
	public boolean Confirmar(String as_texto) throws VeSException
	{
		Display(as_texto);
		return !"N".equalsIgnoreCase(ArquivoLer().getProperty("confirmar", "S").trim());
	}

	public boolean CartaoInserido()
	{
		return ib_cartao_inserido;
	}

	public void CartaoRemover()
	{
		Display("RETIRE O CARTAO");
		ib_cartao_inserido = false;
	}

	public void ImagemExibir(BufferedImage ao_imagem)
	{
		io_imagem = ao_imagem;
	}

	public BufferedImage ImagemGet()
	{
		return io_imagem;
	}

	public void ChavesTrabalhoCarregar(String... aa_chaves)
	{
		ia_chaves = aa_chaves;
	}

	public String[] ChavesTrabalhoGet()
	{
		return ia_chaves;
	}

	public static class VeSPinpadCompartilhadoNoApplicationException extends VeSException
	{
		public VeSPinpadCompartilhadoNoApplicationException(String as_message)
		{
			super(as_message);
		}
	}
}
