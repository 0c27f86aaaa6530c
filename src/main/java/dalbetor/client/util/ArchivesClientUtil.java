/*
 * Resolves file names against an optional base folder, read once from the PATH_ARCHIVES
 * environment variable when the class loads. When the variable is unset, names come back unchanged
 * and files land relative to the working directory.
 */
package dalbetor.client.util;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import dalbetor.exception.ArchivesClientUtilException;

public class ArchivesClientUtil {

	protected static final Logger LOGGER = LoggerFactory.getLogger(ArchivesClientUtil.class);
	private static String pathArchives;

	static {
		pathArchives = System.getenv("PATH_ARCHIVES");
		if (pathArchives != null) {
			LOGGER.info("Path dos arquivos: {}", pathArchives);
		}
	}

	public static String getArchive(String merchant, String store, String terminal, String name) throws ArchivesClientUtilException {

		if (pathArchives != null) {
			if (merchant != null && store != null && terminal != null) {
				// With PATH_ARCHIVES=/data and ids 1, 2 and 3, the name x resolves to
				// /data/1.2.3/x on Unix. The ids are checked only when the base folder is set.
				String path = pathArchives + File.separator + merchant + "." + store + "." + terminal;
				ArchivesClientUtil.createDirectory(path);
				return path + "/" + name;
			} else {
				throw new ArchivesClientUtilException(String.format("A pasta compartilhada precisa ter um nome valido: %s.%s.%s",merchant, store,terminal));
			}
		} else {
			return name;
		}
	}

	public static String getArchive(String name) {
		if (pathArchives != null) {
			return pathArchives + "/" + name;
		} else {
			return name;
		}
	}

	private static void createDirectory(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			// mkdir creates only the last folder level, and a failure is not reported.
			if (dir.mkdir()) {
				LOGGER.info("Criada a pasta exclusiva para {}", path);
			}
		}
	}

}
