package com.fenvifen.pilot;

import com.fenvifen.formula.finance.PersonalInvestment;
import com.fenvifen.session.SessionState;

import java.awt.EventQueue;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

/**
 * Starts the program once per test JVM, as Pilot.main does, on a fresh
 * data.squid, and drives the form's own fields and buttons.
 */
public class PilotHarness {

	/**
	 * Synchronized so that only one caller starts the program; data.squid is deleted first, so
	 * each JVM starts without saved investments.
	 */
	public static synchronized Pilot start() {
		if (SessionState.getPilot() == null) {
			new File("data.squid").delete();
			Pilot.main(new String[0]);
		}
		return SessionState.getPilot();
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		// getDeclaredField finds only fields declared by the owner's own class, not inherited
		// ones.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	public static void click(String button) throws Exception {
		final AbstractButton b = field(start(), button);
		// invokeAndWait runs the click on the event thread and returns once its listeners have
		// run.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	public static void type(String textField, String text) throws Exception {
		JTextComponent f = field(start(), textField);
		f.setText(text);
	}

	public static String text(String textField) throws Exception {
		JTextComponent f = field(start(), textField);
		return f.getText();
	}

	public static boolean isRed(String component) throws Exception {
		JComponent c = field(start(), component);
		return SessionState.redColor.equals(c.getForeground());
	}

	public static String status() throws Exception {
		JLabel l = field(start(), "statusLabel");
		return l.getText();
	}

	/** Add New, fill the form (name, code, held, auto update, then field/value pairs) and Save. */
	public static String save(String name, String code, String held, boolean autoUpdate,
			String... fieldsAndValues) throws Exception {
		click("addButton");
		type("nameField", name);
		type("codeField", code);
		// Names and values come in pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fieldsAndValues.length; i += 2) {
			type(fieldsAndValues[i], fieldsAndValues[i + 1]);
		}
		JComboBox heldBox = field(start(), "heldComboBox");
		heldBox.setSelectedItem(held);
		JCheckBox autoBox = field(start(), "autoUpdateCheckBox");
		autoBox.setSelected(autoUpdate);
		click("saveButton");
		return status();
	}

	public static String find(String name) throws Exception {
		type("nameField", name);
		click("findButton");
		return status();
	}

	/** Runs the totals job once, as PersonalInvestmentTask does. */
	public static void refresh(PersonalInvestment source) throws Exception {
		// Polls every 10 ms with no limit, so a refresh that never returns true hangs the test.
		while (!source.refresh()) {
			Thread.sleep(10);
		}
	}

	/** The investment node of that name among the given nodes, or null. */
	public static Map node(Map nodesById, String name) {
		for (Object node : nodesById.values()) {
			// Nodes are maps keyed by column name.
			if (name.equals(((Map) node).get("INVESTMENT_NAME"))) {
				return (Map) node;
			}
		}
		return null;
	}
}
