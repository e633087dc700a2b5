/*
 * Declares a subclass of o_2 that adds no members.
 */
package app.history;

import u1.o_2;

public final class EmptyHistoryHolder extends o_2 {}
