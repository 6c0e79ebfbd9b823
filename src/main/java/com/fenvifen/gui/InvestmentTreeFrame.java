/*
 * Shows the session's investments in a window as a tree: a "Portfolio" root, one branch per stored
 * node named after its investment, and under each a "Current Price" node holding that node's
 * price. The constructor creates the components first and then builds the tree once. Building
 * waits until SessionState.tryInitNodes reports success. It then walks the nodes in sorted id
 * order, switching the session's current attribute map to each one, and restores the saved map at
 * the end.
 */
package com.fenvifen.gui;

import com.fenvifen.session.SessionState;
import com.fenvifen.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jdesktop.layout.GroupLayout;

public class InvestmentTreeFrame extends JFrame {
	private JTree portfolioTree;
	private JScrollPane scrollPane;

	/**
	 * Creates new form
	 */
	public InvestmentTreeFrame() {
		initComponents();
		buildTree();
	}

	private void buildTree() {
		
		boolean isDataLoaded = false;
		// Repeats until tryInitNodes returns true; an exception counts as not loaded and the call
		// is simply tried again, with the stack trace and message logged only in debug mode.
		while(!isDataLoaded) {
			try {
				isDataLoaded = SessionState.tryInitNodes(SessionState.getSessionNode(0,0));
			} catch (Exception e) {
				if (SessionState.isDebugMode()) {
					e.printStackTrace();
					AppLog.log(e.getMessage()+"\n", false, true, false);
				}
			}
		}
		
        // A fresh model replaces whatever the JTree showed before, including the sample data a
        // JTree built with no arguments starts with.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("Portfolio");
        DefaultTreeModel treeModel = new DefaultTreeModel(root);
        portfolioTree.setModel(treeModel);
        HashMap attributesSave = SessionState.getAttributes();
        ArrayList<String> list = new ArrayList(SessionState.getNodesById().keySet());
        // Ids are sorted as strings, so "10" comes before "2".
        Collections.sort(list);
        Object[] nodeList = list.toArray();
        for (int i = 0, len = nodeList.length; i < len; i++) {
        	HashMap nodeAttributes = SessionState.getNodeById((String)nodeList[i]);
        	// Ids whose lookup returns null are skipped, and so is the node whose id is "0".
        	if (nodeAttributes != null && !SessionState.getNodeId(nodeAttributes).equals("0")) {
            	SessionState.setAttributes(nodeAttributes);
            	DefaultMutableTreeNode branchNode = new DefaultMutableTreeNode(SessionState.getInvestmentName());
                root.add(branchNode);
                DefaultMutableTreeNode subBranchNode = new DefaultMutableTreeNode("Current Price");
                branchNode.add(subBranchNode);
                DefaultMutableTreeNode leafNode = new DefaultMutableTreeNode(SessionState.getCurrentPrice());
                subBranchNode.add(leafNode);
        	}
        }
        SessionState.setAttributes(attributesSave);
        SessionState.resetDataLoaded();
	}

	// <editor-fold defaultstate="collapsed" desc=" Generated Code ">
	private void initComponents() {

		scrollPane = new JScrollPane();
		portfolioTree = new JTree();

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setTitle("Investment Explorer");
		setName("investmentTree");

		portfolioTree.setName("investmentExplorer");
		scrollPane.setViewportView(portfolioTree);

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
				scrollPane, GroupLayout.DEFAULT_SIZE, 544, Short.MAX_VALUE));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.LEADING).add(
				scrollPane, GroupLayout.DEFAULT_SIZE, 562, Short.MAX_VALUE));

		pack();
	}
	// </editor-fold>

}
