/*
 * Tests the two windows the main window opens: the explorer tree built from saved investments, and
 * the Savings Account form that stores a balance and five wanted items with costs. Each test
 * clicks a button, waits for SessionState to hold the new window, then reads the window's private
 * components by reflection. The second test also checks the red marking a cost field gets when it
 * loses focus.
 */
package com.fenvifen.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenvifen.pilot.PilotHarness;
import com.fenvifen.session.SessionState;

import java.awt.EventQueue;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.BeforeClass;
import org.junit.Test;

/** The Investment Explorer and Savings Account windows, opened from the main window's buttons. */
public class PortfolioWindowsTest {

	@BeforeClass
	public static void startProgram() {
		PilotHarness.start();
	}

	@Test
	public void explorerHasABranchPerInvestmentWithItsCurrentPrice() throws Exception {
		PilotHarness.save("Apple Orchard", "APL", "Yes", false, "currentPriceField", "4.20");
		PilotHarness.save("Beach House", "BCH", "No", false, "currentPriceField", "350.00");
		PilotHarness.click("explorerButton");
		// The click runs on the event thread but the window may be registered later, so this spins
		// until SessionState holds it.
		while (SessionState.getListView() == null) {
			Thread.sleep(10);
		}

		JTree tree = PilotHarness.field(SessionState.getListView(), "portfolioTree");
		TreeModel model = tree.getModel();
		Object root = model.getRoot();
		// Expects exactly the two investments saved here as the root's children, in the order
		// saved.
		assertEquals(2, model.getChildCount(root));
		String[][] expected = { { "Apple Orchard", "4.20" }, { "Beach House", "350.00" } };
		for (int i = 0; i < expected.length; i++) {
			Object branch = model.getChild(root, i);
			// Each investment branch holds a Current Price branch first, whose first child is the
			// price text as typed.
			Object priceBranch = model.getChild(branch, 0);
			assertEquals(expected[i][0], branch.toString());
			assertEquals("Current Price", priceBranch.toString());
			assertEquals(expected[i][1], model.getChild(priceBranch, 0).toString());
		}
	}

	@Test
	public void savingsAccountSavesTheBalanceAndThingsIWantAndMarksBadCosts() throws Exception {
		PilotHarness.click("savingsAccountButton");
		while (SessionState.getChartView() == null) {
			Thread.sleep(10);
		}
		SavingsAccountFrame frame = SessionState.getChartView();
		PilotHarness.<JTextField>field(frame, "savingsField").setText("250.00");
		for (int i = 1; i <= 5; i++) {
			PilotHarness.<JTextField>field(frame, "itemField" + i).setText("Thing " + i);
			PilotHarness.<JTextField>field(frame, "costField" + i).setText(i + ".50");
		}
		JButton save = PilotHarness.field(frame, "saveButton");
		// Clicked on the event thread with invokeAndWait, so the save has finished before the
		// state is read.
		EventQueue.invokeAndWait(save::doClick);

		assertEquals("250.00", SessionState.getSavingsBalance());
		assertArrayEquals(new String[] { "Thing 1", "Thing 2", "Thing 3", "Thing 4", "Thing 5" },
				new String[] { SessionState.getTiwDesc1(), SessionState.getTiwDesc2(), SessionState.getTiwDesc3(),
						SessionState.getTiwDesc4(), SessionState.getTiwDesc5() });
		assertArrayEquals(new String[] { "1.50", "2.50", "3.50", "4.50", "5.50" },
				new String[] { SessionState.getTiwCost1(), SessionState.getTiwCost2(), SessionState.getTiwCost3(),
						SessionState.getTiwCost4(), SessionState.getTiwCost5() });

		JTextField cost = PilotHarness.field(frame, "costField3");
		// 12.5 has one decimal place and should be marked red; 12.50 should clear the mark.
		cost.setText("12.5");
		leave(cost);
		assertTrue(SessionState.redColor.equals(cost.getForeground()));
		cost.setText("12.50");
		leave(cost);
		assertFalse(SessionState.redColor.equals(cost.getForeground()));
	}

	/**
	 * Calls each focus listener's focusLost directly, so the field's check runs without moving
	 * real keyboard focus.
	 */
	private static void leave(JTextField field) {
		for (FocusListener listener : field.getFocusListeners()) {
			listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		}
	}
}
