/*
 * Saves one held and one sold investment, opens the Savings Account window, sets its balance and
 * two costs, runs the totals job once, and checks each total in SessionState and the window's
 * total label.
 */
package com.fenvifen.formula.finance;

import static org.junit.Assert.assertEquals;

import com.fenvifen.pilot.PilotHarness;
import com.fenvifen.session.SessionState;

import javax.swing.JLabel;

import org.junit.Test;

/** The totals job: addHolding's rules into the tiles and the Savings Account total. */
public class PersonalInvestmentTotalsTest {

	@Test
	public void heldAndNotHeldInvestmentsMakeTheTotalsAndTheSavingsTotal() throws Exception {
		PilotHarness.start();
		PilotHarness.save("Held", "AAA", "Yes", false, "quantityField", "10", "currentPriceField", "3.00",
				"purchasePriceField", "2.00", "buyingCostsField", "1.00", "sellingCostsField", "0.50",
				"rateOfReturnField", "0.10");
		PilotHarness.save("Sold", "BBB", "No", false, "quantityField", "5", "currentPriceField", "4.00",
				"purchasePriceField", "5.00", "buyingCostsField", "2.00");
		PilotHarness.click("savingsAccountButton");
		// The window appears later than the click, and the savings values are set only once it
		// exists.
		while (SessionState.getChartView() == null) {
			Thread.sleep(10);
		}
		SessionState.setSavingsBalance("100.00");
		SessionState.setTiwCost1("5.00");
		SessionState.setTiwCost5("2.50");

		PilotHarness.refresh(new PersonalInvestment());

		// The expected figures trace as: position 10 × 3.00 = 30, capital 10 × 2.00 + 1.00 = 21,
		// profit 30 − 21 = 9, realised on the sold one 5 × 4.00 − (5 × 5.00 + 2.00) = −7, savings
		// total 100.00 + 30 − 5.00 − 2.50 = 122.50.
		assertEquals(30.0, Double.parseDouble(SessionState.getCurrentPosition()), 1e-9);
		assertEquals(21.0, Double.parseDouble(SessionState.getTotalCapital()), 1e-9);
		assertEquals(3.0, Double.parseDouble(SessionState.getAverageReturn()), 1e-9);
		assertEquals(9.0, Double.parseDouble(SessionState.getTotalProfit()), 1e-9);
		assertEquals(-7.0, Double.parseDouble(SessionState.getProfitRealised()), 1e-9);
		JLabel total = PilotHarness.field(SessionState.getChartView(), "totalValueLabel");
		assertEquals(" 122.50", total.getText());
	}
}
