/*
 * A Swing panel that keeps a list of Template objects, loaded from ".graph" files through a file
 * dialog or by dropping files on the list, and shows how the active ones combine. The rows
 * selected in the list decide which templates are active. getTemplate merges the active ones into
 * a cached Template. resetTemplate drops that cache whenever the list or the selection changes,
 * and updateTemplateTree then shows the merged result as a tree and passes it to every registered
 * TemplateChangedListener. Selecting a ResultSubPanel node in the tree shows an edit label that
 * opens an EditFrame for that node. setParameters and getParameters move the list and the merged
 * template in and out of a Property under "RESULT_TEMPLATE_LIST" and "RESULT_TEMPLATE".
 */
package iu.ducret.MicrobeJ;

import ij.IJ;

import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * The panel serves as its own drop listener (loadFile, setStatus) and as the selection listener of
 * its template tree (valueChanged).
 */
public class TemplatePanel extends JPanel implements DropperListener, TreeSelectionListener {

    /**
     * Frame told to switch templates on after a drop adds at least one file; loadFile checks it
     * for null.
     */
    private final MicrobeJFrame parentFrame;
    /**
     * Every loaded template in display order; updateList turns it into list rows, skipping null
     * entries.
     */
    private ArrayList<Template> list;
    /**
     * Last enabled state given to refreshControls(boolean), which the no-argument form applies
     * again.
     */
    private boolean active;
    /**
     * Cached merge of the active templates; null means it must be rebuilt, which getTemplate does
     * on its next call.
     */
    private Template template;
    /**
     * ResultSubPanel of the tree node currently selected, or null; the edit label click opens it.
     */
    private ResultSubPanel panel;
    /**
     * Receivers of the merged template each time updateTemplateTree runs.
     */
    private ArrayList<TemplateChangedListener> templateChangedListeners;

    /**
     * Creates new form TemplatePanel
     */
    public TemplatePanel(MicrobeJFrame frame) {
        // Must come first, since every following line configures widgets that initComponents
        // creates.
        initComponents();
        this.parentFrame = frame;

        list = new ArrayList<Template>();
        active = true;
        templateChangedListeners = new ArrayList<TemplateChangedListener>();

        jListTemplates.setBorder(new EmptyBorder(2, 2, 2, 2));

        jTemplateTree.setCellRenderer(new TemplateTreeRenderer());
        jTemplateTree.setBorder(new EmptyBorder(5, 5, 5, 5));
        jTemplateTree.addTreeSelectionListener(this);

        ClearTemplate.setUI(new MicrobeJButtonUI());
        OpenFileFolder1.setUI(new MicrobeJButtonUI());
        SaveTemplate.setUI(new MicrobeJButtonUI());
        DeleteTemplate.setUI(new MicrobeJButtonUI());
        bEditTemplate.setIcon(MJ.getIcon("parameters_mini"));

        OpenFileFolder1.setIcon(MJ.getIcon("open_add_mini"));
        SaveTemplate.setIcon(MJ.getIcon("save_as_mini"));
        DeleteTemplate.setIcon(MJ.getIcon("remove"));
        ClearTemplate.setIcon(MJ.getIcon("erase"));

        jScrollPane1.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        // Passes this panel to FileDropper as its DropperListener, so files dropped on the list
        // arrive in loadFile below.
        jListTemplates.setTransferHandler(new FileDropper(this));
        // Hidden until valueChanged sees a ResultSubPanel node selected.
        bEditTemplate.setVisible(false);
    }

    @Override
    public void valueChanged(TreeSelectionEvent evt) {
        // A cleared selection returns early and keeps the previous panel and label state; any
        // other node type, including the "none" placeholder, clears panel and hides the label.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) jTemplateTree.getLastSelectedPathComponent();
        if (node == null) {
            return;
        }
        Object object = node.getUserObject();
        if (object instanceof ResultSubPanel) {
            panel = (ResultSubPanel) object;
            bEditTemplate.setVisible(true);
        } else {
            panel = null;
            bEditTemplate.setVisible(false);
        }
    }

    public void addTemplateChangedListener(TemplateChangedListener l) {
        templateChangedListeners.add(l);
    }

    public void removeTemplateChangedListener(TemplateChangedListener l) {
        templateChangedListeners.remove(l);
    }

