/*
 * Tests the main window's form through PilotHarness: Save stores an investment node in
 * SessionState and in data.squid, bad fields are refused and marked red, and Add New resets the
 * form. Find fills the form from a saved name, and loadSession reads saved investments back. All
 * tests share one running program and its growing set of nodes, so each uses its own investment
 * names.
 */
package com.fenvifen.pilot;

import static com.fenvifen.pilot.PilotHarness.click;
import static com.fenvifen.pilot.PilotHarness.find;
import static com.fenvifen.pilot.PilotHarness.isRed;
import static com.fenvifen.pilot.PilotHarness.node;
import static com.fenvifen.pilot.PilotHarness.save;
import static com.fenvifen.pilot.PilotHarness.status;
import static com.fenvifen.pilot.PilotHarness.text;
import static com.fenvifen.pilot.PilotHarness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fenvifen.session.SessionState;

import java.io.File;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/** Save, Add New, Find and the kept session, through the main window's form. */
public class PortfolioFormTest {

	/**
	 * Status text expected after any refused save.
	 */
	private static final String FAILED = "Save failed, please correct errors highlighted in red.";

	@BeforeClass
	public static void startProgram() {
		PilotHarness.start();
	}

	@Test
	public void saveStoresTheFormAsAnInvestmentInDataSquid() throws Exception {
		assertEquals("Portfolio saved.", save("Widget Co", "WID", "Yes", true, "quantityField", "10",
				"purchasePriceField", "1.00", "currentPriceField", "1.50", "buyingCostsField", "9.95"));

		Map node = node(SessionState.getNodesById(), "Widget Co");
		assertEquals("WID", node.get("INVESTMENT_CODE"));
		// Held and auto update are stored as the strings "true" and "false", and a type left unset
		// is stored as Shares.
		assertEquals("true", node.get("CURRENTLY_HELD"));
		assertEquals("true", node.get("AUTO_UPDATE_PRICE"));
		assertEquals("10", node.get("QUANTITY"));
		assertEquals("9.95", node.get("BUYING_COSTS"));
		assertEquals("Shares", node.get("INVESTMENT_TYPE"));
		assertTrue(new File("data.squid").isFile());
	}

	@Test
	public void saveRefusesEachBadFieldAndMarksItRed() throws Exception {
		// Each case sets one field to a bad value: a blank or placeholder name, a price or cost
		// without exactly two decimals, a non-number, a code with a space, or a fractional
		// quantity.
		String[][] cases = {
			{ "nameField", "  " }, { "nameField", "Name Your Investment" },
			{ "purchasePriceField", "1.5" }, { "currentPriceField", "2" }, { "buyingCostsField", "1.0" },
			{ "sellingCostsField", "x" }, { "rateOfReturnField", "5" },
			{ "codeField", "AB 12" }, { "quantityField", "1.5" } };
		for (String[] c : cases) {
			int nodes = SessionState.getNodesById().size();
			// save begins with Add New, so each case has just its one bad field on an otherwise
			// fresh form.
			assertEquals(c[0], FAILED, save("Bad Input", "BAD", "Yes", false, c[0], c[1]));
			assertTrue(c[0], isRed(c[0]));
			// A refused save must add no node.
			assertEquals(c[0], nodes, SessionState.getNodesById().size());
		}
		assertEquals("Portfolio saved.", save("Twin", "TWN", "No", false));
		// A second save of a name already saved is refused even with identical fields.
		assertEquals("Save failed, the Investment Name already exists.", save("Twin", "TWN", "No", false));
	}

	@Test
	public void addNewResetsTheFormAndTheNextSaveMakesANewInvestment() throws Exception {
		save("First Pick", "FP", "Yes", false);
		// The code typed before Add New must not carry into the next save.
		type("codeField", "ZZZ");
		click("addButton");
		assertEquals("", text("nameField"));
		// Add New defaults: empty name, code EG, quantity 0 and 0.00 for each money field.
		assertEquals("EG", text("codeField"));
		assertEquals("0", text("quantityField"));
		for (String f : new String[] { "buyingCostsField", "sellingCostsField", "rateOfReturnField",
				"purchasePriceField", "currentPriceField" }) {
			assertEquals(f, "0.00", text(f));
		}
		type("nameField", "Second Pick");
		// Saving only a name after Add New makes a new node with the default code and leaves First
		// Pick's code as saved.
		click("saveButton");
		assertEquals("FP", node(SessionState.getNodesById(), "First Pick").get("INVESTMENT_CODE"));
		assertEquals("EG", node(SessionState.getNodesById(), "Second Pick").get("INVESTMENT_CODE"));
	}

	@Test
	public void findFillsTheFormFromTheExactOrNearestName() throws Exception {
		save("Orange Juice Futures", "OJ", "No", false, "quantityField", "7");
		click("addButton");
		assertEquals("This investment is an exact name match.", find("Orange Juice Futures"));
		assertEquals("OJ", text("codeField"));
		assertEquals("7", text("quantityField"));

		click("addButton");
		// A name that matches only part of a saved one finds it and fills in the full name.
		assertEquals("This is the nearest match resulting from your search.", find("Orange Juice"));
		assertEquals("Orange Juice Futures", text("nameField"));

		click("addButton");
		// An empty search gives "..." as status and leaves the reset form as it was.
		assertEquals("...", find(""));
		assertEquals("EG", text("codeField"));
	}

	@Test
	public void whatSaveWroteComesBackWhenTheSessionIsLoaded() throws Exception {
		save("Kept Bond", "KB", "Yes", false, "purchasePriceField", "3.25");
		SessionState.loadSession();
		// Session node (0, 0) is expected to be the map of investment nodes by id that node
		// searches.
		Map kept = node((Map) SessionState.getSessionNode(0, 0), "Kept Bond");
		assertNotNull(kept);
		assertEquals("3.25", kept.get("PURCHASE_PRICE"));
		assertEquals("KB", kept.get("INVESTMENT_CODE"));
	}
}
