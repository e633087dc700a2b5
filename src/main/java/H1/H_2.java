package H1;

/** Crashlytics binary image: base address, size, name, uuid. */
public final class H_2 extends X_2 {
    public final Long baseAddress;
    public final Long size;
    public final String name;
    public final String uuid;

    public H_2(Long baseAddress, Long size, String name, String uuid) {
        this.baseAddress = baseAddress;
        this.size = size;
        this.name = name;
        this.uuid = uuid;
    }
}
