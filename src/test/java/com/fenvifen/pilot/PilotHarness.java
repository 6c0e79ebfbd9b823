package com.fenvifen.pilot;

import com.fenvifen.session.SessionState;

import java.awt.EventQueue;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Starts the program once per test JVM, as Pilot.main does, on a fresh
 * data.squid, and drives the form's own fields and buttons.
 */
public class PilotHarness {

	public static synchronized Pilot start() {
		if (SessionState.getPilot() == null) {
			new File("data.squid").delete();
			Pilot.main(new String[0]);
		}
		return SessionState.getPilot();
	}

	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(owner);
	}

	public static void click(String button) throws Exception {
		final AbstractButton b = field(start(), button);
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
}
