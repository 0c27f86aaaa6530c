// Stand-in for the maker's library: a whole number that parses and prints itself as keyword/value text.
package lib.type;

public class VeSInteger extends Number
{
	public static final VeSInteger ZERO = new VeSInteger(0);
	public static final VeSInteger ONE = new VeSInteger(1);

	private final long in_valor;

	public VeSInteger(long an_valor)
	{
		in_valor = an_valor;
	}

	public VeSInteger(String as_valor) throws NumberFormatException
	{
		this(Long.parseLong(as_valor.trim()));
	}

	@Override
	public int intValue()
	{
		return (int) in_valor;
	}

	@Override
	public long longValue()
	{
		return in_valor;
	}

	@Override
	public float floatValue()
	{
		return in_valor;
	}

	@Override
	public double doubleValue()
	{
		return in_valor;
	}

	@Override
	public String toString()
	{
		return Long.toString(in_valor);
	}
}
