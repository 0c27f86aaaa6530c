package dalbetor.common;

import java.io.IOException;
import java.util.List;

import lib.VeSUtil;
import lib.file.VBIFile;
import lib.type.VeSInteger;

import dalbetor.structure.DalbeTorConfiguracaoData;

/**
 * Constants of the client and of its exchanges with the server and the commercial application.
 */
public final class DalbeTorClientUtil
{
	// services of the server
	public static final String			SERVICE_IDENTIFY				= "identificar";
	public static final String			SERVICE_ACTIVE					= "ativar";
	public static final String			SERVICE_CONFIGURATION			= "configuracao";
	public static final String			SERVICE_DALBETOR_TRANSACAO		= "transacao";
	public static final String			SERVICE_PROMOCAO				= "promocao";
	public static final String			SERVICE_MELHOR_TAXA				= "melhorTaxa";
	public static final String			SERVICE_ROTEAMENTO				= "roteamento";

	// automacao_coleta_retorno of a message the commercial application confirms
	public static final VeSInteger		RETURN_CODE_SUCESS_CONFIRMATION	= VeSInteger.ONE;
	public static final VeSInteger		RETURN_CODE_ERROR_INDEFINED		= new VeSInteger(9);

	/**
	 * These texts carry accents, and comparisons must match them exactly.
	 */
	public static final String			TRANSACAO_CARTAO_TIPO_CREDITO	= "Crédito";
	public static final String			TRANSACAO_CARTAO_TIPO_DEBITO	= "Débito";
	/**
	 * Response codes taken as approval; the list holds only 00.
	 */
	public static final List<String>	TRANSACAO_RESPOSTA_OK_GRUPO		= List.of("00");
	public static final List<String>	AID_ESTENDIDO_MASTERCARD		= List.of("A0000000041010", "A0000000043060");

	/** Writes the configuration to its file, serialized (compressed with ab_compactar). */
	public static void ConfigurationToFile(String as_arquivo, DalbeTorConfiguracaoData ao_configuracao, boolean ab_compactar) throws VBIFile.VBIFileFileNotFoundException, VBIFile.VBIFileInputOutputException
	{
		byte[] la_configuracao;
		try
		{
			// A failure to serialize is reported with the file's name; write failures come from
			// ByteToFile.
			la_configuracao = VeSUtil.ObjectToByte(ao_configuracao, ab_compactar);
		}
		catch (IOException ex)
		{
			throw new VBIFile.VBIFileInputOutputException(as_arquivo, ex);
		}
		VBIFile.ByteToFile(as_arquivo, la_configuracao);
	}
}
