package u1;

/** The base of app.history.EmptyHistoryHolder; no caller uses a member of it. */
public class o_2 {
}
