package v;

/** ConstraintSet.Layout values, as v.i_2 reads and writes them. */
public final class j_2 {
    public boolean a, g, l0, m0, n0;
    public int b, c, d, e, h, i, j, k, l, m, n, o, p, q, r, s, t, u, v_3, z, A, C, D, E, F, G, H, I, J, K, L, M, N,
            O, P, Q, R, S, V, W, X, Y, Z, a0, b0, c0, f0, g0, h0, o0;
    public float f, w, x, B, T, U, d0, e0;
    public String y, j0, k0;
    public int[] i0;
}
