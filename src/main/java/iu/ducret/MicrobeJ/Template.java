package iu.ducret.MicrobeJ;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * A results template (a .graph file): one ResultTemplate per result name.
 */
public class Template implements Serializable {

	private String name;
	private boolean active;
	private final ArrayList<ResultTemplate> list;
	private static final String EXTENSION = ".graph";
	private static final long serialVersionUID = 1L;

	public Template() {
		name = "Template";
		list = new ArrayList<>();
	}

	/** The template of a .graph file, named after the file, or null when it can't be read. */
	public static Template load(String path) {
		Object object = Serializer.readObject(path);
		if (object instanceof Template) {
			Template template = (Template) object;
			template.name = new File(path).getName().replace(EXTENSION, "");
			return template;
		}
		return null;
	}

	public void store(String path) {
		Serializer.writeObject(this, path.endsWith(EXTENSION) ? path : path + EXTENSION);
	}

	public void add(ResultTemplate template) {
		list.add(template);
	}

	public void addAll(Template template) {
		list.addAll(template.list);
	}

	/** Adds the other template's result templates, joining those of the same name. */
	public void merge(Template template) {
		for (ResultTemplate other : template.list) {
			ResultTemplate current = get(other.getName());
			if (current == null) {
				current = new ResultTemplate();
				current.setName(other.getName());
				list.add(current);
			}
			current.add(other);
		}
	}

	private ResultTemplate get(String name) {
		for (ResultTemplate template : list) {
			if (template.getName().equals(name)) {
				return template;
			}
		}
		return null;
	}

	public ResultTemplate[] toArray() {
		return list.toArray(new ResultTemplate[0]);
	}

	public boolean isEmpty() {
		return list.isEmpty();
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** True when a sub-panel of the template is visible. */
	public boolean isShowing() {
		for (ResultTemplate template : list) {
			for (ResultSubPanel panel : template.getPanels()) {
				if (panel.isVisible()) {
					return true;
				}
			}
		}
		return false;
	}

	public String getName() {
		return name;
	}

	public TreeModel getPanelTreeModel() {
		return new DefaultTreeModel(getPanelTreeNode("", null));
	}

	/**
	 * The tree of the result templates (all of them, or the one of the given name) and their sub-panels,
	 * under the given node or under a new node of this template.
	 */
	public DefaultMutableTreeNode getPanelTreeNode(String resultName, IconNode parent) {
		DefaultMutableTreeNode node = parent != null ? parent : new DefaultMutableTreeNode(this);
		for (ResultTemplate template : list) {
			if (resultName.isEmpty() || resultName.equals(template.getName())) {
				DefaultMutableTreeNode templateNode = new DefaultMutableTreeNode(template);
				for (ResultSubPanel panel : template.getPanels()) {
					templateNode.add(new DefaultMutableTreeNode(panel));
				}
				node.add(templateNode);
			}
		}
		return node;
	}

	/** Applies the template to the result and writes its sub-panels as image files named with the prefix. */
	public void savePanels(String dir, String prefix, Result result) {
		result.setTemplate(this, false);
		result.savePanel(dir, prefix);
	}
}
