package com.fenvifen.gui;

import javax.swing.JTable;

public class PortfolioTableController {
	
	private PortfolioTableHolder portfolioTableHolder = null;

	/**
	 * This is the constructor for the PortfolioTableController.
	 * 
	 */
	public PortfolioTableController() {
		portfolioTableHolder = new PortfolioTableHolder();
	}
	
	/**
	 * This method returns the portfolio table model object.
	 * @return model
	 */
	public PortfolioTableModel getModel() {
		return portfolioTableHolder.getModel();
	}
	
	/**
	 * This method refreshes the portfolio table.
	 * 
	 */
	public void refresh() {
		portfolioTableHolder.refresh();
	}
	
	/**
	 * This method returns the portfolio table object.
	 * @return table 
	 */
	public JTable getTable() {
		return portfolioTableHolder.getTable();
	}
}
