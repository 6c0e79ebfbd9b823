package com.fenvifen.gui;

import javax.swing.JTable;

class PortfolioTableHolder {
	
	private JTable table = null;
	private PortfolioTableModel model = null;
	
	/**
	 * This is the constructor for the PortfolioTableHolder.
	 * 
	 */
	PortfolioTableHolder() {
		model = new PortfolioTableModel();
	    table = new JTable(model);
		table.setDragEnabled(false);
		table.setVisible(true);
	}
	
	/**
	 * This method returns the portfolio table model object.
	 * @return model
	 */
	public PortfolioTableModel getModel() {
		return model;
	}
	
	/**
	 * This method refreshes the portfolio table.
	 * 
	 */
	public void refresh() {
		model.fireTableDataChanged();
	}
	
	/**
	 * This method returns the portfolio table object.
	 * @return table
	 */
	public JTable getTable() {
		return table;
	}
}
