/*
 * Starts the program through PilotHarness and checks that the main window shows and is the one in
 * SessionState. It checks that the splash frame has been disposed and that the tile table is a
 * visible 3 × 3 grid with an icon in its first cell.
 */
package com.fenvifen.pilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenvifen.session.SessionState;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.Test;

public class PilotStartTest {

	@Test
	public void mainShowsTheMainWindowWithItsTilesAfterTheSplash() throws Exception {
		Pilot pilot = PilotHarness.start();

		assertTrue(pilot.isShowing());
		assertSame(pilot, SessionState.getPilot());
		JFrame splash = PilotHarness.field(pilot, "splashScreen");
		assertFalse(splash.isDisplayable());

		JTable table = SessionState.getMainView().getTable();
		assertTrue(table.isShowing());
		assertEquals(3, table.getRowCount());
		assertEquals(3, table.getColumnCount());
		assertTrue(table.getValueAt(0, 0) instanceof ImageIcon);
	}
}
