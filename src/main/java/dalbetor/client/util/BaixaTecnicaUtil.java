/*
 * Stores one BaixaTecnica object per merchant, store and terminal as a serialized file in a
 * .config folder under that terminal's archive folder. createDir must run before save, because
 * FileOutputStream does not create missing parent folders.
 */
package dalbetor.client.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;

import lib.VeSUtil;
import lib.file.VBIFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.client.device.BaixaTecnica;

public class BaixaTecnicaUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(BaixaTecnicaUtil.class);

	private static final String PATH = ".config";
	private static final String FILE_NAME = "BAIXA_TECNICA.dat";

	public static void createDir(String estabelecimento, String loja, String terminal) {
		File file = new File ( ArchivesClientUtil.getArchive(estabelecimento, loja, terminal, PATH) );
		if (!file.exists()) {
			try{
				if(file.mkdir()) {
					LOGGER.info("diretorio '" + PATH + "' criado com sucesso");
				}
			} catch(SecurityException se){
				// Only a SecurityException is wrapped; a mkdir that returns false stays silent.
				throw new RuntimeException("falha na configuracao do diretorio '" + PATH + "'.", se);
			}
		}
	}

	public static void save(String estabelecimento, String loja, String terminal, BaixaTecnica baixaTecnica) {
		try{
			// For ids 10, 2 and 7, the file is .config/10_2_7_BAIXA_TECNICA.dat inside the 10.2.7
			// folder.
			String nomeArquivo = ArchivesClientUtil.getArchive(estabelecimento, loja, terminal, PATH + File.separator + estabelecimento + "_"+loja+"_"+terminal+"_"+FILE_NAME);
			byte[] objetoSerializado = VeSUtil.ObjectToByte ( baixaTecnica, false );
		    try(FileOutputStream fileOutputStream = new FileOutputStream(nomeArquivo)) {
		    	fileOutputStream.write ( objetoSerializado );
		    }
		} catch(Exception e){
			// Any failure is logged and swallowed, so callers get no signal that nothing was
			// saved.
			LOGGER.error("erro ao gravar o arquivo de baixatecnica.dat", e);
		}
	}

	public static BaixaTecnica get(String estabelecimento, String loja, String terminal) {
		try{
			String nomeArquivo = ArchivesClientUtil.getArchive(estabelecimento, loja, terminal, PATH + File.separator + estabelecimento + "_"+loja+"_"+terminal+"_"+FILE_NAME);
			byte[] data = VBIFile.FileToByte ( nomeArquivo );
		    try (ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data)) {
		    	ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream); 
		        BaixaTecnica baixaTecnica = (BaixaTecnica) objectInputStream.readObject();
		        objectInputStream.close();
		        return baixaTecnica;

		    }
		} catch(Exception e){
			// A missing file, unreadable data or an object of another type all end here and yield
			// null.
			LOGGER.error("erro ao abrir o arquivo de baixatecnica.dat", e);
			return null;
		}
	}
}
