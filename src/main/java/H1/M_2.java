package H1;

/** Crashlytics device: battery level and velocity, proximity, orientation, RAM and disk used. */
public final class M_2 extends e0_2 {
    public final Double a;
    public final Integer b;
    public final Boolean c;
    public final Integer d;
    public final Long e;
    public final Long f;

    public M_2(Double a, Integer b, Boolean c, Integer d, Long e, Long f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }
}
