package iu.ducret.MicrobeJ;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The panel of a particle list's node in an editor tree: the list's table and operations, and its
 * parameters panel (ListOfParticle.getParametersPanel) whose Apply writes the edits back into the
 * list's settings.
 */
public class EditListOfParticlePanel extends EditListPanel {

	/**
	 * examples is not read; the callers pass false.
	 */
	public EditListOfParticlePanel(ListOfParticle list, boolean examples) {
		setList(list);
		JButton apply = new JButton("Apply");
		apply.addActionListener(this);
		JPanel parameters = new JPanel(new BorderLayout());
		parameters.add(list.getParametersPanel(null), BorderLayout.CENTER);
		parameters.add(apply, BorderLayout.SOUTH);
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("List", getComponent(1));
		tabs.addTab("Parameters", parameters);
		add(tabs, BorderLayout.CENTER);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		if ("Apply".equals(evt.getActionCommand())) {
			list.updateParametersPanel();
			list.updateColor();
			list.setOverlay();
		} else
			super.actionPerformed(evt);
	}
}
