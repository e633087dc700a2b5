/*
 * Fixed list of eight model strings. Arrays.asList makes it fixed-size, so add and remove throw,
 * while set still replaces elements.
 */
package device.compat;

import java.util.Arrays;
import java.util.List;

public abstract class KnownDevices
{
	public static final List devices =
			Arrays.asList(new DeviceModel[] {
					new DeviceModel("F510"),
					new DeviceModel("H950"),
					new DeviceModel("H955"),
					new DeviceModel("H959"),
					new DeviceModel("LS996"),
					new DeviceModel("US995"),
					new DeviceModel("HTC U Play"),
					new DeviceModel("HTC Desire 10 pro") });
}
