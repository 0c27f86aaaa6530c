// Stand-in for the maker's library: a socket that sends and receives whole messages, each framed by its
// length in 4 bytes (big-endian) before its bytes.
package lib.comm;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class VeSComm
{
	private final Socket io_socket;
	private final DataInputStream io_input;
	private final DataOutputStream io_output;
	private volatile boolean ib_closed;

	public VeSComm(Socket ao_socket) throws IOException
	{
		io_socket = ao_socket;
		io_input = new DataInputStream(ao_socket.getInputStream());
		io_output = new DataOutputStream(ao_socket.getOutputStream());
	}

	public VeSComm(String as_host, int an_port, int an_timeout) throws IOException
	{
		this(SocketOpen(as_host, an_port, an_timeout));
	}

	private static Socket SocketOpen(String as_host, int an_port, int an_timeout) throws IOException
	{
		Socket lo_socket = new Socket();
		lo_socket.connect(new InetSocketAddress(as_host, an_port), an_timeout);
		return lo_socket;
	}

	public boolean Connected()
	{
		return !ib_closed && io_socket.isConnected() && !io_socket.isClosed();
	}

	public synchronized void Send(byte[] aa_message) throws IOException
	{
		io_output.writeInt(aa_message.length);
		io_output.write(aa_message);
		io_output.flush();
	}

	public void Send(String as_message) throws IOException
	{
		Send(as_message.getBytes(StandardCharsets.UTF_8));
	}

	/** Waits up to an_timeout ms (0: no limit) for the next message; an ended connection closes this one. */
	public byte[] Receive(int an_timeout) throws IOException
	{
		try
		{
			io_socket.setSoTimeout(an_timeout);
			byte[] la_message = new byte[io_input.readInt()];
			io_input.readFully(la_message);
			return la_message;
		}
		catch (java.net.SocketTimeoutException ex)
		{
			throw ex;
		}
		catch (IOException ex)
		{
			Close();
			throw ex;
		}
	}

	public String ReceiveText(int an_timeout) throws IOException
	{
		return new String(Receive(an_timeout), StandardCharsets.UTF_8);
	}

	public void Close()
	{
		ib_closed = true;
		try
		{
			io_socket.close();
		}
		catch (IOException ex)
		{
			// already closed
		}
	}
}