    /**
     * Replaces the whole list with the stored array; a null Property or a missing key gives an
     * empty list. The array is copied into a new ArrayList so later adds and removes leave the
     * stored array as it was. updateList then selects the rows of active templates, and that
     * selection change runs selectTemplate, which rebuilds the tree.
     */
    public void setParameters(Property parameter) {
        if (parameter == null) {
            parameter = new Property();
        }
        Template[] list = (Template[]) parameter.get("RESULT_TEMPLATE_LIST", new Template[0]);
        this.list = new ArrayList<Template>(Arrays.asList(list));
        updateList();
        refreshControls();
    }

    public Property getParameters() {
        return getParameters(null);
    }

    /**
     * A null argument gets a new Property. Both keys are written: the merged template, built here
     * if not cached, and the full list as an array.
     */
    public Property getParameters(Property parameter) {
        if (parameter == null) {
            parameter = new Property();
        }
        parameter.set("RESULT_TEMPLATE", getTemplate());
        parameter.set("RESULT_TEMPLATE_LIST", list.toArray(new Template[0]));
        return parameter;
    }
    
    /**
     * True when the merge of active templates has content; the call may build and cache that
     * merge.
     */
    public boolean isActive() {
        return !getTemplate().isEmpty();
    }

    public final void refreshControls() {
        refreshControls(this.active);
    }

    /**
     * Clear and Save need at least one template in the list, and Delete needs at least one
     * selected row; all controls are off when active is false.
     */
    public final void refreshControls(boolean active) {
        this.active = active;
        this.OpenFileFolder1.setEnabled(this.active);
        this.jListTemplates.setEnabled(this.active);
        this.jTemplateTree.setEnabled(this.active);

        this.ClearTemplate.setEnabled(this.active && list.size() > 0);

        int[] sel = jListTemplates.getSelectedIndices();
        this.DeleteTemplate.setEnabled(this.active && sel.length > 0);

        this.SaveTemplate.setEnabled(this.active && list.size() > 0);

    }

    /**
     * Positions in list of the templates flagged active, trimmed to their count; for example,
     * flags [true, false, true] give {0, 2}.
     */
    public int[] getActiveTemplateIndex() {
        Template[] t = list.toArray(new Template[0]);
        int[] res = new int[t.length];
        int nr = 0;
        for (int i = 0; i < t.length; i++) {
            if (t[i].isActive()) {
                res[nr++] = i;
            }
        }
        return Arrays.copyOf(res, nr);
    }

    /**
     * All templates are first set inactive, so only the given indices end up active; out-of-range
     * indices are ignored. For example, {1, 5} with three templates activates only template 1. The
     * cache is then dropped so that updateTemplateTree merges the new set.
     */
    public void selectTemplate(int[] index) {
        for (Template t : list) {
            t.setActive(false);
        }
        Template[] t = list.toArray(new Template[0]);
        for (int i : index) {
            if (i >= 0 && i < t.length) {
                t[i].setActive(true);
            }
        }
        resetTemplate();
        updateTemplateTree();
    }

    /**
     * Must follow any change to list or to the active flags; otherwise getTemplate returns the old
     * merge.
     */
    public void resetTemplate() {
        template = null;
    }

    /**
     * Merges active templates in list order into a new Template and keeps it until resetTemplate;
     * with none active the result is an empty Template. Null entries are skipped.
     */
    public Template getTemplate() {
        if (this.template == null) {
            this.template = new Template();
            for (Template t : list) {
                if (t != null && t.isActive()) {
                    this.template.merge(t);
                }
            }
        }
        return this.template;
    }

    /**
     * Indices refer to positions before any removal: the array snapshot keeps them valid while
     * elements are removed from list, so deleting {0, 1} from [A, B, C] leaves [C]. Invalid
     * indices are ignored.
     */
    public void deleteTemplates(int[] index) {
        Template[] t = list.toArray(new Template[0]);
        for (int i : index) {
            if (i >= 0 && i < t.length) {
                list.remove(t[i]);
            }
        }
        resetTemplate();
        updateList();
        refreshControls();
    }

    /**
     * Returns false if Template.load yields null, since the overload below rejects null.
     */
    public boolean addTemplate(String filepath) {
        return addTemplate(Template.load(filepath));
    }

