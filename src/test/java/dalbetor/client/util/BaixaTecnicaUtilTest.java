package dalbetor.client.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import dalbetor.Ambiente;
import dalbetor.client.device.BaixaTecnica;
import dalbetor.exception.ArchivesClientUtilException;

class BaixaTecnicaUtilTest
{
	@Test
	void gravaELeNaPastaDoTerminalEmPathArchives() throws Exception
	{
		Files.createDirectories(Ambiente.ARQUIVOS);
		BaixaTecnica lo_baixa_tecnica = new BaixaTecnica("S1", "M1", "1.0", "2.0");
		BaixaTecnicaUtil.createDir("2000", "1", "1");
		BaixaTecnicaUtil.save("2000", "1", "1", lo_baixa_tecnica);
		assertTrue(Files.exists(Ambiente.ARQUIVOS.resolve("2000.1.1/.config/2000_1_1_BAIXA_TECNICA.dat")));
		assertEquals(lo_baixa_tecnica, BaixaTecnicaUtil.get("2000", "1", "1"));
		assertNull(BaixaTecnicaUtil.get("2000", "1", "9"));
	}

	@Test
	void nomeIncompletoRecusado()
	{
		assertThrows(ArchivesClientUtilException.class, () -> ArchivesClientUtil.getArchive("2000", null, "1", "x"));
	}
}
