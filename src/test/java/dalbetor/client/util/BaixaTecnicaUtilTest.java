package dalbetor.client.util;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import dalbetor.exception.ArchivesClientUtilException;

class BaixaTecnicaUtilTest
{
	@Test
	void nomeIncompletoRecusado()
	{
		assertThrows(ArchivesClientUtilException.class, () -> ArchivesClientUtil.getArchive("2000", null, "1", "x"));
	}
}