    /**
     * Rejects null and any template list already contains per equals, which also stops duplicates
     * from being added. A new template starts active, so updateList selects its row along with the
     * other active ones, and refreshControls(true) enables the controls even if they were disabled
     * before. Returns whether the template was added.
     */
    public boolean addTemplate(Template t) {
        if (t != null && !list.contains(t)) {
            t.setActive(true);
            list.add(t);
            resetTemplate();
            updateList();
            refreshControls(true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty merge shows a single "none" node instead of the template's tree model. Single
     * selection means valueChanged always deals with one node. Listeners get the merged template
     * even when it is empty.
     */
    public void updateTemplateTree() {
        Template t = getTemplate();
        if (!t.isEmpty()) {
            jTemplateTree.setModel(t.getPanelTreeModel());
            jTemplateTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
            expandAllNodes(jTemplateTree);
        } else {
            jTemplateTree.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("none")));
        }
        refreshControls();
        for (TemplateChangedListener l : this.templateChangedListeners) {
            l.setTemplate(t);
        }
    }

    /**
     * Rows show template names only; the positions of active templates are recorded as the rows
     * are built.
     */
    public void updateList() {
        DefaultListModel listModel = new DefaultListModel();

        Template[] ts = list.toArray(new Template[0]);
        int[] val = new int[ts.length];
        int nr = 0;
        for (int i = 0; i < ts.length; i++) { 
            if (ts[i] != null) {
                listModel.addElement(ts[i].getName());
                if (ts[i].isActive()) {
                    val[nr++] = i;
                }
            }
        }
        // Installing a new model clears the selection, and the list listener then sets every
        // template inactive through selectTemplate. That is why val is collected before this line
        // and not read back from the templates afterwards.
        jListTemplates.setModel(listModel);
        // Restores the active rows; the selection change runs selectTemplate again, which resets
        // the cache and rebuilds the tree.
        jListTemplates.setSelectedIndices(Arrays.copyOf(val, nr));
    }

    private boolean contains(String[] list, String str) {
        for (String s : list) {
            if (s.equals(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The row count is re-read after each expansion, because expanding a row adds its children as
     * new rows below it, and the loop then reaches and expands those as well.
     */
    private void expandAllNodes(JTree tree) {
        for (int i = 0, j = tree.getRowCount(); i < j; i++) {
            tree.expandRow(i);
            j = tree.getRowCount();
        }
    }
    
    /**
     * Only paths ending in ".graph", case-sensitive, are tried; the && keeps addTemplate from
     * running on other files. The frame is notified once if at least one file was added.
     */
    @Override
    public void loadFile(String[] fp) {
        boolean loaded = false;
        for (String f : fp) {
            if (f.endsWith(".graph") && addTemplate(f)) {
                loaded = true;
            }
        }
        if (loaded && parentFrame != null) {
            this.parentFrame.setTemplateActive(true);
        }
    }
    
    /**
     * Status messages from the dropper are ignored.
     */
    @Override
    public void setStatus(String message) {
    }
    
    /**
     * Builds a summary node from saved settings: the "TEMPLATE" flag picks the active or inactive
     * icon. When the flag is set and a template is stored under "RESULT_TEMPLATE", the node the
     * template builds from main through getPanelTreeNode is returned; otherwise main is returned
     * alone.
     */
    static public DefaultMutableTreeNode getSettingsTreeNode(Property parameters) {
        boolean state = parameters.getB("TEMPLATE", false);
        ImageIcon icon = state ? MJ.getIcon("template_active") : MJ.getIcon("template_inactive");
        IconNode main = new IconNode("Template", icon);
        
        
        if (state) {
            Template t = (Template) parameters.get("RESULT_TEMPLATE", null);
            if (t != null) {
                return t.getPanelTreeNode("", main);
            }
        }
        return main;
    }
    

    /**
     * ResultSubPanel values get their own icon and extended name; other values keep the default
     * text. Selected rows get a gray background. Returns this, the same label the superclass
     * configured.
     */
    class ListTemplateRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            JLabel l = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof ResultSubPanel) {
                ResultSubPanel panel = (ResultSubPanel) value;
                l.setIcon(panel.getIcon());
                l.setText(panel.getExtendedName());
            }
            if (isSelected) {
                l.setBackground(Color.GRAY);
            } else {
                l.setBackground(list.getBackground());
            }
            return this;
        }
    }

    /**
     * Picks icon and text from the node's user object type; the first matching type in the chain
     * wins, and other objects, such as the "none" string, keep the default rendering.
     */
    class TemplateTreeRenderer extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            Component c = super.getTreeCellRendererComponent(
                    tree, value, sel, expanded, leaf, row, hasFocus);
            if (value instanceof DefaultMutableTreeNode) {
                Object object = ((DefaultMutableTreeNode) value).getUserObject();
                if (object instanceof Template) {
                    this.setText(((Template) object).getName());
                    this.setIcon(MJ.getIcon("graph_mini"));
                } else if (object instanceof ResultTemplate) {
                    ResultTemplate template = (ResultTemplate) object;
                    this.setIcon(MJ.getIcon("data_table_mini"));
                    this.setText(template.getShortName());
                } else if (object instanceof ResultSubPanel) {
                    ResultSubPanel sp = (ResultSubPanel) object;
                    this.setIcon(sp.getIcon());
                    this.setText(sp.getName());
                } else if (object instanceof Property) {
                    Property p = (Property) object;
                    this.setIcon(MJ.getIcon("default"));
                    this.setText(p.getName());
                }
            }
            return c;
        }
    }
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        OpenFileFolder1 = new javax.swing.JButton();
        ClearTemplate = new javax.swing.JButton();
        SaveTemplate = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jListTemplates = new javax.swing.JList<>();
        jScrollPane3 = new javax.swing.JScrollPane();
        jTemplateTree = new javax.swing.JTree();
        DeleteTemplate = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        bEditTemplate = new javax.swing.JLabel();

