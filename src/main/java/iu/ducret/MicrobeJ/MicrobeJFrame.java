package iu.ducret.MicrobeJ;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * The frame that the three front ends share: their body above a list of the warnings and errors,
 * a loading indicator and a status line, the settings they work with (whose TEMPLATE flag
 * TemplatePanel sets), and the Escape key that reaches MJ.setKeyDown.
 */
public class MicrobeJFrame extends JFrame {

	protected Property settings = new Property();
	private final JLabel lStatus = new JLabel(" ");
	private final JLabel lLoading = new JLabel();
	private final DefaultListModel<Status> statusModel = new DefaultListModel<Status>();
	private final JList<Status> jStatus = new JList<Status>(statusModel);

	public MicrobeJFrame(String title) {
		super(title);
		setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
		lStatus.setFont(new Font("Tahoma", Font.PLAIN, 10));
		jStatus.setFont(new Font("Tahoma", Font.PLAIN, 10));
		jStatus.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value instanceof Status && !isSelected)
					setForeground(((Status) value).getColor());
				return this;
			}
		});
		getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				MJ.setKeyDown(KeyEvent.VK_ESCAPE);
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Lays the window out: the body, then the status list, then the loading indicator and the
	 * status line.
	 */
	protected void setBody(JComponent body) {
		JScrollPane statusPane = new JScrollPane(jStatus);
		statusPane.setPreferredSize(new Dimension(100, 60));
		JPanel line = new JPanel(new BorderLayout(4, 0));
		line.add(lLoading, BorderLayout.WEST);
		line.add(lStatus, BorderLayout.CENTER);
		JPanel south = new JPanel(new BorderLayout());
		south.add(statusPane, BorderLayout.CENTER);
		south.add(line, BorderLayout.SOUTH);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(body, BorderLayout.CENTER);
		getContentPane().add(south, BorderLayout.SOUTH);
		pack();
	}

	protected static JButton newButton(String text, String tip, ActionListener listener) {
		JButton button = new JButton(text);
		button.setToolTipText(tip);
		button.addActionListener(listener);
		return button;
	}

	public void setStatus(final String text) {
		onEDT(new Runnable() {
			@Override
			public void run() {
				lStatus.setText(text.isEmpty() ? " " : text);
			}
		});
	}

	public void addStatus(final Status status) {
		onEDT(new Runnable() {
			@Override
			public void run() {
				statusModel.addElement(status);
				jStatus.ensureIndexIsVisible(statusModel.size() - 1);
			}
		});
	}

	public Status[] getStatusItems() {
		Status[] items = new Status[statusModel.size()];
		statusModel.copyInto(items);
		return items;
	}

	public void setLoadingState(final boolean loading) {
		onEDT(new Runnable() {
			@Override
			public void run() {
				lLoading.setIcon(loading ? MJ.getLoadingIcon() : null);
				lLoading.setText(loading && MJ.getLoadingIcon() == null ? "Working..." : "");
				setCursor(Cursor.getPredefinedCursor(loading ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
			}
		});
	}

	public void setTemplateActive(boolean active) {
		settings.set("TEMPLATE", active);
	}

	/**
	 * Runs a job away from the event thread, with the loading state on and the escape flag reset,
	 * so that the window stays live and Escape can stop the job; then shows the debug images that
	 * the job's detection steps queued.
	 */
	protected void runJob(final Runnable job) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				MJ.resetEscape();
				MJ.resetDebugItems();
				MJ.loadingState(true);
				try {
					job.run();
				} catch (RuntimeException e) {
					MJ.showError(getTitle() + ": " + e);
				} finally {
					MJ.loadingState(false);
				}
				onEDT(new Runnable() {
					@Override
					public void run() {
						MJ.showDebugItems();
					}
				});
			}
		}, getTitle()).start();
	}

	static void onEDT(Runnable runnable) {
		if (SwingUtilities.isEventDispatchThread())
			runnable.run();
		else
			SwingUtilities.invokeLater(runnable);
	}
}
