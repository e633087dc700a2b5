/*
 * Immutable holder for a single device model string.
 */
package device.compat;

public final class DeviceModel {

    public final String model;

    public DeviceModel(String model) {

        this.model = model;
    }

}
