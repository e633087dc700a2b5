/*
 * Holds one shared static instance; enabled is a boxed Boolean, so it may also be null.
 */
package device.compat;

public final class DeviceFlags
{
	public static DeviceFlags instance;

	public Boolean enabled;
}
