/*
 * Stand-in for Google Play billing, which can't be had here. A purchase asks the plugged answer,
 * which says unpaid; only test code plugs in an answer that says paid.
 */
package com.velrito.stub.billing;

public final class GooglePlayBilling {

	/** Says whether the purchase of a sku was paid. */
	public interface Answer {
		boolean paid(String sku);
	}

	private static final Answer UNPAID = new Answer() {
		@Override
		public boolean paid(String sku) {
			return false;
		}
	};
	private static Answer answer = UNPAID;

	/** Plugs in an answer; null puts back the unpaid one. */
	public static void setAnswer(Answer paid) {
		answer = paid == null ? UNPAID : paid;
	}

	/** Buys the sku and returns whether it was paid. */
	public static boolean purchase(String sku) {
		return answer.paid(sku);
	}
}
