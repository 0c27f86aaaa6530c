// Stand-in for the maker's library: whole-file reads, writes and deletes.
package lib.file;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;

import lib.type.VeSException;

public class VBIFile
{
	public static byte[] FileToByte(String as_file) throws VBIFileFileNotFoundException, VBIFileInputOutputException
	{
		try
		{
			return Files.readAllBytes(Path.of(as_file));
		}
		catch (NoSuchFileException ex)
		{
			throw new VBIFileFileNotFoundException(as_file);
		}
		catch (IOException ex)
		{
			throw new VBIFileInputOutputException(as_file, ex);
		}
	}

	public static void ByteToFile(String as_file, byte[] aa_bytes) throws VBIFileFileNotFoundException, VBIFileInputOutputException
	{
		try
		{
			Files.write(Path.of(as_file), aa_bytes);
		}
		catch (NoSuchFileException ex)
		{
			throw new VBIFileFileNotFoundException(as_file);
		}
		catch (IOException ex)
		{
			throw new VBIFileInputOutputException(as_file, ex);
		}
	}

	public static void FileDelete(String as_file)
	{
		new java.io.File(as_file).delete();
	}

	public static class VBIFileFileNotFoundException extends VeSException
	{
		public VBIFileFileNotFoundException(String as_file)
		{
			super("Arquivo não encontrado: " + as_file);
		}
	}

	public static class VBIFileInputOutputException extends VeSException
	{
		public VBIFileInputOutputException(String as_file, Throwable ao_cause)
		{
			super("Erro de leitura/gravação em " + as_file + ": " + ao_cause.getMessage(), ao_cause);
		}
	}
}
