package app.camera;

import state.EnumOrdinals;

public abstract class ApiOrdinalMap
{
	/**
	 * The length comes from EnumOrdinals.values(8). Slots get 1 to 8 in this fixed order, and
	 * any slot whose assignment throws NoSuchFieldError stays 0.
	 */
	public static final int[] ordinals = new int[EnumOrdinals.values(8).length];

	static
	{
		try
		{
			ordinals[0] = 1;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinals[3] = 2;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinals[2] = 3;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinals[4] = 4;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinals[5] = 5;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinals[6] = 6;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinals[7] = 7;
		}
		catch (NoSuchFieldError e)
		{
		}
		try
		{
			ordinals[1] = 8;
		}
		catch (NoSuchFieldError e)
		{
		}
	}
}
