/*
 * Reports its controls' actions to a SwitchPanelListener and enables the buttons from the position
 * that updatePanel gives it. The position it holds is 1-based, while the listener takes 0-based
 * indices, so actionPerformed converts between them.
 */
package iu.ducret.MicrobeJ;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The header of a MultiParticlePanel: the shown panel's active box and title, its place among the
 * panels ("2/3"), and buttons to go to the previous or next panel, add one after it or remove it.
 */
public class SwitchPanel extends JPanel implements ActionListener {

	private final SwitchPanelListener listener;
	private final JCheckBox cActive;
	private final JTextField tTitle;
	private final JLabel lIndex;
	private final JButton bPrevious, bNext, bAdd, bRemove;
	/**
	 * The shown panel's 1-based position and the panel count; both stay 0 until updatePanel is
	 * called.
	 */
	private int index, count;

	public SwitchPanel(String title, SwitchPanelListener listener) {
		this.listener = listener;
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		cActive = new JCheckBox();
		cActive.setToolTipText("Active");
		tTitle = new JTextField();
		tTitle.setUI(new MicrobeJTextHintUI(title));
		tTitle.setFont(new Font("Tahoma", Font.PLAIN, 10));
		lIndex = new JLabel(" 0/0 ");
		bPrevious = newButton("<", "Previous");
		bNext = newButton(">", "Next");
		bAdd = newButton("+", "Adds a panel");
		bRemove = newButton("-", "Removes this panel");
		add(cActive);
		add(tTitle);
		add(bPrevious);
		add(lIndex);
		add(bNext);
		add(bAdd);
		add(bRemove);
		cActive.addActionListener(this);
		tTitle.addActionListener(this);
		// Losing focus also reports an update, so an edited title reaches the listener even
		// without Enter.
		tTitle.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent evt) {
				SwitchPanel.this.listener.updatePanel();
			}
		});
	}

	private JButton newButton(String text, String tip) {
		JButton b = new JButton(text);
		b.setUI(new MicrobeJButtonUI());
		b.setToolTipText(tip);
		b.addActionListener(this);
		return b;
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();
		// The 1-based index is converted to the listener's 0-based one. With index 2 of 3,
		// previous selects 0, next selects 2, add passes 2 (just after the current panel), and
		// remove passes 1 (the current panel); the active box and the title go to updatePanel.
		if (source == bPrevious)
			listener.selectPanel(index - 2);
		else if (source == bNext)
			listener.selectPanel(index);
		else if (source == bAdd)
			listener.addPanel(index);
		else if (source == bRemove)
			listener.removePanel(index - 1);
		else
			listener.updatePanel();
	}

	public boolean isPanelActive() {
		return cActive.isSelected();
	}

	public void setPanelActive(boolean active) {
		cActive.setSelected(active);
	}

	public String getTitle() {
		return tTitle.getText();
	}

	public void setTitle(String title) {
		tTitle.setText(title);
	}

	/**
	 * index is 1-based, as MultiParticlePanel passes it.
	 */
	public void updatePanel(int index, int count) {
		this.index = index;
		this.count = count;
		lIndex.setText(" " + index + "/" + count + " ");
		// Passes the panel's current enabled state, so only the buttons are recomputed for the new
		// index and count.
		refreshControls(isEnabled());
	}

	public void refreshControls(boolean active) {
		setEnabled(active);
		// With a single panel, neither the active box nor remove is enabled; previous is off at
		// position 1 and next at the last position.
		cActive.setEnabled(active && count > 1);
		tTitle.setEnabled(active);
		bPrevious.setEnabled(active && index > 1);
		bNext.setEnabled(active && index < count);
		bAdd.setEnabled(active);
		bRemove.setEnabled(active && count > 1);
	}
}
