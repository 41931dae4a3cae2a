package iu.ducret.MicrobeJ;

import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the settings and template trees, shown with its icon.
 */
public class IconNode extends DefaultMutableTreeNode {

	private final Icon icon;

	public IconNode(String name, Icon icon) {
		super(name);
		this.icon = icon;
	}

	public Icon getIcon() {
		return icon;
	}

	/**
	 * Adds a leaf "KEY: value" per entry of the settings, the given keys or else all of them in
	 * order, and a node per nested Property with its own entries; arrays are left out.
	 * @return this node
	 */
	public IconNode addEntries(Property settings, String... keys) {
		for (String key : keys.length > 0 ? Arrays.asList(keys) : settings.sortedKeys()) {
			Object value = settings.get(key);
			if (value instanceof Property && !(value instanceof AbstractValue))
				add(new IconNode(key, MJ.getTypeIcon(value)).addEntries((Property) value));
			else if (value != null && !value.getClass().isArray())
				add(new IconNode(key + ": " + Property.toString(value), MJ.getTypeIcon(value)));
		}
		return this;
	}
}
