/*
 * Lists DebugItems by title in a split pane and shows the selected item's processor as an image on
 * the right. setItems replaces the list and selects the last item, which fires valueChanged and
 * shows that item's image. showFrame puts the panel in its own window and calls MJ.resetDebugPanel
 * once that window is closed.
 */
package iu.ducret.MicrobeJ;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows the DebugItems that MJ.showDebugItems hands over: their titles on the left, the image of
 * the selected one on the right.
 */
public class DebugPanel extends JPanel implements ListSelectionListener {

	private final JList<DebugItem> jList;
	private final JLabel imageLabel;

	public DebugPanel() {
		super(new BorderLayout());
		jList = new JList<DebugItem>();
		jList.addListSelectionListener(this);
		imageLabel = new JLabel();
		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(jList), new JScrollPane(imageLabel));
		split.setDividerLocation(180);
		add(split, BorderLayout.CENTER);
		setPreferredSize(new Dimension(700, 500));
	}

	public void setItems(DebugItem[] items) {
		jList.setListData(items);
		// Selecting the last item shows the most recently queued image at once.
		if (items.length > 0)
			jList.setSelectedIndex(items.length - 1);
	}

	@Override
	public void valueChanged(ListSelectionEvent evt) {
		DebugItem item = jList.getSelectedValue();
		// No selection, or an item without a processor, clears the image.
		imageLabel.setIcon(item != null && item.getProcessor() != null ? new ImageIcon(item.getProcessor().createImage()) : null);
	}

	public void showFrame() {
		JFrame frame = new JFrame("MicrobeJ Debug");
		// Disposing on close is what fires windowClosed below.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(this);
		frame.addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosed(java.awt.event.WindowEvent evt) {
				MJ.resetDebugPanel();
			}
		});
		frame.pack();
		frame.setVisible(true);
	}
}
