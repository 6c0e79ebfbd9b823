/*
 * Builds an undecorated, non-resizable startup window whose constructor lays out one centered
 * status label inside a bordered panel and sizes the frame around it. Nothing here shows the
 * frame, so it stays hidden until setVisible is called.
 */
package com.fenvifen.pilot;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.layout.GroupLayout;

/**
 * This class represents the splash screen that appears while the application
 * is starting up.
 *
 *
 */
public class SplashScreen extends JFrame {

	private JLabel statusLabel;
    private JPanel panel;

    /**
     * Construct the splash screen.
     *
     */
	public SplashScreen() {
		initComponents();
	}

	/**
	 * Initialize the component(s) in the frame.
	 *
	 */
    private void initComponents() {

        panel = new JPanel();
        statusLabel = new JLabel();

        // Closing the window from the system does nothing, so only code can get rid of it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setBackground(new Color(0, 0, 0));
        setName("splashFrame");
        setResizable(false);
        // This must run before pack, because Swing rejects decoration changes once the frame is
        // displayable.
        setUndecorated(true);
        // The 100-pixel vertical gap places the label 100 pixels below the panel's top edge.
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 100));

        panel.setBackground(new Color(255, 204, 0));
        panel.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
        statusLabel.setFont(new Font("Arial Black", 0, 24));
        statusLabel.setForeground(new Color(156, 0, 96));
        statusLabel.setText("Squid Thing is starting up...");
        statusLabel.setAlignmentY(JLabel.TOP_ALIGNMENT);
        panel.add(statusLabel);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // The panel fills the content pane; 586 by 300 are its preferred sizes, so pack gives
        // roughly that frame size.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(panel, GroupLayout.DEFAULT_SIZE, 586, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(panel, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
        pack();
    }

}
