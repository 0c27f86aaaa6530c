/*
 * Unit tests: getArchive must throw ArchivesClientUtilException for a null second argument, and
 * BaixaTecnica values built alike must collapse into one HashSet entry.
 */
package dalbetor.client.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import dalbetor.client.device.BaixaTecnica;
import dalbetor.exception.ArchivesClientUtilException;

class BaixaTecnicaUtilTest
{
	@Test
	void nomeIncompletoRecusado()
	{
		assertThrows(ArchivesClientUtilException.class, () -> ArchivesClientUtil.getArchive("2000", null, "1", "x"));
	}

	@Test
	void registrosIguaisNumConjunto()
	{
		// A size of 1 needs equals and hashCode to agree on the same four strings; otherwise the
		// set keeps 2.
		assertEquals(1, new HashSet<>(List.of(new BaixaTecnica("S1", "M1", "1.0", "2.0"), new BaixaTecnica("S1", "M1", "1.0", "2.0"))).size());
	}
}