        jPanel1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

        OpenFileFolder1.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        OpenFileFolder1.setToolTipText("Loads and adds an existing template such as \u201cMyTemplate.graph\u201d");
        OpenFileFolder1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        OpenFileFolder1.setMaximumSize(new java.awt.Dimension(45, 21));
        OpenFileFolder1.setMinimumSize(new java.awt.Dimension(45, 21));
        OpenFileFolder1.setPreferredSize(new java.awt.Dimension(45, 21));
        OpenFileFolder1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                OpenFileFolder1ActionPerformed(evt);
            }
        });

        ClearTemplate.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        ClearTemplate.setToolTipText("Deletes all the templates");
        ClearTemplate.setMaximumSize(new java.awt.Dimension(45, 21));
        ClearTemplate.setMinimumSize(new java.awt.Dimension(45, 21));
        ClearTemplate.setPreferredSize(new java.awt.Dimension(45, 21));
        ClearTemplate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ClearTemplateActionPerformed(evt);
            }
        });

        SaveTemplate.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        SaveTemplate.setToolTipText("Saves the current templates for future use");
        SaveTemplate.setMargin(new java.awt.Insets(0, 0, 0, 0));
        SaveTemplate.setMaximumSize(new java.awt.Dimension(45, 21));
        SaveTemplate.setMinimumSize(new java.awt.Dimension(45, 21));
        SaveTemplate.setPreferredSize(new java.awt.Dimension(45, 21));
        SaveTemplate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                SaveTemplateActionPerformed(evt);
            }
        });

        jScrollPane1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

        jListTemplates.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jListTemplates.setSelectionBackground(new java.awt.Color(153, 153, 153));
        // Each change to the selected rows rewrites the templates' active flags.
        jListTemplates.addListSelectionListener(new javax.swing.event.ListSelectionListener() {
            public void valueChanged(javax.swing.event.ListSelectionEvent evt) {
                jListTemplatesValueChanged(evt);
            }
        });
        jScrollPane1.setViewportView(jListTemplates);

        jScrollPane3.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 0, 1, new java.awt.Color(204, 204, 204)));

        javax.swing.tree.DefaultMutableTreeNode treeNode1 = new javax.swing.tree.DefaultMutableTreeNode("none");
        jTemplateTree.setModel(new javax.swing.tree.DefaultTreeModel(treeNode1));
        jScrollPane3.setViewportView(jTemplateTree);

        DeleteTemplate.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        DeleteTemplate.setToolTipText("Delete the selected template(s)");
        DeleteTemplate.setMargin(new java.awt.Insets(0, 0, 0, 0));
        DeleteTemplate.setMaximumSize(new java.awt.Dimension(45, 21));
        DeleteTemplate.setMinimumSize(new java.awt.Dimension(45, 21));
        DeleteTemplate.setPreferredSize(new java.awt.Dimension(45, 21));
        DeleteTemplate.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                DeleteTemplateActionPerformed(evt);
            }
        });

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 1, 1, 1, new java.awt.Color(204, 204, 204)));

        // The label acts as a button; a click opens the editor for the selected tree node.
        bEditTemplate.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                bEditTemplateMouseClicked(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap(449, Short.MAX_VALUE)
                .addComponent(bEditTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(bEditTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Left column: the button row above the template list; right column: the tree above the
        // strip that holds the edit label.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                        .addComponent(OpenFileFolder1, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(SaveTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(31, 31, 31)
                        .addComponent(DeleteTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(ClearTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane3, javax.swing.GroupLayout.DEFAULT_SIZE, 471, Short.MAX_VALUE)
                    .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(5, 5, 5))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jScrollPane3)
                        .addGap(0, 0, 0)
                        .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(OpenFileFolder1, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(SaveTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(ClearTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addComponent(DeleteTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, 22, javax.swing.GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 507, Short.MAX_VALUE)))
                .addGap(4, 4, 4))
        );

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void OpenFileFolder1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_OpenFileFolder1ActionPerformed
        // The dialog blocks until closed; getFile is null when the user cancels.
        FileDialog fc = new FileDialog(IJ.getInstance(), "Select Template", FileDialog.LOAD);
        fc.setVisible(true);
        if (fc.getFile() != null) {
            String filepath = fc.getDirectory() + fc.getFile();
            // Adds ".graph" only when no dot appears anywhere in the path, directory names
            // included.
            if (!filepath.contains(".")) {
                filepath += ".graph";
            }
            if (filepath.length() > 0) {
                addTemplate(filepath);
            }
        }
    }//GEN-LAST:event_OpenFileFolder1ActionPerformed

    private void jListTemplatesValueChanged(javax.swing.event.ListSelectionEvent evt) {//GEN-FIRST:event_jListTemplatesValueChanged
        // Selected row positions are taken as indices into list.
        selectTemplate(jListTemplates.getSelectedIndices());
    }//GEN-LAST:event_jListTemplatesValueChanged

    private void ClearTemplateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ClearTemplateActionPerformed
        // updateList installs an empty model, and refreshControls then disables Clear, Save and
        // Delete.
        list.clear();
        updateList();
        refreshControls();
    }//GEN-LAST:event_ClearTemplateActionPerformed

    private void SaveTemplateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_SaveTemplateActionPerformed
        FileDialog fc = new FileDialog(IJ.getInstance(), "Save Template", FileDialog.SAVE);
        fc.setVisible(true);
        if (fc.getFile() != null) {
            // Writes the merged active templates, not each list entry, to the chosen path exactly
            // as entered, with no extension added.
            Template t = getTemplate();
            String filepath = fc.getDirectory() + fc.getFile();
            t.store(filepath);
        }
    }//GEN-LAST:event_SaveTemplateActionPerformed

    private void DeleteTemplateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_DeleteTemplateActionPerformed
        // Removes the selected rows, taking their positions as indices into list.
        deleteTemplates(jListTemplates.getSelectedIndices());
    }//GEN-LAST:event_DeleteTemplateActionPerformed

    private void bEditTemplateMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_bEditTemplateMouseClicked
        // panel is set by valueChanged and is null unless a ResultSubPanel node is selected.
        if (panel != null) {
            new EditFrame(panel).setVisible(true);
        }
    }//GEN-LAST:event_bEditTemplateMouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton ClearTemplate;
    private javax.swing.JButton DeleteTemplate;
    private javax.swing.JButton OpenFileFolder1;
    private javax.swing.JButton SaveTemplate;
    private javax.swing.JLabel bEditTemplate;
    private javax.swing.JList jListTemplates;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JTree jTemplateTree;
    // End of variables declaration//GEN-END:variables
}
