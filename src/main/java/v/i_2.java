/*
 * Holds four sub-objects of types j_2, m_2, l_2 and k_2, plus an int a and a map f, all given
 * fixed starting values by the constructor. a(d_2) writes the values of d onto a d_2 and then
 * calls that object's a() method. clone builds a fresh instance, so it starts from those same
 * defaults, and then copies field by field; any field it skips keeps the default instead of the
 * source value.
 */
package v;

import java.util.Arrays;
import java.util.HashMap;

public final class i_2 {
    public final j_2 d;
    public final m_2 e;
    public final l_2 b;
    public final k_2 c;
    /**
     * Not set by the constructor, so it starts at 0; clone copies it.
     */
    public int a;
    /**
     * Each instance gets its own empty map, and clone does not copy entries, so a copy's map is
     * always empty.
     */
    public HashMap f;

    /**
     * Every instance builds new sub-objects, so two instances never share b, c, d or e.
     */
    public i_2() {
        l_2 propertySet = new l_2();
        propertySet.a = 0;
        propertySet.b = 0;
        propertySet.c = 1.0F;
        propertySet.d = Float.NaN;
        this.b = propertySet;
        k_2 transform = new k_2();
        transform.a = -1;
        transform.b = 0;
        transform.c = -1;
        transform.d = Float.NaN;
        transform.e = Float.NaN;
        transform.f = Float.NaN;
        transform.g = -1;
        transform.h = null;
        transform.i = -1;
        this.c = transform;
        j_2 layout = new j_2();
        layout.a = false;
        layout.d = -1;
        layout.e = -1;
        layout.f = -1.F;
        layout.g = true;
        layout.h = -1;
        layout.i = -1;
        layout.j = -1;
        layout.k = -1;
        layout.l = -1;
        layout.m = -1;
        layout.n = -1;
        layout.o = -1;
        layout.p = -1;
        layout.q = -1;
        layout.r = -1;
        layout.s = -1;
        layout.t = -1;
        layout.u = -1;
        layout.v_3 = -1;
        layout.w = 0.5F;
        layout.x = 0.5F;
        layout.y = null;
        layout.z = -1;
        layout.A = 0;
        layout.B = 0.0F;
        layout.C = -1;
        layout.D = -1;
        layout.E = -1;
        layout.F = 0;
        layout.G = 0;
        layout.H = 0;
        layout.I = 0;
        layout.J = 0;
        layout.K = 0;
        layout.L = 0;
        // Seven fields, M to S, start at Integer.MIN_VALUE rather than -1 or 0.
        layout.M = Integer.MIN_VALUE;
        layout.N = Integer.MIN_VALUE;
        layout.O = Integer.MIN_VALUE;
        layout.P = Integer.MIN_VALUE;
        layout.Q = Integer.MIN_VALUE;
        layout.R = Integer.MIN_VALUE;
        layout.S = Integer.MIN_VALUE;
        layout.T = -1.F;
        layout.U = -1.F;
        layout.V = 0;
        layout.W = 0;
        layout.X = 0;
        layout.Y = 0;
        layout.Z = 0;
        layout.a0 = 0;
        layout.b0 = 0;
        layout.c0 = 0;
        layout.d0 = 1.F;
        layout.e0 = 1.F;
        layout.f0 = -1;
        layout.g0 = 0;
        layout.h0 = -1;
        layout.l0 = false;
        layout.m0 = false;
        layout.n0 = true;
        layout.o0 = 0;
        // Fields b, c, i0, j0 and k0 of d are not set here and keep Java's defaults, which a()
        // then copies into width and height unless something sets them first.
        this.d = layout;
        m_2 motion = new m_2();
        motion.a = 0.F;
        motion.b = 0.F;
        motion.c = 0.F;
        motion.d = 1.F;
        motion.e = 1.F;
        motion.f = Float.NaN;
        motion.g = Float.NaN;
        motion.h = -1;
        motion.i = 0.F;
        motion.j = 0.F;
        motion.k = 0.F;
        motion.l = false;
        motion.m = 0.F;
        this.e = motion;
        this.f = new HashMap();
    }

