/*
 * Tests UnmountServiceActivate.unmount, which combines a configuration received in an activation
 * with the one on disk, according to a layout number, and writes the result to a file. Disco
 * builds a full configuration and Recebida a partial one. The Unmount helper wraps the received
 * data in a DalbeTorActivate and calls unmount with a file in a JUnit temporary folder. It then
 * reads the file back and checks that the written store matches the returned one. Layout 1 updates
 * the disk object in place, while layouts 0 and 7 and a null disk give back the received object.
 */
package dalbetor.client.interaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lib.VeSUtil;

import dalbetor.structure.DalbeTorActivate;
import dalbetor.structure.DalbeTorConfiguracaoData;

class UnmountServiceActivateTest
{
	/**
	 * JUnit creates a fresh directory for each test and deletes it afterwards.
	 */
	@TempDir
	Path io_pasta;

	private static DalbeTorConfiguracaoData Disco()
	{
		// Starts from a received configuration, then adds a communication string the received one
		// lacks, a terminal with number 1 and version 1, and its own store id.
		DalbeTorConfiguracaoData lo_disco = Recebida();
		lo_disco.is_cfg_comunicacao = "tcp://disco";
		lo_disco.io_cfg_terminal = new DalbeTorConfiguracaoData.Terminal();
		lo_disco.io_cfg_terminal.is_terminal = "1";
		lo_disco.io_cfg_terminal.is_parametros_versao = "1";
		lo_disco.io_cfg_loja.is_cnpj_cpf = "disco";
		return lo_disco;
	}

	/** A partial configuration: a new store, and only the terminal's parameters version. */
	private static DalbeTorConfiguracaoData Recebida()
	{
		DalbeTorConfiguracaoData lo_recebida = new DalbeTorConfiguracaoData();
		lo_recebida.io_cfg_loja = new DalbeTorConfiguracaoData.Loja();
		lo_recebida.io_cfg_loja.is_cnpj_cpf = "recebida";
		lo_recebida.io_cfg_terminal = new DalbeTorConfiguracaoData.Terminal();
		lo_recebida.io_cfg_terminal.is_parametros_versao = "2";
		return lo_recebida;
	}

	private DalbeTorConfiguracaoData Unmount(DalbeTorConfiguracaoData ao_disco, DalbeTorConfiguracaoData ao_recebida, int an_layout) throws Exception
	{
		DalbeTorActivate lo_activate = new DalbeTorActivate();
		lo_activate.io_cfg_data = ao_recebida;
		DalbeTorConfiguracaoData lo_resultado = UnmountServiceActivate.unmount(ao_disco, lo_activate, an_layout, io_pasta.resolve("t.conf").toString());
		// Deserialises the file with VeSUtil.ByteToObject. The store's document field is the only
		// value checked, and it is the one that differs between disk and received.
		DalbeTorConfiguracaoData lo_gravada = (DalbeTorConfiguracaoData) VeSUtil.ByteToObject(Files.readAllBytes(io_pasta.resolve("t.conf")));
		assertEquals(lo_resultado.io_cfg_loja.is_cnpj_cpf, lo_gravada.io_cfg_loja.is_cnpj_cpf);
		return lo_resultado;
	}

	@Test
	void layout1TrocaSoAsSecoesRecebidasEGuardaOTerminalSemIdentidade() throws Exception
	{
		DalbeTorConfiguracaoData lo_disco = Disco();
		DalbeTorConfiguracaoData lo_resultado = Unmount(lo_disco, Recebida(), 1);
		// Layout 1 returns the disk object itself. The store is replaced, the terminal number
		// kept, only the parameters version updated to 2, and the communication string left
		// untouched.
		assertSame(lo_disco, lo_resultado);
		assertEquals(1, lo_resultado.getLayout());
		assertEquals("recebida", lo_resultado.io_cfg_loja.is_cnpj_cpf);
		assertEquals("1", lo_resultado.io_cfg_terminal.is_terminal);
		assertEquals("2", lo_resultado.io_cfg_terminal.is_parametros_versao);
		assertEquals("tcp://disco", lo_resultado.is_cfg_comunicacao);
	}

	@Test
	void layout0LayoutDesconhecidoESemDiscoGravamComoRecebido() throws Exception
	{
		for (int ln_layout : new int[] { 0, 7 })
		{
			DalbeTorConfiguracaoData lo_recebida = Recebida();
			// For layout 0 and for unknown layout 7, the received object comes back and its
			// communication string stays null, so nothing is copied from disk.
			assertSame(lo_recebida, Unmount(Disco(), lo_recebida, ln_layout));
			assertNull(lo_recebida.is_cfg_comunicacao);
		}
		DalbeTorConfiguracaoData lo_recebida = Recebida();
		// With no disk configuration, even layout 1 returns the received object.
		assertSame(lo_recebida, Unmount(null, lo_recebida, 1));
	}
}
