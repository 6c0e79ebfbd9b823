/*
 * Lets the user enter a savings balance and up to five "Things I Want" description and cost pairs,
 * and shows a total that is handed in from outside through setTotal. The constructor builds the
 * form, then loadValues fills every field from SessionState, replacing the "0.00" placeholders.
 * The Save button copies every field back into SessionState in the same pairs. The balance and
 * cost fields are checked against a two-or-three-decimal pattern when they lose focus and turn red
 * or black, but that check only colours the text and never stops a save.
 */
package com.fenvifen.gui;

import com.fenvifen.session.SessionState;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class SavingsAccountFrame extends JFrame {
	/**
	 * costFieldN holds the cost of the item described in itemFieldN; both are loaded from and
	 * saved to SessionState under the same index, as TiwCostN and TiwDescN.
	 */
	private JTextField costField1;
	private JTextField costField2;
	private JTextField costField3;
	private JTextField costField4;
	private JTextField costField5;
	private JLabel costLabel;
	private JTextField itemField1;
	private JTextField itemField2;
	private JTextField itemField3;
	private JTextField itemField4;
	private JTextField itemField5;
	private JLabel descriptionLabel;
	private JButton saveButton;
	private JPanel panel;
	/**
	 * Balance text, stored exactly as typed through setSavingsBalance; it starts at "0.00" only
	 * until loadValues replaces it.
	 */
	private JTextField savingsField;
	private JLabel instructionLabel;
	private JLabel noteLine1Label;
	private JLabel noteLine2Label;
	/**
	 * Changed only through setTotal; this class never works the total out itself.
	 */
	private JLabel totalValueLabel;
	private JLabel totalLabel;
	private JLabel thingsLabel;

	/**
	 * loadValues must run after initComponents, because it writes into the fields created there.
	 */
	public SavingsAccountFrame() {
		initComponents();
		loadValues();
	}
	
	/**
	 * Puts newValue on the label as given, with no parsing or number formatting, so callers must
	 * pass exactly the text to be shown.
	 */
	public void setTotal(String  newValue){
		totalValueLabel.setText(newValue);
	}

	private void initComponents() {
		panel = new JPanel();
		instructionLabel = new JLabel();
		noteLine1Label = new JLabel();
		noteLine2Label = new JLabel();
		savingsField = new JTextField();
		thingsLabel = new JLabel();
		descriptionLabel = new JLabel();
		itemField1 = new JTextField();
		itemField2 = new JTextField();
		itemField3 = new JTextField();
		itemField4 = new JTextField();
		itemField5 = new JTextField();
		costLabel = new JLabel();
		costField1 = new JTextField();
		costField2 = new JTextField();
		costField3 = new JTextField();
		costField4 = new JTextField();
		costField5 = new JTextField();
		totalLabel = new JLabel();
		totalValueLabel = new JLabel();
		saveButton = new JButton();

		// Closing disposes only this window, and because the frame cannot be resized its size is
		// fixed by the pack() call at the end, from the layout's preferred sizes.
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setTitle("Savings Account");
		setBackground(new Color(255, 255, 255));
		setName("savingsAccountFrame");
		setResizable(false);

		// The Save button below uses the same panel colour so it blends into the panel.
		panel.setBackground(new Color(254, 253, 174));

		instructionLabel.setText("Enter your main savings account balance in the space below.");

		noteLine1Label.setForeground(new Color(128, 128, 128));
		noteLine1Label.setText("It is recommended that if you use this feature, you do not enter");

		noteLine2Label.setForeground(new Color(128, 128, 128));
		noteLine2Label.setText("this savings account information in the main interface as well.");

		// The "0.00" starting text passes the validation pattern, though loadValues overwrites it
		// during construction anyway.
		savingsField.setText("0.00");
		// Validation runs when the field loses focus, not on each keystroke, so a value changes
		// colour only after the user leaves the field.
		savingsField.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				validateSavingsField(evt);
			}
		});

		thingsLabel.setForeground(new Color(0, 116, 224));
		thingsLabel.setText("\"Things I Want\"");

		descriptionLabel.setText("Description");

		costLabel.setText("Cost");

		costField1.setText("0.00");
		costField1.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				validateCostField1(evt);
			}
		});

		costField2.setText("0.00");
		costField2.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				validateCostField2(evt);
			}
		});

		costField3.setText("0.00");
		costField3.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				validateCostField3(evt);
			}
		});

		costField4.setText("0.00");
		costField4.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				validateCostField4(evt);
			}
		});

		costField5.setText("0.00");
		costField5.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent evt) {
				validateCostField5(evt);
			}
		});

		totalLabel.setText("Total portfolio value + savings - \"Things I Want\":");

		totalValueLabel.setFont(new Font("Tahoma", Font.PLAIN, 18));
		totalValueLabel.setText("0.00");

		saveButton.setBackground(new Color(254, 253, 174));
		saveButton.setText("Save");
		saveButton.setAlignmentY(0.0F);
		saveButton.setMargin(new Insets(5, 5, 5, 5));
		saveButton.setMaximumSize(new Dimension(60, 35));
		saveButton.setMinimumSize(new Dimension(60, 35));
		saveButton.setPreferredSize(new Dimension(60, 35));
		// Since the button does not request focus when clicked with the mouse, the field being
		// edited keeps focus and its focusLost check does not run for that click; input
		// verification is also turned off when this button is the focus target.
		saveButton.setRequestFocusEnabled(false);
		saveButton.setVerifyInputWhenFocusTarget(false);
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveValues(evt);
			}
		});

		// Horizontally the description and cost columns sit side by side: the five item fields
		// prefer 261 pixels and may grow, followed by a fixed 4-pixel gap, and the cost fields
		// share one non-resizable column whose width follows the widest of them; the Save button
		// is aligned to the trailing edge.
		GroupLayout panelLayout = new GroupLayout(panel);
		panel.setLayout(panelLayout);
		panelLayout.setHorizontalGroup(
				panelLayout.createParallelGroup(GroupLayout.LEADING)
				.add(panelLayout.createSequentialGroup()
						.addContainerGap()
						.add(panelLayout.createParallelGroup(GroupLayout.LEADING)
								.add(panelLayout.createSequentialGroup()
										.add(panelLayout.createParallelGroup(GroupLayout.LEADING)
												.add(instructionLabel)
												.add(panelLayout.createSequentialGroup()
														.add(panelLayout.createParallelGroup(GroupLayout.LEADING)
																.add(panelLayout.createSequentialGroup()
																		.add(panelLayout.createParallelGroup(GroupLayout.LEADING)
																				.add(itemField4, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE)
																				.add(GroupLayout.TRAILING, itemField3, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE)
																				.add(GroupLayout.TRAILING, itemField2, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE)
																				.add(itemField5, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE)
																				.add(itemField1, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE))
																		.add(4, 4, 4))
																.add(panelLayout.createSequentialGroup()
																		.add(descriptionLabel)
																		.addPreferredGap(LayoutStyle.RELATED)))
														.add(panelLayout.createParallelGroup(GroupLayout.LEADING)
																.add(costLabel)
																.add(panelLayout.createParallelGroup(GroupLayout.TRAILING, false)
																		.add(GroupLayout.LEADING, costField1, GroupLayout.DEFAULT_SIZE, 122, Short.MAX_VALUE)
																		.add(GroupLayout.LEADING, costField3)
																		.add(GroupLayout.LEADING, costField2, GroupLayout.DEFAULT_SIZE, 108, Short.MAX_VALUE)
																		.add(GroupLayout.LEADING, costField4)
																		.add(GroupLayout.LEADING, costField5, GroupLayout.DEFAULT_SIZE, 111, Short.MAX_VALUE))))
												.add(thingsLabel)
												.add(savingsField, GroupLayout.PREFERRED_SIZE, 172, GroupLayout.PREFERRED_SIZE)
												.add(noteLine1Label)
												.add(noteLine2Label)
												.add(panelLayout.createSequentialGroup()
														.add(totalLabel)
														.addPreferredGap(LayoutStyle.RELATED)
														.add(totalValueLabel)))
										.addContainerGap())
								.add(GroupLayout.TRAILING, saveButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))));
		// Vertically the rows run top to bottom: instructions, the two note lines, the balance
		// field, the total row, the heading, the column labels, then five item/cost rows each
		// aligned on their baseline, and finally a 17-pixel gap before the Save button.
		panelLayout.setVerticalGroup(
				panelLayout
				.createParallelGroup(GroupLayout.LEADING)
				.add(
						panelLayout
								.createSequentialGroup()
								.addContainerGap()
								.add(
										instructionLabel)
								.addPreferredGap(
										LayoutStyle.RELATED)
								.add(
										noteLine1Label)
								.addPreferredGap(
										LayoutStyle.RELATED)
								.add(
										noteLine2Label)
								.add(
										8,
										8,
										8)
								.add(
										savingsField,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.add(
										13,
										13,
										13)
								.add(
										panelLayout
												.createParallelGroup(GroupLayout.BASELINE)
												.add(
														totalLabel)
												.add(
														totalValueLabel))
								.add(
										18,
										18,
										18)
								.add(
										thingsLabel)
								.addPreferredGap(
										LayoutStyle.RELATED)
								.add(
										panelLayout
												.createParallelGroup(GroupLayout.BASELINE)
												.add(
														costLabel)
												.add(
														descriptionLabel))
								.addPreferredGap(
										LayoutStyle.RELATED)
								.add(
										panelLayout
												.createParallelGroup(GroupLayout.BASELINE)
												.add(
														costField1,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.add(
														itemField1,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(
										LayoutStyle.RELATED)
								.add(
										panelLayout
												.createParallelGroup(GroupLayout.BASELINE)
												.add(
														itemField2,
														GroupLayout.DEFAULT_SIZE,
														19,
														Short.MAX_VALUE)
												.add(
														costField2))
								.addPreferredGap(
										LayoutStyle.RELATED)
								.add(
										panelLayout
												.createParallelGroup(GroupLayout.BASELINE)
												.add(
														itemField3,
														GroupLayout.DEFAULT_SIZE,
														19,
														Short.MAX_VALUE)
												.add(
														costField3))
								.addPreferredGap(
										LayoutStyle.RELATED)
								.add(
										panelLayout
												.createParallelGroup(GroupLayout.BASELINE)
												.add(
														itemField4,
														GroupLayout.PREFERRED_SIZE,
														19,
														GroupLayout.PREFERRED_SIZE)
												.add(
														costField4,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE))
								.addPreferredGap(
										LayoutStyle.RELATED)
								.add(
										panelLayout
												.createParallelGroup(GroupLayout.BASELINE)
												.add(
														itemField5,
														GroupLayout.PREFERRED_SIZE,
														19,
														GroupLayout.PREFERRED_SIZE)
												.add(
														costField5))
								.add(
										17,
										17,
										17)
								.add(
										saveButton,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)));

		// The coloured panel fills the whole content pane in both directions.
		GroupLayout layout = new GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(
				GroupLayout.LEADING).add(panel, GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(
				GroupLayout.LEADING).add(panel, GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		this.pack();
	}

	/**
	 * Copies each field's current text into SessionState without checking it, so red-marked values
	 * are saved as typed; the description and cost for slot n go to TiwDescn and TiwCostn.
	 */
	private void saveValues(ActionEvent evt) {
		SessionState.setSavingsBalance(savingsField.getText());
		SessionState.setTiwDesc1(itemField1.getText());
		SessionState.setTiwCost1(costField1.getText());
		SessionState.setTiwDesc2(itemField2.getText());
		SessionState.setTiwCost2(costField2.getText());
		SessionState.setTiwDesc3(itemField3.getText());
		SessionState.setTiwCost3(costField3.getText());
		SessionState.setTiwDesc4(itemField4.getText());
		SessionState.setTiwCost4(costField4.getText());
		SessionState.setTiwDesc5(itemField5.getText());
		SessionState.setTiwCost5(costField5.getText());
	}
	
	/**
	 * Accepts one or more digits, a dot, then two or three digits: "12.50" and "12.345" turn
	 * black, while "12.5", "12", "-3.00" and "1,000.00" turn red.
	 */
	private void validateCostField5(FocusEvent evt) {
		if (!costField5.getText().matches("^\\d+\\.\\d{2,3}$")) {
			costField5.setForeground(SessionState.redColor);
		} else {
			costField5.setForeground(SessionState.blackColor);
		}
	}
	
	/**
	 * Identical to validateCostField5 apart from the field it reads and colours, so a change to
	 * the accepted format has to be made in all six validators.
	 */
	private void validateCostField4(FocusEvent evt) {
		if (!costField4.getText().matches("^\\d+\\.\\d{2,3}$")) {
			costField4.setForeground(SessionState.redColor);
		} else {
			costField4.setForeground(SessionState.blackColor);
		}
	}

	private void validateCostField3(FocusEvent evt) {
		if (!costField3.getText().matches("^\\d+\\.\\d{2,3}$")) {
			costField3.setForeground(SessionState.redColor);
		} else {
			costField3.setForeground(SessionState.blackColor);
		}
	}
	
	private void validateCostField2(FocusEvent evt) {
		if (!costField2.getText().matches("^\\d+\\.\\d{2,3}$")) {
			costField2.setForeground(SessionState.redColor);
		} else {
			costField2.setForeground(SessionState.blackColor);
		}
	}

	private void validateCostField1(FocusEvent evt) {
		if (!costField1.getText().matches("^\\d+\\.\\d{2,3}$")) {
			costField1.setForeground(SessionState.redColor);
		} else {
			costField1.setForeground(SessionState.blackColor);
		}
	}

	/**
	 * Same pattern as the cost fields, applied to the balance.
	 */
	private void validateSavingsField(FocusEvent evt) {
		if (!savingsField.getText().matches("^\\d+\\.\\d{2,3}$")) {
			savingsField.setForeground(SessionState.redColor);
		} else {
			savingsField.setForeground(SessionState.blackColor);
		}
	}

	/**
	 * Values are written without running the validators, so a field's colour reflects the pattern
	 * only after it next loses focus.
	 */
	private void loadValues() {
		savingsField.setText(SessionState.getSavingsBalance());
		itemField1.setText(SessionState.getTiwDesc1());
		costField1.setText(SessionState.getTiwCost1());
		itemField2.setText(SessionState.getTiwDesc2());
		costField2.setText(SessionState.getTiwCost2());
		itemField3.setText(SessionState.getTiwDesc3());
		costField3.setText(SessionState.getTiwCost3());
		itemField4.setText(SessionState.getTiwDesc4());
		costField4.setText(SessionState.getTiwCost4());
		itemField5.setText(SessionState.getTiwDesc5());
		costField5.setText(SessionState.getTiwCost5());
	}

}
