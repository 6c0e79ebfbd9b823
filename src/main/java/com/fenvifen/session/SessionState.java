/*
 * Keeps all session data for a portfolio application in static fields, with getters and setters
 * that read and write nested HashMaps. initSessionNodes builds a 3 by 3 grid of node maps, each
 * holding a root entity under ROOT_ENTITY whose ROOT_PROPERTIES map stores portfolio totals as
 * strings. nodesById and attributes then point at one of those maps: property getters read through
 * nodesById, and per-investment getters read through attributes. Most getters return a default
 * such as "0.00" or "" when a key is missing. saveSession and loadSession persist the grid through
 * AppLog, and the create*Icon methods draw 250 by 100 icons from the stored values, so
 * setContainer must be called before any icon is built.
 */
package com.fenvifen.session;

import com.fenvifen.gui.InvestmentTreeFrame;
import com.fenvifen.gui.PortfolioTableController;
import com.fenvifen.gui.SavingsAccountFrame;
import com.fenvifen.pilot.Pilot;
import com.fenvifen.util.AppLog;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public abstract class SessionState {
	
	//Regex patterns
	public static final String textBetweenTagsRegex = ">([\\w\\d\\s\\n\\r\\p{Punct}&&[^<>_]]++)<";
	
	/**
	 * Matches a capital letter followed lazily by at least 40 word, digit, space or punctuation
	 * characters other than underscore, ending at the first '.' or '<' once that minimum is
	 * reached.
	 */
	public static final String sentenceRegex = "[A-Z]{1}[\\w\\d\\s\\p{Punct}&&[^_]]{40,}?[\\.<]{1}";
	
	public static final String urlRegex = "(http|file)://[\\w\\d]{0,20}\\.{0,1}[\\w\\d\\-\\.]+\\.\\w{1,3}\\.{0,1}\\w{0,2}([/\\w\\d\\-_\\.]*\\?){0,1}([\\w\\d]+=[\\w\\d]+&{0,1})*";
	
	/**
	 * Matches a path made of slashes, word characters, digits, hyphens and underscores that ends
	 * in one of the listed document or image extensions.
	 */
	public static final String fileLinkRegex = "[/\\w\\d\\-_]++\\.(html|htm|cfm|txt|doc|pdf|gif|jpg|jpeg|png|bmp)";
	
	/**
	 * Anchored with '$', so it matches only when the extension is the last thing in the string.
	 */
	public static final String imageExtensionRegex = "\\.(jpg|jpeg|png)$";
	
	public static final String wordRegex = "\\b[\\w\\d\\p{Punct}]++\\b";
	
	/**
	 * Ends with an open group and phraseSuffixRegex starts by closing it, so the two are
	 * concatenated around a phrase pattern; the prefix optionally captures a word of four or more
	 * characters and up to 19 further characters in front of the phrase.
	 */
	public static final String phrasePrefixRegex = "(([\\w\\d]{4,})\\s.{1,19}){0,1}(";
	
	/**
	 * Optionally captures up to 19 characters after the phrase, then whitespace and a word of four
	 * or more characters, which becomes the last group.
	 */
	public static final String phraseSuffixRegex = ")(.{1,19}\\s([\\w\\d]{4,})){0,1}";
	
	/**
	 * Lazily captures one token containing no '|', then consumes the shortest run of '|' or
	 * whitespace after it.
	 */
	public static final String pipeDelimitedRegex = "([\\w\\d\\p{Punct}&&[^|]]+?)[|\\s]+?";
	
	public static final String blankLineRegex = "^[\\s\\n\\r]*$";
	
	/**
	 * Captures an upper-case ticker and a price with one to four decimals; for "ABC,12.3456" group
	 * 1 is ABC and group 2 is 12.3456.
	 */
	public static final String tickerPriceRegex = "([A-Z]+),([0-9]+\\.[0-9]{1,4})";
	
	//Other class constants
	public static final Color blackColor = Color.BLACK;

	public static final Color redColor = Color.RED;
	
	public static final Color whiteColor = Color.WHITE;
	
	public static final Color blueColor = new Color(0,116,224);
	
	public static final Color darkGreenColor = new Color(54,115,5);
	
	/**
	 * Has the same RGB value as textGreenColor.
	 */
	public static final Color brightGreenColor = new Color(51,204,0);
	
	public static final Color darkGrayColor = new Color(64, 64, 64);
	
	public static final Color textGreenColor = new Color(51,204,0);
	
	public static final Font defaultFont = new Font("Tahoma", Font.PLAIN, 12);
	
	/**
	 * The gradient runs from white at (250/1.4, 100/1.4) = (178.6, 71.4) to blue at (250/0.9,
	 * 100/0.9) = (277.8, 111.1), so the blue end lies past the lower-right corner of the 250 by
	 * 100 icon. getImageWidth and getImageHeight return compile-time constants, which lets this
	 * static initialiser use them before the fields further down are reached.
	 */
	public static final GradientPaint backgroundPaint =
		new GradientPaint(SessionState.getImageWidth()/1.4f, SessionState.getImageHeight()/1.4f, SessionState.whiteColor,
			SessionState.getImageWidth()/0.9f, SessionState.getImageHeight()/0.9f, SessionState.blueColor);
	
	/**
	 * Same geometry as backgroundPaint, but fades towards dark green; only createLocationIcon uses
	 * it.
	 */
	public static final GradientPaint altBackgroundPaint =
		new GradientPaint(SessionState.getImageWidth()/1.4f, SessionState.getImageHeight()/1.4f, SessionState.whiteColor,
			SessionState.getImageWidth()/0.9f, SessionState.getImageHeight()/0.9f, SessionState.darkGreenColor);
	
	/**
	 * Covers the whole icon, 0 to 250 across and 0 to 100 down, and is filled first in every
	 * create*Icon method.
	 */
	public static final Rectangle2D.Double imageBounds = new Rectangle2D.Double(0, 0, SessionState.getImageWidth(), SessionState.getImageHeight());
	
	public static final float tinyGap = 2.5f;
	
	public static final float leftMargin = 5.0f;
	
	public static final float firstLineBaseline = 30.0f;
	
	/**
	 * Holds the same value as firstLineBaseline, 30.
	 */
	public static final float secondLineBaseline = 30.0f;
	
	public static final float leftOffset = 5.0f;
	
	public static final float thirdLineBaseline = 60.0f;
	
	public static final float topOffset = 5.0f;
	
	public static final float fourthLineBaseline = 80.0f;
	
	/**
	 * Divides the icon width in createLocationIcon: 250 / 4 = 62 in integer arithmetic, so listed
	 * images start at x = 0, 62, 124, 186 and so on.
	 */
	public static final int thumbnailColumns = 4;
	
	public static final String sharesType = "Shares";
	
	public static final String propertyType = "Property";
	
	public static final String cashType = "Cash";
	
	public static final String homeUrl = "http://portfolio.example/"; 
	
	public static final String promoImage1Path = "squidsearch_com/image/promote/p1.png";
	
	public static final String promoImage2Path = "squidsearch_com/image/promote/p2.png";
	
	public static final String promoImage3Path = "squidsearch_com/image/promote/p3.png";
	
	public static final String promoImage4Path = "squidsearch_com/image/promote/p4.png";
	
	public static final String sponsorImage1Path = "squidsearch_com/image/promote/s1.png";
	
	protected static final boolean debugMode = false;
	
	/**
	 * Together with gridColumnCount this fixes the grid at 3 x 3 = 9 cells, which sets the size of
	 * thumbnails and the loop bounds in initSessionNodes.
	 */
	protected static final int gridRowCount = 3;
	
	protected static final int gridColumnCount = 3;
	
	protected static final int imageWidth = 250;
	
	protected static final int imageHeight = 100;
	
	protected static final int defaultIndex = 0;
	
	/**
	 * Stored in root properties as a decimal string; nextNodeId parses it, increments it and
	 * writes it back.
	 */
	protected static final String newNodeIdKey = "NEW_NODE_ID";
	
	/**
	 * Every node map built by createNode stores its own id under this key; the root entity stores
	 * "0".
	 */
	protected static final String nodeIdKey = "NODE_ID";
	
	/**
	 * Root entity key within a node map; getNodeById and printNode translate id "0" to this key,
	 * because the root is not stored under "0".
	 */
	protected static final String rootEntityKey = "ROOT_ENTITY";
	
	/**
	 * Maps to the HashMap that holds the portfolio-wide values read by the property getters below.
	 */
	protected static final String rootPropertiesKey = "ROOT_PROPERTIES";
	
	/**
	 * Its value is an int array of year, zero-based month (as Calendar.MONTH gives it) and day of
	 * month.
	 */
	protected static final String makeDateKey = "MAKE_DATE";
	
	protected static final String nodeTypeKey = "NODE_TYPE";
	
	/**
	 * File name passed to AppLog by both saveSession and loadSession, so the two work on the same
	 * file.
	 */
	protected static final String dataFileName = "data.squid";
	
	/**
	 * Keys from here down to the TIW cost keys are looked up in the root properties map, not in
	 * attributes.
	 */
	protected static final String currentPositionKey = "CURRENT_POSITION";
	
	protected static final String totalCapitalKey = "TOTAL_CAPITAL";
	
	protected static final String averageReturnKey = "AVERAGE_RETURN";
	
	protected static final String totalProfitKey = "TOTAL_PROFIT";
	
	protected static final String profitRealisedKey = "PROFIT_REALISED";
	
	protected static final String currencyKey = "CURRENCY";
	
	protected static final String investmentsKey = "INVESTMENTS";
	
	protected static final String savingsBalanceKey = "SAVINGS_BALANCE";
	
	protected static final String tiwDesc1Key = "TIW_DESC_1";
	
	protected static final String tiwCost1Key = "TIW_COST_1";
	
	protected static final String tiwDesc2Key = "TIW_DESC_2";
	
	protected static final String tiwCost2Key = "TIW_COST_2";
	
	protected static final String tiwDesc3Key = "TIW_DESC_3";
	
	protected static final String tiwCost3Key = "TIW_COST_3";
	
	protected static final String tiwDesc4Key = "TIW_DESC_4";
	
	protected static final String tiwCost4Key = "TIW_COST_4";
	
	protected static final String tiwDesc5Key = "TIW_DESC_5";
	
	protected static final String tiwCost5Key = "TIW_COST_5";
	
	/**
	 * Keys from here down are read and written through attributes, which initSessionNodes points
	 * at a root entity map, so they sit beside ROOT_PROPERTIES and NODE_ID rather than inside the
	 * properties.
	 */
	protected static final String investmentNameKey = "INVESTMENT_NAME";
	
	protected static final String purchasePriceKey = "PURCHASE_PRICE";
	
	protected static final String investmentTypeKey = "INVESTMENT_TYPE";
	
	protected static final String investmentCodeKey = "INVESTMENT_CODE";
	
	protected static final String buyingCostsKey = "BUYING_COSTS";
	
	protected static final String currentlyHeldKey = "CURRENTLY_HELD";
	
	protected static final String sellingCostsKey = "SELLING_COSTS";
	
	protected static final String currentPriceKey = "CURRENT_PRICE";
	
	protected static final String autoUpdatePriceKey = "AUTO_UPDATE_PRICE";
	
	protected static final String rateOfReturnKey = "RATE_OF_RETURN";
	
	protected static final String countryKey = "COUNTRY";
	
	protected static final String quantityKey = "QUANTITY";
	
	protected static final String locationKey = "LOCATION";
	
	protected static final String searchCriteriaKey = "SEARCH_CRITERIA";
	
	/**
	 * The image list holds Image values (createLocationIcon casts them), and saveSession detaches
	 * it and the sound list while writing the file.
	 */
	protected static final String imageListKey = "IMAGE_LIST";
	
	protected static final String soundListKey = "SOUND_LIST";
	
	protected static final String contentKey = "CONTENT";
	
	protected static final String timesFoundKey = "TIMES_FOUND";
	
	//Class objects
	protected static Pilot pilot = null;
	
	protected static Image backgroundImage = null;
	
	/**
	 * Sized 3 * 3 = 9 from the grid constants, so valid indices are 0 to 8; the thumbnail icon
	 * methods read slots 1, 3, 5, 7 and 8.
	 */
	protected static Image[] thumbnails = 
		new Image[(SessionState.getGridRows() * SessionState.getGridColumns())];
	
	/**
	 * Guards tryInitNodes: while true, further calls leave nodesById unchanged until
	 * resetDataLoaded clears it.
	 */
	protected static boolean dataLoaded = false;
	
	/**
	 * Points at the node map currently in use, keyed by node id strings plus ROOT_ENTITY; it is
	 * rebound only by tryInitNodes.
	 */
	protected static HashMap nodesById = null;
	
	/**
	 * Usually the same root entity map that nodesById holds under ROOT_ENTITY, as initSessionNodes
	 * sets it, so attribute writes land in that map.
	 */
	protected static HashMap attributes = null;
	
	/**
	 * Every create*Icon method calls createImage on this container, so it must be set before any
	 * icon is requested.
	 */
	protected static Container container = null;
	
	protected static JPanel panel = null;
	
	//Class view components
	protected static PortfolioTableController mainView = null;

	protected static SavingsAccountFrame chartView = null;

	protected static InvestmentTreeFrame listView = null;	
	
	//Class controller components
	protected static ArrayList sessionNodes = null;
	
	//Static class methods
	public static Pilot getPilot() {
		return pilot;
	}
	
	public static Image getBackgroundImage() {
		return backgroundImage;
	}
	
	public static Image getThumbnail(int index) {
		// index must be 0 to 8; slots never set return null.
		return thumbnails[index];
	}
	
	public static Container getContainer() {
		return container;
	}
	
	public static JPanel getPanel() {
		return panel;
	}
	
	public static PortfolioTableController getMainView() {
		return mainView;
	}

	public static int getGridColumns() {
		return gridColumnCount;
	}
	
	public static int getGridRows() {
		return gridRowCount;
	}
	
	public static int getImageWidth() {
		return imageWidth;
	}
	
	public static int getImageHeight() {
		return imageHeight;
	}
	
	public static ArrayList getSessionNodes() {
		return sessionNodes;
	}
	
	public static InvestmentTreeFrame getListView() {
		return listView;
	}
	
	public static SavingsAccountFrame getChartView() {
		return chartView;
	}
	
	public static boolean isDebugMode() {
		return debugMode;
	}
	
	public static synchronized HashMap getSessionNode(int row, int column) {
		// Indexes rows first, then columns; valid ranges are 0 to 2 after initSessionNodes, and a
		// null sessionNodes throws NullPointerException.
		return (HashMap) ((ArrayList) sessionNodes.get(row)).get(column);
	}
	
	public static synchronized HashMap getNodeById(String nodeId) {
		// Id "0" is the root's NODE_ID but the root is filed under ROOT_ENTITY, so the id is
		// translated before the lookup; a null nodeId throws on equals.
		if (nodeId.equals("0")) { 
			nodeId = SessionState.rootEntityKey;
		} //Check for root node id "0"
		
		return (HashMap) SessionState.getNodesById().get(nodeId);
	}
	
	public static synchronized int[] getMakeDate(String nodeId) {
		// Returns null for a node without MAKE_DATE, but throws NullPointerException when the node
		// itself is absent.
		return (int[]) getNodeById(nodeId).get(SessionState.makeDateKey);
	}
	
	public static synchronized String getNodeId(HashMap node) {
		//Make sure we return a valid string object
		String nodeId = (String) node.get(SessionState.nodeIdKey);
		// Returns "" rather than null so callers can compare or concatenate the result directly.
		if (nodeId == null) {
			nodeId = "";
		}
		
		return nodeId;
	}
	
	public static synchronized String getNodeType(String nodeId) {
		// An unknown nodeId gives a null node and a NullPointerException here; a node without
		// NODE_TYPE gives "".
		String type = (String) getNodeById(nodeId).get(SessionState.nodeTypeKey);
		
		//Make sure we return a valid string object
		if (type == null) {
			type = "";
		}
		
		return type;
	}
	
	public static synchronized void printNode(String nodeId) {
		// Repeats the "0" translation locally, though getNodeById would also apply it.
		if (nodeId.equals("0")) { 
			nodeId = SessionState.rootEntityKey;
		} //Check for root node id "0"
		
		System.out.println(getNodeById(nodeId));
	}
	
	public static HashMap getNodesById() {
		return nodesById;
	}
	
	public static HashMap getAttributes() {
		return attributes;
	}
	
	public static synchronized Object getAttribute(String key) {
		return getAttributes().get(key);
	}
	
	protected static synchronized HashMap getRootEntity() {
		// Both root helpers assume nodesById is bound and holds a root entity; otherwise they
		// throw NullPointerException.
		return (HashMap) SessionState.getNodesById().get(SessionState.rootEntityKey);
	}
	
	protected static synchronized HashMap getRootProperties() {
		return (HashMap) getRootEntity().get(SessionState.rootPropertiesKey);
	}
	
	protected static synchronized int nextNodeId() {
		// Reads, increments and stores back while holding the class lock, so concurrent callers
		// get distinct ids; starting from "0" the first call returns 1 and leaves "1" stored. A
		// missing or non-numeric value throws NumberFormatException.
		int newId = Integer.parseInt((String) getRootProperties().get(SessionState.newNodeIdKey));
		newId++;
		setNewNodeId(newId);
		
		return newId;
	}
	
	public static synchronized String getCurrentPosition() {
		// "0.00" defaults keep Double.valueOf in the icon methods from failing on a missing value.
		String value = (String) getRootProperties().get(SessionState.currentPositionKey);
		if (value == null) {
			value = "0.00";
		}
		
		return value;
	}
	
	public static synchronized String getTotalCapital() {
		String value = (String) getRootProperties().get(SessionState.totalCapitalKey);
		if (value == null) {
			value = "0.00";
		}
		
		return value;
	}
	
	public static synchronized String getAverageReturn() {
		String value = (String) getRootProperties().get(SessionState.averageReturnKey);
		if (value == null) {
			value = "0.00";
		}
		
		return value;
	}
	
	public static synchronized String getTotalProfit() {
		String value = (String) getRootProperties().get(SessionState.totalProfitKey);
		if (value == null) {
			value = "0.00";
		}
		
		return value;
	}
	
	public static synchronized String getProfitRealised() {
		String value = (String) getRootProperties().get(SessionState.profitRealisedKey);
		if (value == null) {
			value = "0.00";
		}
		
		return value;
	}
	
	public static synchronized String getCurrency() {
		String value = (String) getRootProperties().get(SessionState.currencyKey);
		if (value == null) {
			value = "";
		}
		
		return value;
	}
	
	public static synchronized int getInvestmentCount() {
		// Holds whatever setInvestments stored; createNode stores the newest node id here, so
		// after creating ids 1, 2 and 3 and deleting 2 this still returns 3.
		String value = (String) getRootProperties().get(SessionState.investmentsKey);
		if (value == null) {
			value = "0";
		}
	
		return Integer.parseInt(value);
	}
	
	public static synchronized HashMap getImageList() {
		// May return null, as saveSession nulls this entry while writing; createLocationIcon
		// checks for that.
		return (HashMap) getRootProperties().get(SessionState.imageListKey);
	}
	
	public static synchronized HashMap getSoundList() {
		return (HashMap) getRootProperties().get(SessionState.soundListKey);
	}
	
	public static synchronized String getContent() {
		String value = (String) getRootProperties().get(SessionState.contentKey);
		if (value == null) {
			value = "";
		}
		
		return value;
	}
	
	public static synchronized int getTimesFound() {
		// Stored as a string by setTimesFound and parsed back here, so a non-numeric stored value
		// throws NumberFormatException.
		String value = (String) getRootProperties().get(SessionState.timesFoundKey);
		if (value == null) {
			value = "0";
		}
		
		return Integer.parseInt(value);
	}
	
	public static synchronized String getSavingsBalance() {
		String value = (String) getRootProperties().get(SessionState.savingsBalanceKey);
		if (value == null) {
			value = "0.00";
		}
		
		return value;
	}
	
	public static synchronized String getTiwDesc1() {
		// The five TIW description and cost pairs follow one pattern: descriptions default to "",
		// costs to "0.00".
		String value = (String) getRootProperties().get(SessionState.tiwDesc1Key);
		if (value == null) {
			value = "";
		}
		
		return value;
	}
	
	public static synchronized String getTiwCost1() {
		String value = (String) getRootProperties().get(SessionState.tiwCost1Key);
		if (value == null) {
			value = "0.00";
		}
		
		return value;
	}
	
	public static synchronized String getTiwDesc2() {
		String value = (String) getRootProperties().get(SessionState.tiwDesc2Key);
		if (value == null) {
			value = "";
		}
		
		return value;
	}
	
	public static synchronized String getTiwCost2() {
		String value = (String) getRootProperties().get(SessionState.tiwCost2Key);
		if (value == null) {
			value = "0.00";
		}
		
		return value;
	}
	
	public static synchronized String getTiwDesc3() {
		String value = (String) getRootProperties().get(SessionState.tiwDesc3Key);
		if (value == null) {
			value = "";
		}
		
		return value;
	}
	
	public static synchronized String getTiwCost3() {
		String value = (String) getRootProperties().get(SessionState.tiwCost3Key);
		if (value == null) {
			value = "0.00";
		}
		
		return value;
	}
	
	public static synchronized String getTiwDesc4() {
		String value = (String) getRootProperties().get(SessionState.tiwDesc4Key);
		if (value == null) {
			value = "";
		}
		
		return value;
	}
	
	public static synchronized String getTiwCost4() {
		String value = (String) getRootProperties().get(SessionState.tiwCost4Key);
		if (value == null) {
			value = "0.00";
		}
		
		return value;
	}
	
	public static synchronized String getTiwDesc5() {
		String value = (String) getRootProperties().get(SessionState.tiwDesc5Key);
		if (value == null) {
			value = "";
		}
		
		return value;
	}
	
	public static synchronized String getTiwCost5() {
		String value = (String) getRootProperties().get(SessionState.tiwCost5Key);
		if (value == null) {
			value = "0.00";
		}
		
		return value;
	}
	
	public static synchronized String getInvestmentName() {
		// Reads through attributes rather than root properties; attributes must have been set
		// first or this throws NullPointerException.
		String value = (String) getAttribute(SessionState.investmentNameKey);
		if (value == null) {
			value = "";
		}
		
		return value;
	}
	
	public static synchronized String getPurchasePrice() {
		String value = (String) getAttribute(SessionState.purchasePriceKey);
		if (value == null) {
			value = "0.00";
		}
		
		return value;
	}
	
	public static synchronized String getInvestmentType() {
		String value = (String) getAttribute(SessionState.investmentTypeKey);
		if (value == null) {
			value = "";
		}
		
		return value;
	}
	
	public static synchronized String getInvestmentCode() {
		String value = (String) getAttribute(SessionState.investmentCodeKey);
		if (value == null) {
			value = "";
		}
		
		return value;
	}
	
	public static synchronized String getBuyingCosts() {
		String value = (String) getAttribute(SessionState.buyingCostsKey);
		if (value == null) {
			value = "0.00";
		}
		
		return value;
	}
	
	public static synchronized String getCurrentlyHeld() {
		// Unlike the other getters this has no default and returns null when the value was never
		// set; once set it is "true" or "false".
		return (String) getAttribute(SessionState.currentlyHeldKey);
	}
	
	public static synchronized String getSellingCosts() {
		String value = (String) getAttribute(SessionState.sellingCostsKey);
		if (value == null) {
			value = "0.00";
		}
		
		return value;
	}
	
	public static synchronized String getCurrentPrice() {
		String value = (String) getAttribute(SessionState.currentPriceKey);
		if (value == null) {
			value = "0.00";
		}
		
		return value;
	}
	
	public static synchronized String getAutoUpdatePrice() {
		String value = (String) getAttribute(SessionState.autoUpdatePriceKey);
		if (value == null) {
			// A missing flag is treated as enabled.
			value = "true";
		}
		
		return value;
	}
	
	public static synchronized String getQuantity() {
		String value = (String) getAttribute(SessionState.quantityKey);
		if (value == null) {
			value = "0";
		}
		
		return value;
	}
	
	public static synchronized String getRateOfReturn() {
		String value = (String) getAttribute(SessionState.rateOfReturnKey);
		if (value == null) {
			value = "0.00";
		}
		
		return value;
	}
	
	public static synchronized String getCountry() {
		String value = (String) getAttribute(SessionState.countryKey);
		if (value == null) {
			value = "";
		}
		
		return value;
	}
	
	public static synchronized String getLocation() {
		String value = (String) getAttribute(SessionState.locationKey);
		if (value == null) {
			value = "";
		}
		
		return value;
	}
	
	public static synchronized String getSearchCriteria() {
		String value = (String) getAttribute(SessionState.searchCriteriaKey);
		if (value == null) {
			value = "";
		}
		
		return value;
	}
	
	//Static setter methods
	public static void setPilot(Pilot newPilot) {
		pilot = newPilot;
	}
	
	public static void setBackgroundImage(Image newBackgroundImage) {
		backgroundImage = newBackgroundImage;
	}
	
	public static void setThumbnail(int index, Image image) {
		// index must be 0 to 8 or the array store throws ArrayIndexOutOfBoundsException.
		thumbnails[index] = image;
	}
	
	public static void setContainer(Container newContainer) {
		container = newContainer;
	}
	
	public static void setPanel(JPanel newPanel) {
		panel = newPanel;
	}
	
	public static void setMainView(PortfolioTableController newMainView) {
		mainView = newMainView;
	}
	
	public static void setListView(InvestmentTreeFrame newListView) {
		listView = newListView;
	}
	
	public static void setChartView(SavingsAccountFrame newChartView) {
		chartView = newChartView;
	}
	
	public static synchronized boolean tryInitNodes(HashMap newNodes) {
		// Only the first call after dataLoaded becomes false binds the map; the boolean tells
		// callers whether their map was taken.
		boolean initialised = false;
		if (!dataLoaded) {
			nodesById = newNodes;
			dataLoaded = true;
			initialised = true;
		}
		
		return initialised;
	}
	
	public static void resetDataLoaded() {
		// Allows the next tryInitNodes call to rebind nodesById; initSessionNodes relies on this
		// between grid cells.
		dataLoaded = false;
	}
	
	public static void setAttributes(HashMap newAttributes) {
		// The map passed in is stored as is, so later putAttribute calls change the caller's map
		// too.
		attributes = newAttributes;
	}

	public static synchronized void putAttribute(String key, Object value) {
		getAttributes().put(key, value);
	}
	
	public static synchronized String createNode() {
		// The id comes from the counter in root properties, so ids rise from 1 after
		// initSessionNodes and are not reused after deleteNode.
		String nodeId = Integer.toString(nextNodeId());
		HashMap node = new HashMap();
		node.put(SessionState.nodeIdKey, nodeId);
		getNodesById().put(nodeId, node);
		
		//Store the new node id as the investment count
		setInvestments(nodeId);
		
		//Record the date the node was created
		Calendar calendar = new GregorianCalendar();
		// Captured when the node is created; the month is zero-based, so January is stored as 0.
		int[] date = {calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)};
		node.put(SessionState.makeDateKey, date);
		
		return nodeId;
	}
	
	public static synchronized void deleteNode(String nodeId) {
		// Clearing before removal also empties the map for any other code still holding the same
		// reference.
		getNodeById(nodeId).clear(); 
		getNodesById().remove(nodeId);
	}

	protected static synchronized void setNewNodeId(int id) {
		// Stored as a string because nextNodeId reads it back with Integer.parseInt.
		putRootProperty(SessionState.newNodeIdKey, Integer.toString(id));
	}
	
	protected static synchronized void putRootProperty(String key, Object value) {
		// Writes into whichever root entity nodesById is bound to at the time of the call.
		getRootProperties().put(key, value);
	}
	
	public static synchronized void setCurrentPosition(String value) {
		putRootProperty(SessionState.currentPositionKey, value);
	}
	
	public static synchronized void setTotalCapital(String value) {
		putRootProperty(SessionState.totalCapitalKey, value);
	}
	
	public static synchronized void setAverageReturn(String value) {
		putRootProperty(SessionState.averageReturnKey, value);
	}
	
	public static synchronized void setTotalProfit(String value) {
		putRootProperty(SessionState.totalProfitKey, value);
	}
	
	public static synchronized void setProfitRealised(String value) {
		putRootProperty(SessionState.profitRealisedKey, value);
	}
	
	public static synchronized void setCurrency(String value) {
		putRootProperty(SessionState.currencyKey, value);
	}
	
	/**
	 * Also called by createNode with the new node id string.
	 */
	public static synchronized void setInvestments(String value) {
		putRootProperty(SessionState.investmentsKey, value);
	}
	
	public static synchronized void setImageList(HashMap map) {
		putRootProperty(SessionState.imageListKey, map);
	}

	public static synchronized void setSoundList(HashMap map) {
		putRootProperty(SessionState.soundListKey, map);
	}
	
	public static synchronized void setContent(String value) {
		putRootProperty(SessionState.contentKey, value);
	}
	
	public static synchronized void setTimesFound(int value) {
		// Converted to a string to match how getTimesFound parses it.
		putRootProperty(SessionState.timesFoundKey, Integer.toString(value));
	}
	
	public static synchronized void setSavingsBalance(String value) {
		putRootProperty(SessionState.savingsBalanceKey, value);
	}
	
	public static synchronized void setTiwDesc1(String value) {
		putRootProperty(SessionState.tiwDesc1Key, value);
	}
	
	public static synchronized void setTiwCost1(String value) {
		putRootProperty(SessionState.tiwCost1Key, value);
	}
	
	public static synchronized void setTiwDesc2(String value) {
		putRootProperty(SessionState.tiwDesc2Key, value);
	}
	
	public static synchronized void setTiwCost2(String value) {
		putRootProperty(SessionState.tiwCost2Key, value);
	}
	
	public static synchronized void setTiwDesc3(String value) {
		putRootProperty(SessionState.tiwDesc3Key, value);
	}
	
	public static synchronized void setTiwCost3(String value) {
		putRootProperty(SessionState.tiwCost3Key, value);
	}
	
	public static synchronized void setTiwDesc4(String value) {
		putRootProperty(SessionState.tiwDesc4Key, value);
	}
	
	public static synchronized void setTiwCost4(String value) {
		putRootProperty(SessionState.tiwCost4Key, value);
	}
	
	public static synchronized void setTiwDesc5(String value) {
		putRootProperty(SessionState.tiwDesc5Key, value);
	}
	
	public static synchronized void setTiwCost5(String value) {
		putRootProperty(SessionState.tiwCost5Key, value);
	}
	
	public static synchronized void setInvestmentName(String value) {
		putAttribute(SessionState.investmentNameKey, value);
	}
	
	public static synchronized void setPurchasePrice(String value) {
		putAttribute(SessionState.purchasePriceKey, value);
	}
	
	public static synchronized void setInvestmentType(String value) {
		putAttribute(SessionState.investmentTypeKey, value);
	}
	
	public static synchronized void setInvestmentCode(String value) {
		putAttribute(SessionState.investmentCodeKey, value);
	}
	
	public static synchronized void setBuyingCosts(String value) {
		putAttribute(SessionState.buyingCostsKey, value);
	}
	
	public static synchronized void setCurrentlyHeld(String value) {
		String held;
		// Only the exact string "Yes" maps to "true"; "yes", "" or any other text gives "false",
		// and null throws NullPointerException.
		if (value.equals("Yes")) {
			held = "true";
		} else {
			held = "false";
		}
		
		putAttribute(SessionState.currentlyHeldKey, held);
	}
	
	public static synchronized void setSellingCosts(String value) {
		putAttribute(SessionState.sellingCostsKey, value);
	}
	
	public static synchronized void setCurrentPrice(String value) {
		putAttribute(SessionState.currentPriceKey, value);
	}
	
	public static synchronized void setAutoUpdatePrice(String value) {
		putAttribute(SessionState.autoUpdatePriceKey, value);
	}
	
	public static synchronized void setQuantity(String value) {
		putAttribute(SessionState.quantityKey, value);
	}
	
	public static synchronized void setRateOfReturn(String value) {
		putAttribute(SessionState.rateOfReturnKey, value);
	}
	
	public static synchronized void setCountry(String value) {
		putAttribute(SessionState.countryKey, value);
	}
	
	public static synchronized void setLocation(String value) {
		putAttribute(SessionState.locationKey, value);
	}
	
	public static synchronized void setSearchCriteria(String value) {
		putAttribute(SessionState.searchCriteriaKey, value);
	}
	
	public static synchronized void initSessionNodes() {
		// Initialise new collection object and root node
		sessionNodes = new ArrayList();

		// Each cell gets its own node map whose ROOT_ENTITY holds an empty ROOT_PROPERTIES map and
		// NODE_ID "0".
		for (int row = 0; row < getGridRows(); row++) {
			ArrayList rowNodes = new ArrayList();
			sessionNodes.add(rowNodes);
			
			for (int column = 0; column < getGridColumns(); column++) {
				HashMap node = new HashMap();
				rowNodes.add(node);
				
				HashMap newRootEntity = new HashMap();
				newRootEntity.put(SessionState.rootPropertiesKey, new HashMap());
				newRootEntity.put(SessionState.nodeIdKey, String.valueOf(0));
				node.put(SessionState.rootEntityKey, newRootEntity);
				
				//Maintain direct access to major data collections and attributes
				SessionState.tryInitNodes(node);
				// These setters write through nodesById, so they reach this cell only if
				// tryInitNodes just bound it, which needs dataLoaded to be false on entry; the
				// resetDataLoaded call at the end of each pass keeps that true for the next cell.
				SessionState.setImageList(new HashMap());
				SessionState.setSoundList(new HashMap());
				// attributes is pointed at this cell's root entity directly, so after the loop it
				// refers to the last cell, row 2 column 2.
				SessionState.setAttributes(newRootEntity);
				SessionState.setNewNodeId(0);
				
				Calendar calendar = new GregorianCalendar();
				int[] date = {calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)};
				SessionState.getAttributes().put(SessionState.makeDateKey, date);
				// Leaves dataLoaded false after the final cell, so a later tryInitNodes call can
				// still bind a different map.
				SessionState.resetDataLoaded();
			}
		}
	}
	
	public static synchronized void saveSession() {
		//Set unsupported objects to null while saving
		HashMap imageList = SessionState.getImageList();
		HashMap soundList = SessionState.getSoundList();
		SessionState.setImageList(null);
		SessionState.setSoundList(null);
		
		// Save the whole session state object
		AppLog.saveList(sessionNodes, SessionState.dataFileName);
		
		//Put back the objects
		SessionState.setImageList(imageList);
		// Restores the same map objects captured before the save, so callers holding references to
		// them see no change.
		SessionState.setSoundList(soundList);
	}
	
	public static synchronized void loadSession() {
		// Load the whole session state object
		ArrayList loadedCollection = AppLog.loadList(SessionState.dataFileName);
		// A null result leaves the current grid in place; a loaded grid replaces sessionNodes but
		// does not rebind nodesById or attributes, which keep pointing at the old maps.
		if (loadedCollection != null) {
			sessionNodes = loadedCollection;
		}
	}

	// Functions creating icons
	public static ImageIcon createPositionIcon() {
		// Every icon method builds an off-screen image the size of imageBounds, fills the
		// gradient, draws on top and disposes the graphics before wrapping the image in an
		// ImageIcon.
		Image image = SessionState.getContainer().createImage(
				SessionState.getImageWidth(), SessionState.getImageHeight());
		Graphics2D g2 = (Graphics2D) image.getGraphics();

		g2.setPaint(SessionState.backgroundPaint);
		g2.fill(SessionState.imageBounds);

		g2.setPaint(SessionState.textGreenColor);
		g2.setFont(SessionState.defaultFont);

		FontRenderContext frc = g2.getFontRenderContext();
		// The first line is drawn in textGreenColor at baseline 30; the paint then changes to dark
		// gray for the second line.
		TextLayout layout = new TextLayout("start here",
				SessionState.defaultFont, frc);
		layout.draw(g2, SessionState.leftMargin, SessionState.firstLineBaseline);

		g2.setPaint(SessionState.darkGrayColor);

		frc = g2.getFontRenderContext();
		// The "(" flag prints negative numbers in parentheses with two decimals, so "-12.5"
		// becomes " (12.50)" and "3" becomes " 3.00"; a non-numeric stored value makes
		// Double.valueOf throw NumberFormatException.
		layout =
				new TextLayout("Portfolio position is "
						+ SessionState.getCurrency()
						+ String.format(" %1$(4.2f",
								Double.valueOf(SessionState.getCurrentPosition())),
						SessionState.defaultFont, frc);
		layout.draw(g2, SessionState.leftMargin, SessionState.thirdLineBaseline);

		// Disposing releases the graphics context; the image itself stays valid for the ImageIcon.
		g2.dispose();
		return new ImageIcon(image);
	}

	public static ImageIcon createThumbnail1Icon() {
		Image image = SessionState.getContainer().createImage(
				SessionState.getImageWidth(), SessionState.getImageHeight());
		Graphics2D g2 = (Graphics2D) image.getGraphics();

		g2.setPaint(SessionState.backgroundPaint);
		g2.fill(SessionState.imageBounds);

		// The thumbnail is drawn unscaled at the top-left over the gradient, so an empty slot
		// leaves only the background.
		if (SessionState.thumbnails[1] != null) {
			g2.drawImage(SessionState.getThumbnail(1), 0, 0, null);
		}

		g2.dispose();
		return new ImageIcon(image);
	}

	public static ImageIcon createLocationIcon() {
		// Each listed image gets a 62-pixel-wide column slot, from 250 / 4 in integer arithmetic.
		int imageWidth =
				SessionState.getImageWidth() / SessionState.thumbnailColumns;
		HashMap imageList = new HashMap();

		// Create the icon as an off-screen image
		Image image = SessionState.getContainer().createImage(
				SessionState.getImageWidth(), SessionState.getImageHeight());
		Graphics2D g2 = (Graphics2D) image.getGraphics();

		g2.setPaint(SessionState.altBackgroundPaint);
		g2.fill(SessionState.imageBounds);

		// The local empty map stands in when the list is null, so the loop below simply draws
		// nothing.
		if (SessionState.getImageList() != null) {
			imageList = SessionState.getImageList();
		}

		// Draw images in the list
		Object[] imageKeys = imageList.keySet().toArray();
		// The key array comes from a HashMap, so which image gets which slot follows that map's
		// iteration order; key positions past 3 start at x = 248 and beyond, outside the 250-pixel
		// width.
		for (int key = 0; key < imageKeys.length; key++) {
			if (imageList.get(imageKeys[key]) != null) {
				g2.drawImage((Image) imageList.get(imageKeys[key]), imageWidth
						* key, 1, null);
			}
		}

		// Set text style
		g2.setPaint(SessionState.darkGrayColor);
		g2.setFont(SessionState.defaultFont);

		// Draw the location of the document
		FontRenderContext frc = g2.getFontRenderContext();

		String location = SessionState.getLocation();
		// The location text is replaced with N\A whenever CONTENT is empty, whatever LOCATION
		// holds.
		if (SessionState.getContent().equals("")) {
			location = "N\\A";
		}

		TextLayout layout =
				new TextLayout("Location = " + location, SessionState.defaultFont,
						frc);
		layout.draw(g2, SessionState.leftMargin, SessionState.thirdLineBaseline);

		// Record how many references to the topic the document contained
		layout =
				new TextLayout("'" + SessionState.getSearchCriteria() + "'"
						+ " found " + String.valueOf(SessionState.getTimesFound())
						+ " times", SessionState.defaultFont, frc);
		// Drawn at baseline 80, below the location line at 60, both in the default font.
		layout.draw(g2, SessionState.leftMargin, SessionState.fourthLineBaseline);

		g2.dispose();
		return new ImageIcon(image);
	}

	public static ImageIcon createThumbnail3Icon() {
		Image image = SessionState.getContainer().createImage(
				SessionState.getImageWidth(), SessionState.getImageHeight());
		Graphics2D g2 = (Graphics2D) image.getGraphics();

		g2.setPaint(SessionState.backgroundPaint);
		g2.fill(SessionState.imageBounds);

		// Same drawing as the slot 1 icon, but reads thumbnail slot 3.
		if (SessionState.thumbnails[3] != null) {
			g2.drawImage(SessionState.getThumbnail(3), 0, 0, null);
		}

		g2.dispose();
		return new ImageIcon(image);
	}

	public static ImageIcon createCapitalIcon() {
		Image image = SessionState.getContainer().createImage(
				SessionState.getImageWidth(), SessionState.getImageHeight());
		Graphics2D g2 = (Graphics2D) image.getGraphics();

		g2.setPaint(SessionState.backgroundPaint);
		g2.fill(SessionState.imageBounds);

		g2.setPaint(SessionState.darkGrayColor);
		g2.setFont(SessionState.defaultFont);

		FontRenderContext frc = g2.getFontRenderContext();
		// Both lines use the same parenthesised two-decimal format as the position icon, at
		// baselines 30 and 60.
		TextLayout layout =
				new TextLayout("Total capital is " + SessionState.getCurrency()
						+ String.format(" %1$(4.2f",
								Double.valueOf(SessionState.getTotalCapital())),
						SessionState.defaultFont, frc);
		layout.draw(g2, SessionState.leftMargin, SessionState.firstLineBaseline);

		frc = g2.getFontRenderContext();
		layout =
				new TextLayout("Average return is " + SessionState.getCurrency()
						+ String.format(" %1$(4.2f",
								Double.valueOf(SessionState.getAverageReturn())),
						SessionState.defaultFont, frc);
		layout.draw(g2, SessionState.leftMargin, SessionState.thirdLineBaseline);

		g2.dispose();
		return new ImageIcon(image);
	}

	public static ImageIcon createThumbnail5Icon() {
		Image image = SessionState.getContainer().createImage(
				SessionState.getImageWidth(), SessionState.getImageHeight());
		Graphics2D g2 = (Graphics2D) image.getGraphics();

		g2.setPaint(SessionState.backgroundPaint);
		g2.fill(SessionState.imageBounds);

		// Reads thumbnail slot 5; an empty slot yields a plain gradient icon.
		if (SessionState.thumbnails[5] != null) {
			g2.drawImage(SessionState.getThumbnail(5), 0, 0, null);
		}

		g2.dispose();
		return new ImageIcon(image);
	}

	public static ImageIcon createProfitIcon() {
		Image image = SessionState.getContainer().createImage(
				SessionState.getImageWidth(), SessionState.getImageHeight());
		Graphics2D g2 = (Graphics2D) image.getGraphics();

		g2.setPaint(SessionState.backgroundPaint);
		g2.fill(SessionState.imageBounds);

		g2.setPaint(SessionState.darkGrayColor);
		g2.setFont(SessionState.defaultFont);

		FontRenderContext frc = g2.getFontRenderContext();
		// Total profit and profit realised come from root properties, default "0.00" and fail with
		// NumberFormatException if stored as non-numeric text.
		TextLayout layout =
				new TextLayout("Total profit is " + SessionState.getCurrency()
						+ String.format(" %1$(4.2f",
								Double.valueOf(SessionState.getTotalProfit())),
						SessionState.defaultFont, frc);
		layout.draw(g2, SessionState.leftMargin, SessionState.firstLineBaseline);

		frc = g2.getFontRenderContext();
		layout =
				new TextLayout("Profit realised is " + SessionState.getCurrency()
						+ String.format(" %1$(4.2f",
								Double.valueOf(SessionState.getProfitRealised())),
						SessionState.defaultFont, frc);
		layout.draw(g2, SessionState.leftMargin, SessionState.thirdLineBaseline);

		g2.dispose();
		return new ImageIcon(image);
	}

	public static ImageIcon createThumbnail7Icon() {
		Image image = SessionState.getContainer().createImage(
				SessionState.getImageWidth(), SessionState.getImageHeight());
		Graphics2D g2 = (Graphics2D) image.getGraphics();

		g2.setPaint(SessionState.backgroundPaint);
		g2.fill(SessionState.imageBounds);

		// Reads thumbnail slot 7 and draws it unscaled at the origin.
		if (SessionState.thumbnails[7] != null) {
			g2.drawImage(SessionState.getThumbnail(7), 0, 0, null);
		}

		g2.dispose();
		return new ImageIcon(image);
	}

	public static ImageIcon createThumbnail8Icon() {
		Image image = SessionState.getContainer().createImage(
				SessionState.getImageWidth(), SessionState.getImageHeight());
		Graphics2D g2 = (Graphics2D) image.getGraphics();

		g2.setPaint(SessionState.backgroundPaint);
		g2.fill(SessionState.imageBounds);

		// Reads slot 8, the last index of the nine-slot thumbnail array.
		if (SessionState.thumbnails[8] != null) {
			g2.drawImage(SessionState.getThumbnail(8), 0, 0, null);
		}

		g2.dispose();
		return new ImageIcon(image);
	}
}
