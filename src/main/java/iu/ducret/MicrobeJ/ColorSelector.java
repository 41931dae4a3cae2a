package iu.ducret.MicrobeJ;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * Turns a button into a colour choice: the button shows the colour, a click opens a colour
 * chooser, and the chosen colour goes to the listeners.
 */
public class ColorSelector implements ActionListener {

	private final JButton button;
	private final ArrayList<ColorSelectorListener> listeners = new ArrayList<ColorSelectorListener>();
	private Color color;

	public ColorSelector(JButton button) {
		this.button = button;
		button.setUI(new MicrobeJButtonUI());
		button.setOpaque(true);
		button.addActionListener(this);
		setColor(Color.GREEN);
	}

	public void addColorSelectorListener(ColorSelectorListener listener) {
		listeners.add(listener);
	}

	public void setColor(Color color) {
		this.color = color;
		button.setBackground(color);
	}

	public Color getColor() {
		return color;
	}

	public void setEnabled(boolean enabled) {
		button.setEnabled(enabled);
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		Color c = JColorChooser.showDialog(button, "Color", color);
		if (c != null) {
			setColor(c);
			for (ColorSelectorListener l : listeners)
				l.selectColor(c);
		}
	}
}
