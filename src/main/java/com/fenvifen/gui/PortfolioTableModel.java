/*
 * Supplies a JTable with a grid of icons built by SessionState, taking the row and column counts
 * from the session too. Cells in rows 0 to 2 and columns 0 to 2 map to fixed icon factories; any
 * other cell shows a placeholder string, and no cell can be edited.
 */
package com.fenvifen.gui;

import com.fenvifen.session.SessionState;

import javax.swing.table.AbstractTableModel;

class PortfolioTableModel extends AbstractTableModel {
	public int getColumnCount() {
		return SessionState.getGridColumns();
	}

	public int getRowCount() {
		return SessionState.getGridRows();
	}

	public String getColumnName(int column) { return "";}

	public Object getValueAt(int row, int column) {
		if (row==0 && column==0) return SessionState.createPositionIcon();
		if (row==0 && column==1) return SessionState.createCapitalIcon();
		if (row==0 && column==2) return SessionState.createProfitIcon();
		if (row==1 && column==0) return SessionState.createThumbnail1Icon();
		if (row==1 && column==1) return SessionState.createThumbnail3Icon();
		if (row==1 && column==2) return SessionState.createThumbnail5Icon();
		if (row==2 && column==0) return SessionState.createLocationIcon();
		if (row==2 && column==1) return SessionState.createThumbnail7Icon();
		if (row==2 && column==2) return SessionState.createThumbnail8Icon();
		return "PLACE HOLDER";
	}
	
	/**
	 * Takes each column's class from its row 0 cell, so columns 0 to 2 report their icon type and
	 * any later column reports String.
	 */
	public Class getColumnClass(int column) { return getValueAt(0, column).getClass(); }

	/**
	 * For every non-negative column this calls setValueAt, which does nothing, and returns false.
	 */
	public boolean isCellEditable(int row, int column) { 
		if (column >= 0) {
			setValueAt(null, row, column);
			return false;
		}
		return true;
	}

	public void setValueAt(Object cellValue, int row, int column)  {}
}
