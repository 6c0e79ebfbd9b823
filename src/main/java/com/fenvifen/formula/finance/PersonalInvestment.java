/*
 * Fetches share prices and trade text over HTTP form posts, folds each stored investment node into
 * portfolio totals, and pushes the results into SessionState and the chart view. loadMarketData
 * fills sharePrices, which computeTotals later scans for ticker and price matches. computeTotals
 * also rebuilds requestParams, the form fields sent by the next loadMarketData call, so each fetch
 * carries the holdings seen in the previous totals pass. SessionState's current attribute map is
 * shared: computeTotals points it at each node in turn before reading that node's fields, then
 * restores the saved map.
 */
package com.fenvifen.formula.finance;

import com.fenvifen.session.SessionState;
import com.fenvifen.util.AppLog;
import com.fenvifen.util.FormPoster;

import java.awt.Toolkit;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

public class PersonalInvestment {

	protected static final String sharePricesCgi = "sp.cgi";
	protected static final String tradesCgi = "tt.cgi";
	/**
	 * Each request parameter row is a name/value pair: column 0 holds the field name and column 1
	 * its value.
	 */
	protected static final int COLUMN_COUNT = 2;

	/**
	 * Starts empty, so a fetch made before any totals pass posts no fields.
	 */
	protected String[][] requestParams = new String[0][];
	protected FormPoster request = null;
	protected String sharePrices = "";
	protected String tradesData = "";

	/**
	 * Running sums built by addHolding; computeTotals zeroes them before each pass and copies them
	 * into the session afterwards.
	 */
	protected double totalValue = 0.0;
	protected double totalCost  = 0.0;
	protected double totalDividends = 0.0;
	protected double totalGain  = 0.0;
	protected double realisedGain = 0.0;

	public PersonalInvestment() {
		super();
		if (SessionState.isDebugMode()) {
			System.out.println("PersonalInvestment module activated");
			AppLog.log("PersonalInvestment module activated\n", false, true, false);
		}
	}

