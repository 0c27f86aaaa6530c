// Stand-in for the maker's library: a message whose public fields are its tags, read from and written to
// keyword/value text: one name="value" a line, arrays as "a";"b", a backslash escaping \ " and line breaks.
// Field types: String, VeSInteger, VeSDecimal, VBIDatetime and arrays of them.
package lib;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public abstract class VeSKeywordValue
{
	protected VeSKeywordValue()
	{
	}

	/** Fills the fields named in the text; a tag this message does not have is left out. */
	protected void Set(String as_keyword_value) throws IllegalArgumentException
	{
		for (String ls_line : as_keyword_value.split("\r?\n"))
		{
			if (ls_line.isBlank())
			{
				continue;
			}
			int ln_equal = ls_line.indexOf('=');
			if (ln_equal <= 0)
			{
				throw new IllegalArgumentException("Linha sem nome=valor: " + ls_line);
			}
			List<String> lo_values = ValuesRead(ls_line.substring(ln_equal + 1), ls_line);
			Field lo_field;
			try
			{
				lo_field = getClass().getField(ls_line.substring(0, ln_equal).trim());
			}
			catch (NoSuchFieldException ex)
			{
				VBI.Trace("Tag desconhecida: " + ls_line);
				continue;
			}
			try
			{
				Class<?> lo_type = lo_field.getType();
				if (lo_type.isArray())
				{
					Object lo_array = Array.newInstance(lo_type.getComponentType(), lo_values.size());
					for (int ln_1 = 0; ln_1 < lo_values.size(); ln_1++)
					{
						Array.set(lo_array, ln_1, ValueCreate(lo_type.getComponentType(), lo_values.get(ln_1)));
					}
					lo_field.set(this, lo_array);
				}
				else if (lo_values.size() == 1)
				{
					lo_field.set(this, ValueCreate(lo_type, lo_values.get(0)));
				}
				else
				{
					throw new IllegalArgumentException("Tag sem um único valor: " + ls_line);
				}
			}
			catch (ReflectiveOperationException ex)
			{
				throw new IllegalArgumentException("Valor inválido: " + ls_line, ex.getCause() != null ? ex.getCause() : ex);
			}
		}
	}

	private static List<String> ValuesRead(String as_text, String as_line)
	{
		List<String> lo_values = new ArrayList<>();
		int ln_1 = 0;
		while (true)
		{
			if (ln_1 >= as_text.length() || as_text.charAt(ln_1) != '"')
			{
				throw new IllegalArgumentException("Valor sem aspas: " + as_line);
			}
			StringBuilder lo_value = new StringBuilder();
			for (ln_1++; ; ln_1++)
			{
				if (ln_1 >= as_text.length())
				{
					throw new IllegalArgumentException("Aspas não fechadas: " + as_line);
				}
				char lc_char = as_text.charAt(ln_1);
				if (lc_char == '"')
				{
					break;
				}
				if (lc_char == '\\' && ++ln_1 < as_text.length())
				{
					lc_char = as_text.charAt(ln_1) == 'n' ? '\n' : as_text.charAt(ln_1) == 'r' ? '\r' : as_text.charAt(ln_1);
				}
				lo_value.append(lc_char);
			}
			lo_values.add(lo_value.toString());
			if (++ln_1 >= as_text.length())
			{
				return lo_values;
			}
			if (as_text.charAt(ln_1++) != ';')
			{
				throw new IllegalArgumentException("Separador inválido: " + as_line);
			}
		}
	}

	private static Object ValueCreate(Class<?> ao_type, String as_value) throws ReflectiveOperationException
	{
		return ao_type == String.class ? as_value : ao_type.getConstructor(String.class).newInstance(as_value);
	}

	/** Leaves every tag empty. */
	public void Reset()
	{
		for (Field lo_field : FieldsGet())
		{
			try
			{
				lo_field.set(this, null);
			}
			catch (IllegalAccessException ex)
			{
				throw new IllegalStateException(ex);
			}
		}
	}

	private List<Field> FieldsGet()
	{
		List<Field> lo_fields = new ArrayList<>();
		for (Field lo_field : getClass().getFields())
		{
			if (!Modifier.isStatic(lo_field.getModifiers()) && !Modifier.isFinal(lo_field.getModifiers()))
			{
				lo_fields.add(lo_field);
			}
		}
		return lo_fields;
	}

	/** The tags that are set, one a line. */
	@Override
	public String toString()
	{
		StringBuilder lo_text = new StringBuilder();
		for (Field lo_field : FieldsGet())
		{
			Object lo_value;
			try
			{
				lo_value = lo_field.get(this);
			}
			catch (IllegalAccessException ex)
			{
				throw new IllegalStateException(ex);
			}
			int ln_length = lo_value == null ? 0 : lo_value.getClass().isArray() ? Array.getLength(lo_value) : 1;
			if (ln_length == 0)
			{
				continue;
			}
			lo_text.append(lo_field.getName()).append('=');
			for (int ln_1 = 0; ln_1 < ln_length; ln_1++)
			{
				Object lo_item = lo_value.getClass().isArray() ? Array.get(lo_value, ln_1) : lo_value;
				String ls_item = lo_item == null ? "" : lo_item.toString();
				lo_text.append(ln_1 > 0 ? ";" : "").append('"')
					.append(ls_item.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r")).append('"');
			}
			lo_text.append('\n');
		}
		return lo_text.toString();
	}
}
