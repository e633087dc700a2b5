package v;

import android.view.ViewGroup;

/** ConstraintLayout.LayoutParams, with the fields v.i_2 fills. */
public class d_2 extends ViewGroup.MarginLayoutParams {
    public int a, b, e, f, g, h, i, j, k, l, m, n, o, p, q, s, t, u, v, x, z, A, B, J, K, L, M, N, O, P, Q, T, U, V, Z;
    public float c, r, E, F, H, I, R, S;
    public boolean W, X;
    public String G, Y;

    public d_2(int width, int height) {
        super(width, height);
    }

    /** validate(): settles derived state after the fields change. */
    public void a() {
    }
}
