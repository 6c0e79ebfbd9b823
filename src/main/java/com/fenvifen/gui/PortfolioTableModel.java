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
		if (row==0 && column==0) return SessionState.getPositionIcon();
		if (row==0 && column==1) return SessionState.getCapitalIcon();
		if (row==0 && column==2) return SessionState.getProfitIcon();
		if (row==1 && column==0) return SessionState.getThumbnail1Icon();
		if (row==1 && column==1) return SessionState.getThumbnail3Icon();
		if (row==1 && column==2) return SessionState.getThumbnail5Icon();
		if (row==2 && column==0) return SessionState.getLocationIcon();
		if (row==2 && column==1) return SessionState.getThumbnail7Icon();
		if (row==2 && column==2) return SessionState.getThumbnail8Icon();
		return new String("PLACE HOLDER");
	}
	
	public Class getColumnClass(int column) { return getValueAt(0, column).getClass(); }

	public boolean isCellEditable(int row, int column) { 
		if (column >= 0) {
			setValueAt(null, row, column);
			return false;
		}
		return true;
	}

	public void setValueAt(Object cellValue, int row, int column)  {}
}
