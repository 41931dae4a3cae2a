package iu.ducret.MicrobeJ;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JTextField;

/**
 * A text field that completes the word being typed with the first entry of its list that starts
 * with it; a word begins after any of the separator characters. The completion is selected, so
 * typing on replaces it, and typing a separator keeps it.
 */
public class AutoTextField extends JTextField {

	private ArrayList<String> list = new ArrayList<String>();
	private Character[] separators = new Character[0];

	public AutoTextField() {
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(final KeyEvent evt) {
				if (Arrays.asList(separators).contains(evt.getKeyChar()) && getSelectionEnd() == getText().length())
					setCaretPosition(getText().length());
				else if (Character.isLetterOrDigit(evt.getKeyChar()) || evt.getKeyChar() == '_')
					javax.swing.SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							complete();
						}
					});
			}
		});
	}

	public void set(ArrayList<String> list, Character[] separators) {
		this.list = list != null ? list : new ArrayList<String>();
		this.separators = separators != null ? separators : new Character[0];
	}

	/**
	 * Completes the word that ends at the caret, when the caret is at the end of the text.
	 */
	void complete() {
		String text = getText();
		int caret = getCaretPosition();
		if (caret != text.length())
			return;
		int start = caret;
		while (start > 0 && !Arrays.asList(separators).contains(text.charAt(start - 1)))
			start--;
		String word = text.substring(start, caret);
		if (word.isEmpty())
			return;
		for (String s : list)
			if (s != null && s.length() > word.length() && s.startsWith(word)) {
				setText(text + s.substring(word.length()));
				select(caret, getText().length());
				return;
			}
	}
}
