/*
 * Builds and runs the main window of a portfolio tracker. The window has a form for one
 * investment's details, header buttons that open an explorer window and a savings account window,
 * and Save, Add New and Find buttons. main sets the look and feel, registers the frame in
 * SessionState, then calls start, which builds the widgets and loads the stored session, and then
 * initTable, which attaches the table view and starts the task scheduler. Form values pass through
 * SessionState's current attributes record: Find copies a stored record into the fields, and Save
 * validates the fields and writes them back before saving the session.
 */
package com.fenvifen.pilot;

import com.fenvifen.core.BackgroundTask;
import com.fenvifen.core.TaskScheduler;
import com.fenvifen.gui.InvestmentTreeFrame;
import com.fenvifen.gui.PortfolioTableController;
import com.fenvifen.gui.SavingsAccountFrame;
import com.fenvifen.session.SessionState;
import com.fenvifen.util.AppLog;

import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * <p>
 * The Pilot class launches the application
 * </p>
 */
public class Pilot extends JFrame
{
	/**
	 * Relative path that start appends to a fixed host prefix to build the URL of the window icon.
	 */
	private static final String iconPath = "vendor_example/image/icon.gif";
	/**
	 * Shown while start builds the form, hidden at the end of start and disposed by initTable, so
	 * initTable must run after start.
	 */
	private SplashScreen splashScreen = null;
	private Pilot parent = null;
	private Image iconImage = null;
	/**
	 * Created in start, started only at the end of initTable, and stopped by onWindowClosing when
	 * the window is closed.
	 */
	private TaskScheduler controller = null;
	/**
	 * Gate for Save: onSave sets it to true, then each validator that rejects its field sets it to
	 * false. No validator sets it back to true, so a single failure blocks the save.
	 */
	private boolean inputValid = false;
	/**
	 * Chooses the path Save takes. When true, onSave rejects duplicate names and creates a fresh
	 * record; when false, it overwrites the current record. Starts true, is cleared after a
	 * successful save or a Find match, and is set again by Add New.
	 */
	private boolean isNewInvestment = true;
	private JButton addButton;
	private JCheckBox autoUpdateCheckBox;
	private JPanel headerPanel;
	private JPanel buttonPanel;
	private JTextField buyingCostsField;
	private JLabel buyingCostsLabel;
	private JComboBox countryComboBox;
	private JLabel countryLabel;
	private JComboBox currencyComboBox;
	private JLabel currencyNoteLabel;
	private JLabel currencyLabel;
	private JTextField currentPriceField;
	private JLabel currentPriceLabel;
	private JComboBox heldComboBox;
	private JLabel heldLabel;
	private JButton findButton;
	private JPanel formPanel;
	private JPanel mainPanel;
	private JTextField codeField;
	private JLabel codeLabel;
	private JTextField nameField;
	private JLabel nameLabel;
	private JButton explorerButton;
	private JComboBox typeComboBox;
	private JLabel typeLabel;
	private JLabel licenseLabel;
	private JTextField purchasePriceField;
	private JLabel purchasePriceLabel;
	private JTextField quantityField;
	private JLabel quantityLabel;
	private JTextField rateOfReturnField;
	private JLabel rateOfReturnLabel;
	private JSeparator verticalSeparator;
	private JSeparator horizontalSeparator;
	private JButton saveButton;
	private JButton savingsAccountButton;
	private JTextField searchAddressField;
	private JLabel searchAddressLabel;
	private JTextField searchWordsField;
	private JLabel searchWordsLabel;
	private JTextField sellingCostsField;
	private JLabel sellingCostsLabel;
	private JLabel statusLabel;
	private JLabel tipsLabel;
	private JLabel titleLabel;

