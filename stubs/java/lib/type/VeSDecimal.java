// Stand-in for the maker's library: a decimal amount that parses "12,34" (or "12.34") and prints "12,34".
package lib.type;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class VeSDecimal extends Number
{
	private final BigDecimal io_valor;

	public VeSDecimal(double an_valor)
	{
		io_valor = BigDecimal.valueOf(an_valor);
	}

	public VeSDecimal(String as_valor) throws NumberFormatException
	{
		io_valor = new BigDecimal(as_valor.trim().replace(',', '.'));
	}

	@Override
	public int intValue()
	{
		return io_valor.intValue();
	}

	@Override
	public long longValue()
	{
		return io_valor.longValue();
	}

	@Override
	public float floatValue()
	{
		return io_valor.floatValue();
	}

	@Override
	public double doubleValue()
	{
		return io_valor.doubleValue();
	}

	@Override
	public String toString()
	{
		return io_valor.setScale(Math.max(2, io_valor.scale()), RoundingMode.HALF_UP).toPlainString().replace('.', ',');
	}
}
