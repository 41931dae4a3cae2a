package iu.ducret.MicrobeJ;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Shows a template's ResultSubPanel (the edit button of TemplatePanel's tree) beside the list of
 * its headings.
 */
public class EditFrame extends JFrame {

	public EditFrame(ResultSubPanel panel) {
		super(panel.getName());
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(new JList<String>(panel.getHeadings())), new JScrollPane(panel));
		split.setDividerLocation(150);
		getContentPane().add(split, BorderLayout.CENTER);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setSize(600, 400);
	}
}