	/**
	 * Returns false without touching totals or views when the session nodes cannot be initialised.
	 * The main view refresh is queued on the Swing event thread, so it may run after updateDisplay
	 * has already set the chart total.
	 */
	public boolean refresh() {
		boolean isDataLoaded = SessionState.tryInitNodes(SessionState.getSessionNode(0,0));
		if (isDataLoaded) {
			computeTotals();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					SessionState.getMainView().refresh();
				}                      
			});
			updateDisplay();
		}
		return isDataLoaded;
	}

	public boolean loadMarketData() {
		// Cleared first so that if the price request fails, computeTotals finds no matches and
		// leaves each current price as it was.
		sharePrices = "";

		try { 

			// load current share prices 
			request = new FormPoster("http://market-data.example/" + sharePricesCgi, requestParams);
			request.send();
			sharePrices = request.getResponse();

			if (SessionState.isDebugMode()) {
				System.out.println("sharePrices = "+sharePrices);
				AppLog.log("sharePrices = "+sharePrices+"\n", false, true, false);
			}

			// load trades data and update Pilot
			request = new FormPoster("http://market-data.example/" + tradesCgi, requestParams);
			request.send();
			tradesData = request.getResponse();
			SessionState.getPilot().setTitleText(tradesData);

		} catch (Exception e) {
			if (SessionState.isDebugMode()) {
				e.printStackTrace();
				AppLog.log(e.getMessage()+"\n", false, true, false);
			}
		} finally {
			URL promoOne = null;
			URL promoTwo = null;
			URL promoThree = null;
			URL promoFour = null;
			URL sponsor = null;
			try {
				promoOne = new URL("http://market-data.example/market_data/image/promote/p1.png");
				promoTwo = new URL("http://market-data.example/market_data/image/promote/p2.png");
				promoThree = new URL("http://market-data.example/market_data/image/promote/p3.png");
				promoFour = new URL("http://market-data.example/market_data/image/promote/p4.png");
				sponsor = new URL("http://market-data.example/market_data/image/promote/s1.png");
			} catch (MalformedURLException e) {
				if (SessionState.isDebugMode()) {
					e.printStackTrace();
					AppLog.log(e.getMessage()+"\n", false, true, false);
				}
			}
			SessionState.setThumbnail(1, Toolkit.getDefaultToolkit().createImage(promoOne));
			SessionState.setThumbnail(3, Toolkit.getDefaultToolkit().createImage(promoTwo));
			SessionState.setThumbnail(5, Toolkit.getDefaultToolkit().createImage(promoThree));
			SessionState.setThumbnail(7, Toolkit.getDefaultToolkit().createImage(promoFour));
			SessionState.setThumbnail(8, Toolkit.getDefaultToolkit().createImage(sponsor));
			SessionState.getPilot().setIconImage(SessionState.getBackgroundImage());
		}

		// Returns true even when a request failed; failures are only logged, and only in debug
		// mode.
		return true;
	}


	protected void computeTotals() {
		totalValue = 0;
		totalCost  = 0;
		totalDividends = 0;
		totalGain  = 0;
		realisedGain = 0;

		HashMap attributesSave = SessionState.getAttributes();
		try {
			// Two rows more than the investment count: row 0 carries the currency field and node i
			// writes its share code to row i+1, so three investments give five rows; rows for
			// nodes that are not shares stay null.
			requestParams = new String[SessionState.getInvestmentCount()+2][COLUMN_COUNT];
			requestParams[0][0] = "c";
			requestParams[0][1] = SessionState.getCurrency();
			Object[] nodeList = SessionState.getNodesById().keySet().toArray();
			for (int i = 0, len = nodeList.length; i < len; i++) {
				HashMap nodeAttributes = SessionState.getNodeById((String)nodeList[i]);
				SessionState.setAttributes(nodeAttributes);
				// Nodes with no attribute map or with id "0" add nothing to the totals.
				if (nodeAttributes != null && !SessionState.getNodeId(nodeAttributes).equals("0")) {
					// if next investment is a Share
					if (SessionState.getInvestmentType().equals(SessionState.sharesType)) {
						requestParams[i+1][0] = "s";
						requestParams[i+1][1] = SessionState.getInvestmentCode();
					}

					// update current price from CGI data
					Pattern pattern = Pattern.compile(SessionState.tickerPriceRegex); 
					Matcher matcher = pattern.matcher(sharePrices);
					// Scans every ticker/price pair in the response; Boolean.valueOf(String) is
					// true only for "true" in any case, so a price is copied only when both flags
					// read "true" and the ticker equals the node's code, and a later duplicate
					// ticker overwrites an earlier one.
					for (boolean found = matcher.find(); found; found = matcher.find()) {
						String ticker = matcher.group(1); 
						String price  = matcher.group(2); 
						if (Boolean.valueOf(SessionState.getAutoUpdatePrice()) && 
								Boolean.valueOf(SessionState.getCurrentlyHeld())) {
							if (SessionState.getInvestmentCode().equals(ticker))
								SessionState.setCurrentPrice(price);
						}
					}
					// Runs after the price update so the node's totals use the new price.
					addHolding();
				}
			}

			// store the totals in the session
			SessionState.setCurrentPosition(String.valueOf(totalValue));
			SessionState.setTotalCapital(String.valueOf(totalCost));
			SessionState.setAverageReturn(String.valueOf(totalDividends));
			SessionState.setTotalProfit(String.valueOf(totalGain));
			SessionState.setProfitRealised(String.valueOf(realisedGain));
		} catch (Exception e) {
			if (SessionState.isDebugMode()) {
				e.printStackTrace();
				AppLog.log(e.getMessage() + "\n", false, true, false);
			}
		} finally {
			// Restores the caller's attribute map and calls resetDataLoaded even after a failure.
			SessionState.setAttributes(attributesSave);
			SessionState.resetDataLoaded();
		}

	}

	/**
	 * Example: price 12, quantity 100, purchase price 10, buying costs 20 gives market value 1200
	 * and cost basis 1020; if held, gain rises by 180 and dividends by 1200 × rate (60 at 0.05);
	 * if not held, realised gain rises by 180. A non-numeric field throws NumberFormatException,
	 * which computeTotals catches.
	 */
	protected void addHolding() {

		double marketValue = Double.parseDouble(SessionState.getCurrentPrice()) * 
		Double.parseDouble(SessionState.getQuantity());

		double costBasis   = Double.parseDouble(SessionState.getPurchasePrice()) * 
		Double.parseDouble(SessionState.getQuantity())   + 
		Double.parseDouble(SessionState.getBuyingCosts()); 

		boolean held = Boolean.valueOf(SessionState.getCurrentlyHeld());
		double netSaleProceeds = marketValue - 
		Double.parseDouble(SessionState.getBuyingCosts()) -
		Double.parseDouble(SessionState.getSellingCosts());
		
		double dividendRate = Double.parseDouble(SessionState.getRateOfReturn());

		if (held) {
			totalValue += marketValue;
			totalCost += costBasis;
			totalGain += marketValue - costBasis;
			totalDividends += marketValue * dividendRate;
		} else {
			realisedGain += marketValue - costBasis;
		}
	}


	/**
	 * Total is current position plus savings balance minus the five TiwCost values; the format
	 * puts a space first and, through the "(" flag, shows negatives in parentheses, so 4500
	 * becomes " 4500.00" and -250 becomes " (250.00)". Nothing is shown without a chart view, and
	 * a parse failure leaves the old total.
	 */
	protected void updateDisplay() {
		if (SessionState.getChartView() != null) {
			try {
				SessionState.getChartView().setTotal(String.format(" %1$(4.2f", Double.parseDouble(SessionState.getCurrentPosition()) 
						+ Double.parseDouble(SessionState.getSavingsBalance())
						- Double.parseDouble(SessionState.getTiwCost1())
						- Double.parseDouble(SessionState.getTiwCost2())
						- Double.parseDouble(SessionState.getTiwCost3())
						- Double.parseDouble(SessionState.getTiwCost4())
						- Double.parseDouble(SessionState.getTiwCost5())));  
			} catch (Exception e) {
				if (SessionState.isDebugMode()) {
					e.printStackTrace();
					AppLog.log(e.getMessage()+"\n", false, true, false);
				}
			}
		}
	}
}
