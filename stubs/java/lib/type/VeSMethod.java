// Stand-in for the maker's library: a method of an object, named and called later.
package lib.type;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class VeSMethod
{
	private final Object io_object;
	private final Method io_method;

	public VeSMethod(Object ao_object, String as_name, Class<?>[] ao_parameters) throws NoSuchMethodException
	{
		io_object = ao_object;
		io_method = MethodFind(ao_object.getClass(), as_name, ao_parameters == null ? new Class<?>[0] : ao_parameters);
		io_method.setAccessible(true);
	}

	/** The method of the class or of its nearest superclass that declares it, whatever its access. */
	private static Method MethodFind(Class<?> ao_class, String as_name, Class<?>[] ao_parameters) throws NoSuchMethodException
	{
		try
		{
			return ao_class.getDeclaredMethod(as_name, ao_parameters);
		}
		catch (NoSuchMethodException ex)
		{
			if (ao_class.getSuperclass() == null)
			{
				throw ex;
			}
			return MethodFind(ao_class.getSuperclass(), as_name, ao_parameters);
		}
	}

	/** Calls the method; what the method throws leaves here as it was thrown. */
	public Object Invoke(Object... ao_arguments) throws Exception
	{
		try
		{
			return io_method.invoke(io_object, ao_arguments);
		}
		catch (InvocationTargetException ex)
		{
			if (ex.getCause() instanceof Exception)
			{
				throw (Exception) ex.getCause();
			}
			throw new VeSException(ex.getCause());
		}
	}
}