	/**
	 * <p>
	 * Shows the splash screen, builds the form and initialises the session
	 * state
	 * </p>
	 */
	public void start()
	{
		// The frame uses DO_NOTHING_ON_CLOSE, so this listener is the only way the window closes:
		// it stops the scheduler first, then saves the session and ends the process.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				onWindowClosing();
				exitApp();
			}
		});

		// invokeAndWait runs the block on the event dispatch thread and waits for it to finish, so
		// mainPanel and the text fields exist before the session code below writes into them.
		try
		{
			// make a splash screen to give user feedback
			EventQueue.invokeAndWait(new Runnable()
			{
				public void run()
				{
					splashScreen = new SplashScreen();
					splashScreen.setVisible(true);
					initComponents();
				}
			});
		} // try
		catch (Exception e)
		{
			// Failures are printed and logged only in debug mode; otherwise they are dropped
			// silently and start continues.
			if (SessionState.isDebugMode())
			{
				e.printStackTrace();
				AppLog.log(e.getMessage() + "\n", false, true, false);
			}
		} // catch

		// set up the thread controller - Run threads in background
		controller = new TaskScheduler();

		// initialise the session state
		SessionState.setContainer(getContentPane());
		// SessionState keeps the content pane and main panel, so that initTable can later add the
		// table to this panel through SessionState.getPanel.
		SessionState.setPanel(mainPanel);
		SessionState.initSessionNodes();
		SessionState.loadSession();
		// Order matters here: the session nodes are created, the stored session is loaded, and
		// then the node tree is initialised from session node (0, 0). onSave and onFind repeat
		// this same tryInitNodes call until it returns true.
		SessionState.tryInitNodes(SessionState.getSessionNode(0, 0));
		// Fresh, empty image and sound maps replace whatever the loaded session held.
		SessionState.setImageList(new HashMap());
		SessionState.setSoundList(new HashMap());
		// The node with id "0" becomes the current attributes record, which the investment field
		// getters and setters then act on.
		SessionState.setAttributes(SessionState.getNodeById("0"));
		// The search fields start from the loaded session's location and search criteria, which
		// getSearchAddress and getSearchWords later report back.
		searchAddressField.setText(SessionState.getLocation());
		searchWordsField.setText(SessionState.getSearchCriteria());
		// Clears the data-loaded flag; onSave and onFind also clear it after they change the
		// current record.
		SessionState.resetDataLoaded();

		// set up the window icon
		URL imageURL = null;
		try
		{
			// The icon URL is the fixed host prefix plus iconPath; if the URL is malformed,
			// imageURL stays null.
			imageURL = new URL("http://vendor.example/" + iconPath);
		} // try
		catch (java.net.MalformedURLException e)
		{
			if (SessionState.isDebugMode())
			{
				e.printStackTrace();
				AppLog.log(e.getMessage() + "\n", false, true, false);
			}
		} // catch
		SessionState.setBackgroundImage(Toolkit.getDefaultToolkit().createImage(
				imageURL));
		// The same image is kept in SessionState, so the explorer and savings account windows can
		// use it as their icon too.
		this.setIconImage(SessionState.getBackgroundImage());

		// The splash is hidden only after the session has loaded, so it covers the whole of
		// startup; initTable disposes of it afterwards.
		splashScreen.setVisible(false);
		setVisible(true);
		// Focus goes to the form panel first and then to the name field, so typing starts in the
		// first field.
		formPanel.requestFocusInWindow();
		nameField.requestFocusInWindow();
	} // start

	// set up the columns and tile size
	public void initTable()
	{
		// Creates the portfolio table view, sizes its columns to the image width, revalidates the
		// panel and starts the scheduler. Any exception is logged in debug mode, and the steps
		// after it are skipped, including disposing the splash screen.
		try
		{
			// initialise visible table
			SessionState.setMainView(new PortfolioTableController());
			// Add the table to the main panel
			SessionState.getPanel().add(SessionState.getMainView().getTable());
			SessionState.getMainView().getTable().setFocusable(true);
			// Row height equals the session's image height, so each row is one image tall.
			SessionState.getMainView().getTable().setRowHeight(
					SessionState.getImageHeight());
			int rows = SessionState.getGridRows();
			int columns = SessionState.getGridColumns();
			TableColumnModel m = SessionState.getMainView().getTable()
					.getColumnModel();
			// The outer loop applies the same column settings once per grid row; only the inner
			// index chooses the column, counting down from columns-1 to 0. For example, with 3
			// rows and 4 columns, columns 3, 2, 1 and 0 are each set three times.
			for (int row = rows; --row >= 0;)
			{
				for (int column = columns; --column >= 0;)
				{
					TableColumn col = m.getColumn(column);
					col.setResizable(false);
					// Preferred and maximum width both equal the image width and resizing is off,
					// so a column cannot be dragged wider than one image.
					col.setPreferredWidth(SessionState.getImageWidth());
					col.setMaxWidth(SessionState.getImageWidth());
				}
			}
			// Make the graphics paint on the visible container
			SessionState.getPanel().validate();

			/*
			 * initialise the thread controller for multithreading
			 * synchronisation
			 */
			controller.start();

			// finish loading
			splashScreen.dispose();

		} // try
		catch (Exception e)
		{
			if (SessionState.isDebugMode())
			{
				e.printStackTrace();
				AppLog.log(e.getMessage() + "\n", false, true, false);
			}
		} // catch
	} // initTable

	/**
	 * Called by the window listener before exitApp, so background tasks stop before the session is
	 * written.
	 */
	public void onWindowClosing()
	{
		// stop the thread controller
		controller.stop();
	} // onWindowClosing

	/**
	 * Saves the session, writes the closing log entry and ends the JVM with status 0; the listener
	 * that calls it does nothing afterwards.
	 */
	public void exitApp()
	{
		// save the session
		SessionState.saveSession();
		AppLog.log("\nFinish Dump", false, true, true);

		System.exit(0);
	} // exitApp

	public String getAppName()
	{
		return "SQUID'S";
	} // getAppName

	public String[][] getRows()
	{
		return null;
	} // getRows

	public void setTitleText(String s)
	{
		// Null or empty text is ignored, so the header keeps its previous title.
		if (s != null && s.length() > 0)
		{
			titleLabel.setText(s);
		} // if
	} // setTitleText

	/**
	 * <p>
	 * Returns the currently displayed search address
	 * </p>
	 * 
	 * @return a search address, typically a URL
	 */
	public String getSearchAddress()
	{
		// Returns the field text as it stands, whether it came from the loaded session, from Find,
		// or from typing.
		return searchAddressField.getText();
	} // getSearchAddress

	/**
	 * <p>
	 * Returns the search words used to find investments
	 * </p>
	 * 
	 * @return a search string
	 */
	public String getSearchWords()
	{
		return searchWordsField.getText();
	} // getSearchWords

	/**
	 * <p>
	 * This method is called from start() to initialise the form.
	 * </p>
	 */
	private void initComponents()
	{
		// Every widget is created before any is configured, because the group layout below refers
		// to all of them at once.
		mainPanel = new JPanel();
		headerPanel = new JPanel();
		titleLabel = new JLabel();
		licenseLabel = new JLabel();
		savingsAccountButton = new JButton();
		explorerButton = new JButton();
		formPanel = new JPanel();
		nameLabel = new JLabel();
		nameField = new JTextField();
		purchasePriceLabel = new JLabel();
		purchasePriceField = new JTextField();
		typeLabel = new JLabel();
		typeComboBox = new JComboBox();
		codeLabel = new JLabel();
		codeField = new JTextField();
		buyingCostsLabel = new JLabel();
		buyingCostsField = new JTextField();
		heldLabel = new JLabel();
		heldComboBox = new JComboBox();
		sellingCostsLabel = new JLabel();
		sellingCostsField = new JTextField();
		quantityLabel = new JLabel();
		quantityField = new JTextField();
		currentPriceLabel = new JLabel();
		currentPriceField = new JTextField();
		autoUpdateCheckBox = new JCheckBox();
		rateOfReturnLabel = new JLabel();
		rateOfReturnField = new JTextField();
		countryLabel = new JLabel();
		countryComboBox = new JComboBox();
		currencyNoteLabel = new JLabel();
		currencyLabel = new JLabel();
		currencyComboBox = new JComboBox();
		searchAddressLabel = new JLabel();
		searchAddressField = new JTextField();
		searchWordsLabel = new JLabel();
		searchWordsField = new JTextField();
		tipsLabel = new JLabel();
		statusLabel = new JLabel();
		horizontalSeparator = new JSeparator();
		verticalSeparator = new JSeparator();
		buttonPanel = new JPanel();
		saveButton = new JButton();
		addButton = new JButton();
		findButton = new JButton();
		// One shared handler receives both button clicks and field focus losses, and dispatches
		// each by its source component.
		EventHandler eventHandler = new EventHandler();

		// The content pane uses a grid bag layout: the main panel fills the whole first row, and
		// the form panel and button panel share the row below it.
		getContentPane().setLayout(new java.awt.GridBagLayout());

		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle(" Squid Thing\u2122");
		setBackground(new java.awt.Color(0, 0, 0));
		setName("mainFrame");
		// The frame cannot be resized, so the fixed minimum and preferred sizes set below decide
		// its size after pack.
		setResizable(false);
		mainPanel.setLayout(new java.awt.BorderLayout());

		mainPanel.setBackground(new java.awt.Color(0, 116, 224));
		mainPanel.setAlignmentX(0.0F);
		mainPanel.setAlignmentY(0.0F);
		mainPanel.setMinimumSize(new java.awt.Dimension(750, 335));
		mainPanel.setPreferredSize(new java.awt.Dimension(750, 335));
		// Header layout: title at the top, licence text on the left, the savings account button in
		// the centre and the explorer button on the right.
		headerPanel.setLayout(new java.awt.BorderLayout());

		headerPanel.setBackground(new java.awt.Color(255, 204, 0));
		headerPanel.setForeground(new java.awt.Color(156, 0, 96));
		headerPanel.setAlignmentX(0.0F);
		headerPanel.setAlignmentY(0.0F);
		headerPanel.setFocusable(false);
		headerPanel.setMinimumSize(new java.awt.Dimension(750, 35));
		headerPanel.setPreferredSize(new java.awt.Dimension(750, 35));
		headerPanel.setRequestFocusEnabled(false);
		headerPanel.setVerifyInputWhenFocusTarget(false);
		titleLabel.setFont(new java.awt.Font("Tahoma", 1, 14));
		titleLabel.setForeground(new java.awt.Color(82, 82, 82));
		titleLabel.setText(" think squid");
		titleLabel.setAlignmentY(0.0F);
		headerPanel.add(titleLabel, java.awt.BorderLayout.NORTH);

		licenseLabel.setFont(new java.awt.Font("Tahoma", 0, 10));
		licenseLabel.setForeground(new java.awt.Color(102, 102, 102));
		licenseLabel.setText("  Please review and agree to the software license agreement at vendor.example before using this software.");
		licenseLabel.setVerticalAlignment(javax.swing.SwingConstants.BOTTOM);
		licenseLabel.setAlignmentY(0.0F);
		licenseLabel.setMaximumSize(new java.awt.Dimension(480, 35));
		licenseLabel.setMinimumSize(new java.awt.Dimension(480, 35));
		licenseLabel.setPreferredSize(new java.awt.Dimension(480, 35));
		headerPanel.add(licenseLabel, java.awt.BorderLayout.WEST);

		savingsAccountButton.setBackground(new java.awt.Color(255, 204, 0));
		savingsAccountButton.setText("Savings Account");
		savingsAccountButton.setAlignmentY(0.0F);
		// The header buttons cannot take focus, so clicking them does not make a form field lose
		// focus and trigger its validation.
		savingsAccountButton.setFocusable(false);
		savingsAccountButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		savingsAccountButton.setMaximumSize(new java.awt.Dimension(135, 35));
		savingsAccountButton.setMinimumSize(new java.awt.Dimension(135, 35));
		savingsAccountButton.setPreferredSize(new java.awt.Dimension(135, 35));
		savingsAccountButton.setRequestFocusEnabled(false);
		savingsAccountButton.setVerifyInputWhenFocusTarget(false);
		savingsAccountButton.addActionListener(eventHandler);

		headerPanel.add(savingsAccountButton, java.awt.BorderLayout.CENTER);

		explorerButton.setBackground(new java.awt.Color(255, 204, 0));
		explorerButton.setText("Investment Explorer");
		explorerButton.setAlignmentY(0.0F);
		explorerButton.setFocusable(false);
		explorerButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
		explorerButton.setMaximumSize(new java.awt.Dimension(135, 35));
		explorerButton.setMinimumSize(new java.awt.Dimension(135, 35));
		explorerButton.setPreferredSize(new java.awt.Dimension(135, 35));
		explorerButton.setRequestFocusEnabled(false);
		explorerButton.setVerifyInputWhenFocusTarget(false);
		explorerButton.addActionListener(eventHandler);

		headerPanel.add(explorerButton, java.awt.BorderLayout.EAST);

		mainPanel.add(headerPanel, java.awt.BorderLayout.NORTH);

		java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();

		// REMAINDER ends the grid row after the main panel, which pushes the form and button
		// panels onto the next row; weights of 1 give the main panel all spare space.
		gridBagConstraints1.gridwidth = java.awt.GridBagConstraints.REMAINDER;
		gridBagConstraints1.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints1.weightx = 1.0;
		gridBagConstraints1.weighty = 1.0;
		getContentPane().add(mainPanel, gridBagConstraints1);

		formPanel.setBackground(new java.awt.Color(254, 253, 174));
		formPanel.setAlignmentX(0.0F);
		formPanel.setAlignmentY(0.0F);
		// As a focus cycle root, the form panel keeps Tab traversal cycling among its own fields.
		formPanel.setFocusCycleRoot(true);
		formPanel.setMinimumSize(new java.awt.Dimension(690, 250));
		formPanel.setPreferredSize(new java.awt.Dimension(690, 250));
		nameLabel.setText("Investment Name:");
		// This placeholder is also the text that validateName treats as meaning no name was given.
		nameField.setText("Name Your Investment");
		// Each text field read by onSave gets the shared focus listener, so it is validated as
		// soon as focus leaves it. The combo boxes and the check box offer fixed choices and get
		// no listener.
		nameField.addFocusListener(eventHandler);

		purchasePriceLabel.setText("Purchase Price:");
		purchasePriceField.setText("Purchase price of the investment");
		purchasePriceField.addFocusListener(eventHandler);

		typeLabel.setText("Investment Type:");
		// onSave stores the selected type, country and currency as plain strings, and populateForm
		// selects them again by those same strings.
		typeComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[]
		{ "Shares", "Savings/Cash", "Property", }));
		codeLabel.setText("Investment Code:");
		codeField.setText("For shares, use the stock code");
		codeField.addFocusListener(eventHandler);

		buyingCostsLabel.setText("Buying Costs:");
		buyingCostsField.setText("For shares, enter total brokerage costs");
		buyingCostsField.addFocusListener(eventHandler);

		heldLabel.setText("Currently Held:");
		// onSave saves the held choice as the selected "Yes" or "No" string; populateForm maps a
		// stored value back onto these two entries.
		heldComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[]
		{ "Yes", "No" }));
		sellingCostsLabel.setText("Selling Costs:");
		sellingCostsField.setText("For shares, enter total brokerage costs");
		sellingCostsField.addFocusListener(eventHandler);

		quantityLabel.setText("Quantity:");
		quantityField.setText("Number of shares");
		quantityField.addFocusListener(eventHandler);

		currentPriceLabel.setText("Current Price:");
		currentPriceField.setText("This can be the purchase price to begin with");
		currentPriceField.addFocusListener(eventHandler);

		autoUpdateCheckBox.setText("Auto update with live price.");
		autoUpdateCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
		autoUpdateCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
		autoUpdateCheckBox.setOpaque(false);
		rateOfReturnLabel.setText("Rate of Return:");
		rateOfReturnField.setText("A percentage");
		rateOfReturnField.addFocusListener(eventHandler);

		countryLabel.setText("Country:");
		countryComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[]
		{ "Australia", "Europe", "Great Britain", "New Zealand", "USA", }));
		currencyNoteLabel.setText("Currency applies to all.");
		currencyLabel.setText("Currency:");
		currencyComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[]
		{ "AUD", "EUR", "GBP", "NZD", "USD", }));
		searchAddressLabel.setForeground(new java.awt.Color(54, 115, 5));
		searchAddressLabel.setText("Search Web Address:");
		searchWordsLabel.setForeground(new java.awt.Color(54, 115, 5));
		searchWordsLabel.setText("Search Words:");
		tipsLabel.setFont(new java.awt.Font("Tahoma", 1, 11));
		tipsLabel.setText("Squid Tips");
		statusLabel.setText("...");
		horizontalSeparator.setAlignmentX(0.0F);
		horizontalSeparator.setAlignmentY(0.0F);
		horizontalSeparator.setMinimumSize(new java.awt.Dimension(670, 10));
		horizontalSeparator.setPreferredSize(new java.awt.Dimension(670, 10));
		verticalSeparator.setOrientation(javax.swing.SwingConstants.VERTICAL);
		verticalSeparator.setAlignmentX(0.0F);
		verticalSeparator.setAlignmentY(0.0F);
		verticalSeparator.setMinimumSize(new java.awt.Dimension(10, 44));
		verticalSeparator.setPreferredSize(new java.awt.Dimension(10, 44));
		// Horizontal layout: the left column holds the search rows, the full-width separator and
		// the block of name, type, costs, rate and country with currency. A stretchable gap of at
		// least 49 pixels separates it from the right column, which holds code, purchase price,
		// held and quantity, then current price with its check box, then the vertical separator
		// beside tips and status.
		GroupLayout formPanelLayout = new GroupLayout(formPanel);
		formPanel.setLayout(formPanelLayout);
		formPanelLayout.setHorizontalGroup(formPanelLayout.createParallelGroup(GroupLayout.LEADING)
				.add(formPanelLayout.createSequentialGroup().addContainerGap()
				.add(formPanelLayout.createParallelGroup(GroupLayout.LEADING)
				.add(formPanelLayout.createSequentialGroup().add(formPanelLayout.createParallelGroup(GroupLayout.LEADING).add(searchAddressLabel).add(searchWordsLabel)).addPreferredGap(LayoutStyle.RELATED)
				.add(formPanelLayout.createParallelGroup(GroupLayout.LEADING, false).add(searchWordsField).add(searchAddressField, GroupLayout.DEFAULT_SIZE, 230, Short.MAX_VALUE))).add(horizontalSeparator, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.add(formPanelLayout.createSequentialGroup()
				.add(formPanelLayout.createParallelGroup(GroupLayout.LEADING).add(nameLabel).add(typeLabel).add(buyingCostsLabel).add(sellingCostsLabel).add(rateOfReturnLabel).add(countryLabel)).addPreferredGap(LayoutStyle.RELATED)
				.add(formPanelLayout.createParallelGroup(GroupLayout.LEADING, false).add(buyingCostsField, GroupLayout.DEFAULT_SIZE, 209, Short.MAX_VALUE).add(sellingCostsField).add(typeComboBox, GroupLayout.PREFERRED_SIZE, 121, GroupLayout.PREFERRED_SIZE)
				.add(formPanelLayout.createSequentialGroup()
				.add(formPanelLayout.createParallelGroup(GroupLayout.TRAILING, false).add(GroupLayout.LEADING, countryComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(GroupLayout.LEADING, rateOfReturnField, GroupLayout.DEFAULT_SIZE, 88, Short.MAX_VALUE))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(formPanelLayout.createParallelGroup(GroupLayout.LEADING)
				.add(formPanelLayout.createSequentialGroup().add(currencyLabel).addPreferredGap(LayoutStyle.RELATED).add(currencyComboBox, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(currencyNoteLabel))).add(nameField))
				.addPreferredGap(LayoutStyle.RELATED, 49, Short.MAX_VALUE)
				.add(formPanelLayout.createParallelGroup(GroupLayout.LEADING)
				.add(formPanelLayout.createSequentialGroup().add(18, 18, 18)
				.add(formPanelLayout.createParallelGroup(GroupLayout.LEADING).add(codeLabel).add(purchasePriceLabel).add(heldLabel).add(quantityLabel)).addPreferredGap(LayoutStyle.RELATED)
				.add(formPanelLayout.createParallelGroup(GroupLayout.LEADING, false).add(codeField, GroupLayout.DEFAULT_SIZE, 173, Short.MAX_VALUE).add(heldComboBox, GroupLayout.PREFERRED_SIZE, 66, GroupLayout.PREFERRED_SIZE).add(quantityField, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
				.add(purchasePriceField)))
				.add(formPanelLayout.createSequentialGroup().add(currentPriceLabel).addPreferredGap(LayoutStyle.RELATED)
				.add(formPanelLayout.createParallelGroup(GroupLayout.LEADING).add(currentPriceField, GroupLayout.PREFERRED_SIZE, 248, GroupLayout.PREFERRED_SIZE).add(autoUpdateCheckBox)))
				.add(formPanelLayout.createSequentialGroup().add(5, 5, 5).add(verticalSeparator, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED)
				.add(formPanelLayout.createParallelGroup(GroupLayout.LEADING).add(statusLabel).add(tipsLabel)))))).addContainerGap()));
		// Vertical layout: the left and right field stacks sit side by side at the top, and a
		// stretchable gap pushes the horizontal separator down. Below it, the two search rows line
		// up with the tips and status labels, next to the 44-pixel vertical separator.
		formPanelLayout.setVerticalGroup(formPanelLayout.createParallelGroup(GroupLayout.LEADING)
				.add(formPanelLayout.createSequentialGroup().addContainerGap()
				.add(formPanelLayout.createParallelGroup(GroupLayout.LEADING)
				.add(formPanelLayout.createSequentialGroup().add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(nameLabel).add(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED).add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(typeLabel).add(typeComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED)
				.add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(buyingCostsLabel).add(buyingCostsField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(4, 4, 4)
				.add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(sellingCostsLabel).add(sellingCostsField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED)
				.add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(rateOfReturnLabel).add(rateOfReturnField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(currencyNoteLabel)).addPreferredGap(LayoutStyle.RELATED)
				.add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(countryLabel).add(countryComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(currencyLabel).add(currencyComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
				.add(formPanelLayout.createSequentialGroup().add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(purchasePriceLabel).add(purchasePriceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.RELATED).add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(codeLabel).add(codeField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED)
				.add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(heldLabel).add(heldComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED)
				.add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(quantityLabel).add(quantityField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(27, 27, 27)
				.add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(currentPriceField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(currentPriceLabel)).addPreferredGap(LayoutStyle.RELATED).add(autoUpdateCheckBox)))
				.addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).add(horizontalSeparator, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED)
				.add(formPanelLayout.createParallelGroup(GroupLayout.LEADING)
				.add(GroupLayout.TRAILING,
				formPanelLayout.createSequentialGroup()
				.add(formPanelLayout.createParallelGroup(GroupLayout.LEADING).add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(searchAddressLabel).add(searchAddressField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(tipsLabel))
				.addPreferredGap(LayoutStyle.RELATED)
				.add(formPanelLayout.createParallelGroup(GroupLayout.TRAILING).add(formPanelLayout.createParallelGroup(GroupLayout.BASELINE).add(searchWordsLabel).add(searchWordsField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).add(statusLabel)))
				.add(verticalSeparator, GroupLayout.DEFAULT_SIZE, 44, Short.MAX_VALUE)).addContainerGap()));
		java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();

		// The form panel fills its cell with half weight in both directions; the button panel gets
		// no weight, so any extra space goes to the form.
		gridBagConstraints2.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints2.anchor = java.awt.GridBagConstraints.SOUTH;
		gridBagConstraints2.weightx = 0.5;
		gridBagConstraints2.weighty = 0.5;
		getContentPane().add(formPanel, gridBagConstraints2);

		buttonPanel.setLayout(new java.awt.BorderLayout());

		buttonPanel.setBackground(new java.awt.Color(255, 255, 255));
		buttonPanel.setAlignmentX(0.0F);
		buttonPanel.setAlignmentY(0.0F);
		buttonPanel.setFocusable(false);
		// The button panel is fixed at 60 pixels wide and 250 high, which matches the form panel's
		// height.
		buttonPanel.setMaximumSize(new java.awt.Dimension(60, 250));
		buttonPanel.setMinimumSize(new java.awt.Dimension(60, 250));
		buttonPanel.setPreferredSize(new java.awt.Dimension(60, 250));
		buttonPanel.setRequestFocusEnabled(false);
		buttonPanel.setVerifyInputWhenFocusTarget(false);
		saveButton.setBackground(new java.awt.Color(254, 253, 174));
		saveButton.setText("Save");
		saveButton.setAlignmentY(0.0F);
		// Form buttons are not focusable, so a click leaves focus in the field being edited. That
		// field is then checked only by the validators that onSave calls itself.
		saveButton.setFocusable(false);
		saveButton.setMargin(new java.awt.Insets(5, 5, 5, 5));
		saveButton.setMaximumSize(new java.awt.Dimension(600, 350));
		saveButton.setMinimumSize(new java.awt.Dimension(60, 35));
		saveButton.setPreferredSize(new java.awt.Dimension(60, 35));
		saveButton.setRequestFocusEnabled(false);
		saveButton.setVerifyInputWhenFocusTarget(false);
		saveButton.addActionListener(eventHandler);

		// Button panel order: Find at the top, Add New in the centre and Save at the bottom.
		buttonPanel.add(saveButton, java.awt.BorderLayout.SOUTH);

		addButton.setBackground(new java.awt.Color(254, 253, 174));
		addButton.setText("Add New");
		addButton.setAlignmentY(0.0F);
		addButton.setFocusable(false);
		addButton.setMargin(new java.awt.Insets(5, 5, 5, 5));
		addButton.setMaximumSize(new java.awt.Dimension(600, 350));
		addButton.setMinimumSize(new java.awt.Dimension(60, 35));
		addButton.setPreferredSize(new java.awt.Dimension(60, 35));
		addButton.setRequestFocusEnabled(false);
		addButton.setVerifyInputWhenFocusTarget(false);
		addButton.addActionListener(eventHandler);

		buttonPanel.add(addButton, java.awt.BorderLayout.CENTER);

		findButton.setBackground(new java.awt.Color(254, 253, 174));
		findButton.setText("Find");
		findButton.setAlignmentY(0.0F);
		findButton.setFocusable(false);
		findButton.setMargin(new java.awt.Insets(5, 5, 5, 5));
		findButton.setMaximumSize(new java.awt.Dimension(600, 350));
		findButton.setMinimumSize(new java.awt.Dimension(60, 35));
		findButton.setPreferredSize(new java.awt.Dimension(60, 35));
		findButton.setRequestFocusEnabled(false);
		findButton.setVerifyInputWhenFocusTarget(false);
		findButton.addActionListener(eventHandler);

		buttonPanel.add(findButton, java.awt.BorderLayout.NORTH);

		java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();

		gridBagConstraints3.fill = java.awt.GridBagConstraints.BOTH;
		gridBagConstraints3.anchor = java.awt.GridBagConstraints.SOUTHEAST;
		getContentPane().add(buttonPanel, gridBagConstraints3);

		// pack sizes the frame to the preferred sizes set above; the frame only becomes visible at
		// the end of start.
		pack();
	} // initComponents

	private void openExplorer(java.awt.event.ActionEvent evt)
	{
		// The explorer window is built inside a background task. Any previous explorer window held
		// in SessionState's list view slot is disposed first, so the slot only ever holds the
		// newest one.
		new BackgroundTask()
		{
			@Override
			public Object compute()
			{
				if (SessionState.getListView() != null)
				{
					SessionState.getListView().dispose();
				} // if
				InvestmentTreeFrame window = new InvestmentTreeFrame();
				window.setIconImage(SessionState.getBackgroundImage());
				SessionState.setListView(window);
				window.setVisible(true);
				// The task object itself is returned; nothing in this method reads the result.
				return this;
			} // compute
		}.start();
	} // openExplorer

	private void openSavingsAccount(java.awt.event.ActionEvent evt)
	{
		// Works like openExplorer but uses the chart view slot: the previous savings account
		// window is disposed before the new one is stored and shown.
		new BackgroundTask()
		{
			@Override
			public Object compute()
			{
				if (SessionState.getChartView() != null)
				{
					SessionState.getChartView().dispose();
				} // if
				SavingsAccountFrame window = new SavingsAccountFrame();
				window.setIconImage(SessionState.getBackgroundImage());
				SessionState.setChartView(window);
				window.setVisible(true);
				return this;
			} // compute
		}.start();
	} // openSavingsAccount

	// Validate Current Price

	private void validateCurrentPrice()
	{
		// Requires digits, a point and two or three decimals: "12.50" and "0.125" pass, while
		// "12.5", "12" and ".50" fail. On failure, the field and status turn red and inputValid is
		// cleared. On success, only the field colour is reset, so an earlier error message stays
		// in the status label.
		if (currentPriceField.getText().matches("^\\d+\\.\\d{2,3}$") == false)
		{
			inputValid = false;
			statusLabel.setForeground(SessionState.redColor);
			statusLabel.setText("Current Price must have two decimal places (eg. 0.00).");
			currentPriceField.setForeground(SessionState.redColor);
		} // if
		else
		{
			currentPriceField.setForeground(SessionState.blackColor);
		} // else
	} // validateCurrentPrice

	/**
	 * Reached through EventHandler.focusLost when the current price field loses focus.
	 */
	private void onCurrentPriceFocusLost(java.awt.event.FocusEvent evt)
	{
		validateCurrentPrice();
	} // onCurrentPriceFocusLost

	// Validate Quantity

	private void validateQuantity()
	{
		// Only unsigned whole numbers pass: "0" and "250" pass, while "-3", "2.5" and an empty
		// field fail.
		if (quantityField.getText().matches("^\\d+$") == false)
		{
			inputValid = false;
			statusLabel.setForeground(SessionState.redColor);
			statusLabel.setText("Quantity must be a number.");
			quantityField.setForeground(SessionState.redColor);
		} // if
		else
		{
			quantityField.setForeground(SessionState.blackColor);
		} // else
	} // validateQuantity

	private void onQuantityFocusLost(java.awt.event.FocusEvent evt)
	{
		validateQuantity();
	} // onQuantityFocusLost

	// Validate Investment Code

	private void validateInvestmentCode()
	{
		// Needs at least one letter and nothing else: "EG" passes, while "ABC1", "A B" and an
		// empty field fail.
		if (codeField.getText().matches("^[a-zA-Z]+$") == false)
		{
			inputValid = false;
			statusLabel.setForeground(SessionState.redColor);
			statusLabel.setText("Investment Code cannot have numbers or spaces.");
			codeField.setForeground(SessionState.redColor);
		} // if
		else
		{
			codeField.setForeground(SessionState.blackColor);
		} // else
	} // validateInvestmentCode

	private void onCodeFocusLost(java.awt.event.FocusEvent evt)
	{
		validateInvestmentCode();
	} // onCodeFocusLost

	// Validate Purchase Price

	private void validatePurchasePrice()
	{
		// Same two-or-three-decimal rule as the current price: "1000.00" passes, but "1,000.00"
		// fails because of the comma.
		if (purchasePriceField.getText().matches("^\\d+\\.\\d{2,3}$") == false)
		{
			inputValid = false;
			statusLabel.setForeground(SessionState.redColor);
			statusLabel.setText("Purchase Price must have two decimal places (eg. 0.00).");
			purchasePriceField.setForeground(SessionState.redColor);
		} // if
		else
		{
			purchasePriceField.setForeground(SessionState.blackColor);
		} // else
	} // validatePurchasePrice

	private void onPurchasePriceFocusLost(java.awt.event.FocusEvent evt)
	{
		validatePurchasePrice();
	} // onPurchasePriceFocusLost

	// Validate Rate of Return

	private void validateRateOfReturn()
	{
		// A rate such as "5.25" passes; "5" and "5.25%" fail, so the percent sign must not be
		// typed.
		if (rateOfReturnField.getText().matches("^\\d+\\.\\d{2,3}$") == false)
		{
			inputValid = false;
			statusLabel.setForeground(SessionState.redColor);
			statusLabel.setText("Rate of Return must have two decimal places (eg. 0.00).");
			rateOfReturnField.setForeground(SessionState.redColor);
		} // if
		else
		{
			rateOfReturnField.setForeground(SessionState.blackColor);
		} // else
	} // validateRateOfReturn

	private void onRateFocusLost(java.awt.event.FocusEvent evt)
	{
		validateRateOfReturn();
	} // onRateFocusLost

	// Validate Selling Costs

	private void validateSellingCosts()
	{
		// Same decimal pattern, so a zero cost must be typed as "0.00" and not "0".
		if (sellingCostsField.getText().matches("^\\d+\\.\\d{2,3}$") == false)
		{
			inputValid = false;
			statusLabel.setForeground(SessionState.redColor);
			statusLabel.setText("Selling Costs must have two decimal places (eg. 0.00).");
			sellingCostsField.setForeground(SessionState.redColor);
		} // if
		else
		{
			sellingCostsField.setForeground(SessionState.blackColor);
		} // else
	} // validateSellingCosts

	private void onSellingCostsFocusLost(java.awt.event.FocusEvent evt)
	{
		validateSellingCosts();
	} // onSellingCostsFocusLost

	// Validate Buying Costs

	private void validateBuyingCosts()
	{
		// The "0.00" default written by onAddNew passes; the initial hint text fails until it is
		// replaced.
		if (buyingCostsField.getText().matches("^\\d+\\.\\d{2,3}$") == false)
		{
			inputValid = false;
			statusLabel.setForeground(SessionState.redColor);
			statusLabel.setText("Buying Costs must have two decimal places (eg. 0.00).");
			buyingCostsField.setForeground(SessionState.redColor);
		} // if
		else
		{
			buyingCostsField.setForeground(SessionState.blackColor);
		} // else
	} // validateBuyingCosts

	private void onBuyingCostsFocusLost(java.awt.event.FocusEvent evt)
	{
		validateBuyingCosts();
	} // onBuyingCostsFocusLost

	// Validate Name

	private void validateName()
	{
		// An empty or whitespace-only name, or the placeholder itself, fails, and the field is
		// reset to the placeholder so the hint shows again. For example, "  " fails and "Growth
		// fund" passes.
		if (nameField.getText().matches("^\\s*$")
				|| nameField.getText().equals("Name Your Investment"))
		{
			inputValid = false;
			nameField.setText("Name Your Investment");
			statusLabel.setForeground(SessionState.redColor);
			statusLabel.setText("Please give this investment a descriptive name.");
			nameField.setForeground(SessionState.redColor);
		} // if
		else
		{
			nameField.setForeground(SessionState.blackColor);
		} // else
	} // validateName

	private void onNameFocusLost(java.awt.event.FocusEvent evt)
	{
		validateName();
	} // onNameFocusLost

	private void onSave(java.awt.event.ActionEvent evt)
	{
		// All eight validators run even after one fails, so every bad field turns red. Since each
		// can only clear inputValid, the result is true only if every field passes. On failure,
		// the final else replaces any single field message with a general one.
		inputValid = true;
		validateName();
		validateBuyingCosts();
		validateSellingCosts();
		validateRateOfReturn();
		validatePurchasePrice();
		validateInvestmentCode();
		validateQuantity();
		validateCurrentPrice();
		if (inputValid)
		{
			boolean done = false;
			// Calls tryInitNodes again and again until it returns true; each exception is
			// swallowed (logged only in debug mode) and the loop simply tries again.
			while (done == false)
			{
				try
				{
					done = SessionState.tryInitNodes(SessionState.getSessionNode(
							0, 0));
				} // try
				catch (Exception e)
				{
					if (SessionState.isDebugMode())
					{
						e.printStackTrace();
						AppLog.log(e.getMessage() + "\n", false, true, false);
					}
				} // catch
			} // while
			if (isNewInvestment)
			{
				// Each stored record is made current in turn so its name can be read, then the
				// remembered record is restored, so the scan leaves the current attributes
				// unchanged. A name equal to the field text, compared exactly and with case, stops
				// the save with the name selected.
				HashMap record = SessionState.getAttributes();
				Object[] keys = SessionState.getNodesById().keySet().toArray();
				for (int i = 0; i < keys.length; i++)
				{
					SessionState.setAttributes(SessionState.getNodeById((String) keys[i]));
					String name = SessionState.getInvestmentName();
					SessionState.setAttributes(record);
					if (name.equals(nameField.getText()))
					{
						statusLabel.setForeground(SessionState.redColor);
						statusLabel.setText("Save failed, the Investment Name already exists.");
						nameField.requestFocusInWindow();
						nameField.selectAll();
						SessionState.resetDataLoaded();
						return;
					} // if
				} // for
				// With no duplicate found, a new node is created and made current, so the setters
				// below fill that new record. When isNewInvestment is false, this whole block is
				// skipped and the setters overwrite the record that is already current.
				SessionState.setAttributes(SessionState.getNodeById(SessionState.createNode()));
			}//if
			SessionState.setInvestmentName(nameField.getText());
			SessionState.setInvestmentType((String) typeComboBox.getSelectedItem());
			// Text values are stored exactly as typed once validated, so amounts stay strings such
			// as "12.50".
			SessionState.setBuyingCosts(buyingCostsField.getText());
			SessionState.setSellingCosts(sellingCostsField.getText());
			SessionState.setRateOfReturn(rateOfReturnField.getText());
			SessionState.setCountry((String) countryComboBox.getSelectedItem());
			SessionState.setCurrency((String) currencyComboBox.getSelectedItem());
			SessionState.setPurchasePrice(purchasePriceField.getText());
			SessionState.setInvestmentCode(codeField.getText());
			SessionState.setCurrentlyHeld((String) heldComboBox.getSelectedItem());
			SessionState.setQuantity(quantityField.getText());
			SessionState.setCurrentPrice(currentPriceField.getText());
			// The check box state is stored as the string "true" or "false"; populateForm reads it
			// back with Boolean.valueOf.
			SessionState.setAutoUpdatePrice(String.valueOf(autoUpdateCheckBox.isSelected()));
			SessionState.setLocation(searchAddressField.getText());
			SessionState.setSearchCriteria(searchWordsField.getText());
			// The session is saved only after every field has been written to the record.
			SessionState.saveSession();
			// Later saves overwrite this same record until Add New or a Find match changes the
			// flag again.
			isNewInvestment = false;
			SessionState.resetDataLoaded();
			resetFieldColors();
			statusLabel.setForeground(SessionState.brightGreenColor);
			statusLabel.setText("Portfolio saved.");
		} // if
		else
		{
			statusLabel.setForeground(SessionState.redColor);
			statusLabel.setText("Save failed, please correct errors highlighted in red.");
		} // else
	} // onSave

	private void onAddNew(java.awt.event.ActionEvent evt)
	{
		// Add New only resets the form; no record is created until Save runs with isNewInvestment
		// set to true.
		isNewInvestment = true;
		resetFieldColors();
		// The name is left empty, so Save fails on the name until one is typed.
		nameField.setText("");
		typeComboBox.setSelectedIndex(0);
		// The defaults pass their validators: "0.00" for amounts, "EG" for the letters-only code
		// and "0" for quantity.
		buyingCostsField.setText("0.00");
		sellingCostsField.setText("0.00");
		rateOfReturnField.setText("0.00");
		countryComboBox.setSelectedIndex(0);
		currencyComboBox.setSelectedIndex(0);
		purchasePriceField.setText("0.00");
		codeField.setText("EG");
		heldComboBox.setSelectedIndex(0);
		quantityField.setText("0");
		currentPriceField.setText("0.00");
		autoUpdateCheckBox.setSelected(false);
		searchAddressField.setText("");
		searchWordsField.setText("");
		statusLabel.setForeground(SessionState.blackColor);
		statusLabel.setText("...");
		nameField.requestFocusInWindow();
	} // onAddNew

	private void onFind(java.awt.event.ActionEvent evt)
	{
		// The name field doubles as the search key; an empty key returns before the node tree is
		// touched.
		String key = nameField.getText();
		boolean done = false;
		if (key.equals(""))
		{
			return;
		}//if
		while (done == false)
		{
			try
			{
				// The same retry as in onSave: the loop repeats until tryInitNodes reports true.
				done = SessionState.tryInitNodes(SessionState.getSessionNode(0, 0));
			} // try
			catch (Exception e)
			{
				if (SessionState.isDebugMode())
				{
					e.printStackTrace();
					AppLog.log(e.getMessage() + "\n", false, true, false);
				}
			} // catch
		} // while
		// record remembers the current attributes and is replaced by each matching node, so after
		// the loop either the last match or the original record becomes current again.
		HashMap record = SessionState.getAttributes();
		Object[] keys = SessionState.getNodesById().keySet().toArray();
		for (int i = 0; i < keys.length; i++)
		{
			HashMap node = SessionState.getNodeById((String) keys[i]);
			SessionState.setAttributes(node);
			String name = SessionState.getInvestmentName();
			// A case-sensitive substring test: the key "Bank" matches both "Bank shares" and "Big
			// Bank". Each match fills the form. Only an exact name equal to the key stops the
			// scan; otherwise the last partial match, in the node map's key order, stays on
			// screen.
			if (name.contains(key) == true)
			{
				record = node;
				isNewInvestment = false;
				resetFieldColors();
				// populateForm reads the attributes that were set to this node just above.
				populateForm();
				statusLabel.setForeground(SessionState.brightGreenColor);
				if (name.equals(key) == true)
				{
					statusLabel.setText("This investment is an exact name match.");
					break;
				}//if
				else
				{
					statusLabel.setText("This is the nearest match resulting from your search.");
				}//else			
			}//if
		}//for
		// Leaves the found record current, so a following Save with isNewInvestment false
		// overwrites it.
		SessionState.setAttributes(record);
		SessionState.resetDataLoaded();
	} // onFind
	
	private void populateForm()
	{
		String heldString = "";
		// A stored held value of "true" shows Yes; any other stored value shows No.
		if(SessionState.getCurrentlyHeld().equals("true"))
		{
			heldString = "Yes";
		}//if
		else
		{
			heldString = "No";
		}//else
		nameField.setText(SessionState.getInvestmentName());
		// Combo boxes are selected by the stored string; a value not in the list leaves the
		// current selection as it was.
		typeComboBox.setSelectedItem(SessionState.getInvestmentType());
		buyingCostsField.setText(SessionState.getBuyingCosts());
		sellingCostsField.setText(SessionState.getSellingCosts());
		rateOfReturnField.setText(SessionState.getRateOfReturn());
		countryComboBox.setSelectedItem(SessionState.getCountry());
		currencyComboBox.setSelectedItem(SessionState.getCurrency());
		purchasePriceField.setText(SessionState.getPurchasePrice());
		codeField.setText(SessionState.getInvestmentCode());
		heldComboBox.setSelectedItem(heldString);
		quantityField.setText(SessionState.getQuantity());
		currentPriceField.setText(SessionState.getCurrentPrice());
		autoUpdateCheckBox.setSelected(Boolean.valueOf(SessionState.getAutoUpdatePrice()));
		searchAddressField.setText(SessionState.getLocation());
		searchWordsField.setText(SessionState.getSearchCriteria());
		nameField.requestFocusInWindow();
	}//populateForm

	/**
	 * Removes the red error colouring from the eight validated text fields; the status label keeps
	 * its text and colour.
	 */
	private void resetFieldColors()
	{
		nameField.setForeground(SessionState.blackColor);
		buyingCostsField.setForeground(SessionState.blackColor);
		sellingCostsField.setForeground(SessionState.blackColor);
		rateOfReturnField.setForeground(SessionState.blackColor);
		purchasePriceField.setForeground(SessionState.blackColor);
		codeField.setForeground(SessionState.blackColor);
		quantityField.setForeground(SessionState.blackColor);
		currentPriceField.setForeground(SessionState.blackColor);
	}//resetFieldColors

	// set up interface
	public static void main(String[] args)
	{
		// Startup runs in a fixed order: log, look and feel, frame creation, registration in
		// SessionState, then start and initTable. initTable uses the scheduler and splash screen
		// that start sets up.
		AppLog.log("Start Dump\n" + "\n", true, true, false);

		// use the native look and feel
		try
		{
			// The look and feel is set before any Swing component is created, so every widget uses
			// it; if setting it fails, the default look stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e)
		{
			if (SessionState.isDebugMode())
			{
				e.printStackTrace();
				AppLog.log(e.getMessage() + "\n", false, true, false);
			}
		}

		// initialise the pilot
		Pilot pilot = new Pilot();

		// save reference in session state
		SessionState.setPilot(pilot);

		// start the application
		pilot.start();

		// set up the table
		pilot.initTable();
	} // main

	/**
	 * Routes each event by comparing its source with each component by identity; a source that is
	 * not listed is ignored.
	 */
	private class EventHandler implements java.awt.event.ActionListener,
			java.awt.event.FocusListener
	{
		// Code for dispatching events from components to event handlers.

		public void actionPerformed(java.awt.event.ActionEvent evt)
		{
			if (evt.getSource() == savingsAccountButton)
			{
				openSavingsAccount(evt);
			}
			else if (evt.getSource() == explorerButton)
			{
				openExplorer(evt);
			}
			else if (evt.getSource() == saveButton)
			{
				onSave(evt);
			}
			else if (evt.getSource() == addButton)
			{
				onAddNew(evt);
			}
			else if (evt.getSource() == findButton)
			{
				onFind(evt);
			}
		} // actionPerformed

		/**
		 * Gaining focus needs no action; only losing focus triggers validation.
		 */
		public void focusGained(java.awt.event.FocusEvent evt)
		{
		} // focusGained

		/**
		 * Each validated text field maps to its own validator, which runs whenever focus leaves
		 * that field, including when focus moves to another window.
		 */
		public void focusLost(java.awt.event.FocusEvent evt)
		{
			if (evt.getSource() == nameField)
			{
				onNameFocusLost(evt);
			}
			else if (evt.getSource() == purchasePriceField)
			{
				onPurchasePriceFocusLost(evt);
			}
			else if (evt.getSource() == codeField)
			{
				onCodeFocusLost(evt);
			}
			else if (evt.getSource() == buyingCostsField)
			{
				onBuyingCostsFocusLost(evt);
			}
			else if (evt.getSource() == sellingCostsField)
			{
				onSellingCostsFocusLost(evt);
			}
			else if (evt.getSource() == quantityField)
			{
				onQuantityFocusLost(evt);
			}
			else if (evt.getSource() == currentPriceField)
			{
				onCurrentPriceFocusLost(evt);
			}
			else if (evt.getSource() == rateOfReturnField)
			{
				onRateFocusLost(evt);
			}
		} // focusLost
	} // EventHandler
} // Pilot
