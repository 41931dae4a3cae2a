package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.text.JTextComponent;
import javax.swing.plaf.basic.BasicTextFieldUI;

/**
 * A text field look that writes a grey hint, such as "Title" or "Criteria", in the field while it
 * is empty.
 */
public class MicrobeJTextHintUI extends BasicTextFieldUI {

	private final String hint;

	public MicrobeJTextHintUI(String hint) {
		this.hint = hint;
	}

	@Override
	protected void paintSafely(Graphics g) {
		super.paintSafely(g);
		JTextComponent field = getComponent();
		if (field.getText().isEmpty() && hint != null) {
			Insets insets = field.getInsets();
			g.setColor(Color.GRAY);
			g.setFont(field.getFont());
			int y = (field.getHeight() + g.getFontMetrics().getAscent() - g.getFontMetrics().getDescent()) / 2;
			g.drawString(hint, insets.left + 2, y);
		}
	}
}