    // copies the layout values into the given layout params
    public final void a(d_2 params)
    {
        // Fields a, g, L, M, O, S, f0, g0, h0, i0, j0 and n0 of d are not written to params.
        j_2 layout = this.d;
        // The letters do not line up one to one: params.A takes R, params.x takes N and params.K
        // takes W, so follow the assignments, not the names.
        params.e = layout.h;
        params.f = layout.i;
        params.g = layout.j;
        params.h = layout.k;
        params.i = layout.l;
        params.j = layout.m;
        params.k = layout.n;
        params.l = layout.o;
        params.m = layout.p;
        params.n = layout.q;
        params.o = layout.r;
        params.s = layout.s;
        params.t = layout.t;
        params.u = layout.u;
        params.v = layout.v_3;
        params.leftMargin = layout.F;
        params.rightMargin = layout.G;
        params.topMargin = layout.H;
        params.bottomMargin = layout.I;
        params.A = layout.R;
        params.B = layout.Q;
        params.x = layout.N;
        params.z = layout.P;
        params.E = layout.w;
        params.F = layout.x;
        params.p = layout.z;
        params.q = layout.A;
        params.r = layout.B;
        params.G = layout.y;
        params.T = layout.C;
        params.U = layout.D;
        params.I = layout.T;
        params.H = layout.U;
        params.K = layout.W;
        params.J = layout.V;
        params.W = layout.l0;
        params.X = layout.m0;
        params.L = layout.X;
        params.M = layout.Y;
        params.P = layout.Z;
        params.Q = layout.a0;
        params.N = layout.b0;
        params.O = layout.c0;
        params.R = layout.d0;
        params.S = layout.e0;
        params.V = layout.E;
        params.c = layout.f;
        params.a = layout.d;
        params.b = layout.e;
        params.width = layout.b;
        params.height = layout.c;
        String k0 = layout.k0;
        // A null k0 leaves params.Y with whatever value it already had.
        if (k0 != null) {
            params.Y = k0;
        }
        params.Z = layout.o0;
        // K goes to the start margin and J to the end margin, alongside the left and right margins
        // from F and G.
        params.setMarginStart(layout.K);
        params.setMarginEnd(layout.J);
        // Runs last, so it sees every value copied above.
        params.a();
    }

    @Override
    public final Object clone() {
        // Building through the constructor rather than super.clone() means no Cloneable is needed,
        // and every field starts at its default.
        i_2 copy = new i_2();
        j_2 layout = copy.d;
        // The getClass() calls only dereference the objects; the constructor always fills these
        // fields, so these calls do not throw.
        layout.getClass();
        j_2 t = this.d;
        layout.a = t.a;
        layout.b = t.b;
        layout.c = t.c;
        layout.d = t.d;
        layout.e = t.e;
        layout.f = t.f;
        layout.g = t.g;
        layout.h = t.h;
        layout.i = t.i;
        layout.j = t.j;
        layout.k = t.k;
        layout.l = t.l;
        layout.m = t.m;
        layout.n = t.n;
        layout.o = t.o;
        layout.p = t.p;
        layout.q = t.q;
        layout.r = t.r;
        layout.s = t.s;
        layout.t = t.t;
        layout.u = t.u;
        layout.v_3 = t.v_3;
        layout.w = t.w;
        layout.x = t.x;
        // References such as y, k0 and j0 are shared with the source, not duplicated.
        layout.y = t.y;
        layout.z = t.z;
        layout.A = t.A;
        layout.B = t.B;
        layout.C = t.C;
        layout.D = t.D;
        layout.E = t.E;
        layout.F = t.F;
        layout.G = t.G;
        layout.H = t.H;
        layout.I = t.I;
        layout.J = t.J;
        layout.K = t.K;
        layout.L = t.L;
        layout.M = t.M;
        layout.N = t.N;
        layout.O = t.O;
        layout.P = t.P;
        layout.Q = t.Q;
        layout.R = t.R;
        layout.S = t.S;
        layout.T = t.T;
        layout.U = t.U;
        layout.V = t.V;
        layout.W = t.W;
        layout.X = t.X;
        layout.Y = t.Y;
        layout.Z = t.Z;
        layout.a0 = t.a0;
        layout.b0 = t.b0;
        layout.c0 = t.c0;
        layout.d0 = t.d0;
        layout.e0 = t.e0;
        layout.f0 = t.f0;
        layout.g0 = t.g0;
        layout.h0 = t.h0;
        layout.k0 = t.k0;
        int[] array = t.i0;
        // i0 gets its own copy, so later writes to either array stay apart, but only when j0 is
        // null; otherwise the copy's i0 is null and j0 is shared.
        if (array != null && t.j0 == null) {
            layout.i0 = Arrays.copyOf(array, array.length);
        } else {
            layout.i0 = null;
        }
        layout.j0 = t.j0;
        layout.l0 = t.l0;
        layout.m0 = t.m0;
        layout.n0 = t.n0;
        layout.o0 = t.o0;
        k_2 transform = copy.c;
        transform.getClass();
        k_2 t2 = this.c;
        t2.getClass();
        // Only a, c, d and e are copied; b, f, g, h and i keep the constructor values 0, NaN, -1,
        // null and -1.
        transform.a = t2.a;
        transform.c = t2.c;
        transform.e = t2.e;
        transform.d = t2.d;
        l_2 propertySet = copy.b;
        propertySet.getClass();
        l_2 t3 = this.b;
        t3.getClass();
        propertySet.a = t3.a;
        propertySet.c = t3.c;
        propertySet.d = t3.d;
        propertySet.b = t3.b;
        m_2 motion = copy.e;
        motion.getClass();
        m_2 t4 = this.e;
        motion.a = t4.a;
        motion.b = t4.b;
        motion.c = t4.c;
        motion.d = t4.d;
        motion.e = t4.e;
        motion.f = t4.f;
        motion.g = t4.g;
        motion.h = t4.h;
        motion.i = t4.i;
        motion.j = t4.j;
        motion.k = t4.k;
        motion.l = t4.l;
        motion.m = t4.m;
        copy.a = this.a;
        return copy;
    }

}
