/*
 * Builds the tab of the add-field dialog that lists the available fields in a tree, grouped under
 * catalogs, catalog templates, modules, languages and, when a configuration flag is on, data
 * types. createModuleTree asks the dialog for modules and fields, assembles the node hierarchy and
 * adds a header node only for groups that end up with entries. Its selection listener builds an
 * HTML summary for the selected node, caches it and shows it in the info label below the tree. A
 * double click presses the dialog's OK button. getSelectedFields turns the selected nodes,
 * including module and group nodes, into a set of field descriptors with one entry per field UID.
 */
package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.tabs;

import com.norridex.common.utils.generic.FieldTypesHelper;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.tree.INodeContent;
import com.norridex.common.utils.ui.swing.tree.IconNode;
import com.norridex.common.utils.ui.swing.tree.IconNodeRenderer;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDefinitionFieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.AddFieldDialog;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.FieldRendererProvider;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.tree.FieldNode;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.tree.FieldsRootNode;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.tree.ModuleNode;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.tree.ModuleTypeNode;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.tree.ModulesRootNode;
import com.norridex.cumulus.constants.MultipleLanguagesFieldType;
import com.norridex.cumulus.utils.Configuration;
import com.norridex.cumulus.utils.LanguageManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

@SuppressWarnings("RedundantFieldInitialization")
public class ModulesTree extends AddFieldTab
{
    /**
     * Shared by all instances; supplies every label and icon used in the tree from the
     * "preferences" bundle, loaded through this class's class loader.
     */
    private static final BundleHelper bundleHelper = BundleHelper.getInstance(ModulesTree.class.getClassLoader(), "preferences");

    private JTree tree;
    private JLabel infoLabel;
    private AddFieldDialog addFieldDialog;
    /**
     * Caches the info-label HTML per node content. It is filled the first time a node is selected
     * and never cleared, so later selections show the text computed at that first selection.
     */
    private Map<INodeContent, String> infoRegistry = new HashMap<>();

    public ModulesTree(AddFieldDialog addFieldDialog)
    {
        // Stored before initComponents runs, because building the tree queries the dialog for
        // modules, fields and the renderer provider.
        this.addFieldDialog = addFieldDialog;
        initComponents();
    }

    @Override
    public boolean isValidForOk()
    {
        // Any selected node counts, including a group node; this tab does not check whether the
        // selection expands to at least one field.
        return tree.getSelectionPath()!=null;
    }

    protected void initComponents()
    {
        // The tree sits in row 0 with vertical weight 2 and fills both directions. The info panel
        // in row 1 has vertical weight 0 and only stretches horizontally, so all extra height goes
        // to the tree.
        setLayout(new GridBagLayout());

        add(createModuleTree(), new GridBagConstraints(0, 0, 1, 1, 1, 2, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10,5,7,5), 0, 0));

        JPanel infoPanel = new JPanel(new BorderLayout());
        infoLabel = new JLabel();
        infoLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));

        // A longer or shorter info text changes the panel's height and with it the tree's
        // viewport, so the lead selection is scrolled back into view after each resize.
        infoPanel.addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent e)
            {
                TreePath treePath = tree.getLeadSelectionPath();
                if (treePath != null)
                {
                    tree.scrollPathToVisible(treePath);
                }
            }
        });
        infoPanel.add(infoLabel, BorderLayout.NORTH);
        infoPanel.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.utils.addfielddialog.info.border.label", false)));
        add(infoPanel, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3,5,5,5), 0, 0));
    }

    @SuppressWarnings("Convert2Diamond")
    protected Component createModuleTree()
    {
        // Groups are appended to the hidden root in a fixed order: catalogs, catalog templates,
        // modules, languages, then data types.
        tree = new JTree();

        // modules root
        final IconNode rootModulesListNode = new IconNode(new ModulesRootNode(bundleHelper.getStringFromBundle("prefs.dialog.utils.addfielddialog.tree.modulesroot.label", false)), true, bundleHelper.getImageIconFromBundle("prefs.dialog.utils.addfielddialog.tree.modulesroot.image"));

        // catalogs
        final IconNode catalogsNode = new IconNode(new ModuleTypeNode(bundleHelper.getStringFromBundle("prefs.dialog.utils.addfielddialog.tree.modulesroot.catalogs.label")), true, bundleHelper.getImageIconFromBundle("prefs.dialog.utils.addfielddialog.tree.fieldsroot.image"));
        // Each entry stands for one module. The same sorted collection feeds every group builder
        // below and is captured by the selection listener for the root node's info text.
        Collection<FieldDescriptor> fieldDescriptors = addFieldDialog.getSortedModules(addFieldDialog.getModules());
        // buildModuleList returns how many module nodes it attached. Zero means no catalog has any
        // field, so the empty header is left out of the tree.
        if(buildModuleList(catalogsNode, fieldDescriptors, FieldDescriptor.ModuleType.CATALOG) > 0)
        {
            rootModulesListNode.add(catalogsNode);
        }

        // catalog templates
        final IconNode catalogTemplatesNode = new IconNode(new ModuleTypeNode(bundleHelper.getStringFromBundle("prefs.dialog.utils.addfielddialog.tree.modulesroot.catalogtemplates.label")), true, bundleHelper.getImageIconFromBundle("prefs.dialog.utils.addfielddialog.tree.fieldsroot.image"));
        if(buildModuleList(catalogTemplatesNode, fieldDescriptors, FieldDescriptor.ModuleType.CATALOG_TEMPLATE) > 0)
        {
            rootModulesListNode.add(catalogTemplatesNode);
        }

        // modules
        final IconNode modulesNode = new IconNode(new ModuleTypeNode(bundleHelper.getStringFromBundle("prefs.dialog.utils.addfielddialog.tree.modulesroot.modules.label")), true, bundleHelper.getImageIconFromBundle("prefs.dialog.utils.addfielddialog.tree.fieldsroot.image"));
        if(buildModuleList(modulesNode, fieldDescriptors, FieldDescriptor.ModuleType.MODULE) > 0)
        {
            rootModulesListNode.add(modulesNode);
        }

        // languages
        IconNode languagesNode = buildLanguageModuleTreeHierarchy(fieldDescriptors);
        // The language builder returns null when no module yields a field it can group, and the
        // languages header is then omitted.
        if(languagesNode != null)
        {
            rootModulesListNode.add(languagesNode);
        }

        // Datatype
        if (Configuration.getBooleanValue("PrefsOfferVirtualDatatypeModule"))
        {
            // Collects the fields of every module. The same field UID can appear here several
            // times, once for each module that contains it.
            Collection<FieldDescriptor> allFields = new ArrayList<FieldDescriptor>();
            for (FieldDescriptor fieldDescriptor : fieldDescriptors)
            {
                allFields.addAll(addFieldDialog.getFieldsOfModule(fieldDescriptor.getModuleUID()));
            }

            IconNode dataTypesNode = new IconNode(new ModuleTypeNode(bundleHelper.getStringFromBundle("prefs.dialog.utils.addfielddialog.tree.modulesroot.datatype.label")), true, bundleHelper.getImageIconFromBundle("prefs.dialog.utils.addfielddialog.tree.fieldsroot.image"));
            FieldTypesHelper fieldTypesHelper = FieldTypesHelper.getInstance(ModulesTree.class.getClassLoader(), "preferences");

            // Buckets are ordered by the locale collation of the data type label, so the tree
            // shows types alphabetically. Two wrappers whose labels collate equal share one
            // bucket.
            SortedMap<FieldTypesHelper.FieldtypeWrapper, Set<FieldDescriptor>> fieldDescriptorsPerDataType = new TreeMap<FieldTypesHelper.FieldtypeWrapper, Set<FieldDescriptor>>(new Comparator<FieldTypesHelper.FieldtypeWrapper>()
            {
                Collator collator = Collator.getInstance();
                public int compare(FieldTypesHelper.FieldtypeWrapper o1, FieldTypesHelper.FieldtypeWrapper o2)
                {
                    return collator.compare(o1.getLabel(), o2.getLabel());
                }
            });
            for (FieldDescriptor fieldDescriptor : allFields)
            {
                int fieldType = fieldDescriptor.getFieldType();
                int valueInterpretation = fieldDescriptor.getValueInterpretation();
                FieldTypesHelper.FieldtypeWrapper fieldtypeWrapper = fieldTypesHelper.getFieldtypeWrapper(fieldType, valueInterpretation);
                // A field whose type and value interpretation give no wrapper is left out of the
                // data type grouping.
                if (fieldtypeWrapper != null)
                {
                    Set<FieldDescriptor> fieldDescriptorSet = fieldDescriptorsPerDataType.get(fieldtypeWrapper);
                    if (fieldDescriptorSet == null)
                    {
                        // Fields are sorted by collated name. The same module and field UID pair
                        // counts as one entry, and two entries whose names collate equal also
                        // compare as 0, so only the first of them is kept in the bucket.
                        fieldDescriptorSet = new TreeSet<FieldDescriptor>(new Comparator<FieldDescriptor>()
                        {
                            Collator collator = Collator.getInstance();

                            public int compare(FieldDescriptor o1, FieldDescriptor o2)
                            {
                                if (o1.getModuleUID().equals(o2.getModuleUID()) && o1.getFieldUID().equals(o2.getFieldUID()))
                                {
                                    return 0;
                                }
                                return collator.compare(o1.getFieldName(), o2.getFieldName());
                            }
                        });
                        fieldDescriptorsPerDataType.put(fieldtypeWrapper, fieldDescriptorSet);
                    }
                    fieldDescriptorSet.add(fieldDescriptor);
                }
            }
            FieldRendererProvider fieldRendererProvider = addFieldDialog.getFieldRendererProvider();
            // One child per data type in label order, each holding its fields in name order; no
            // icon differs between type and field nodes here.
            for (Map.Entry<FieldTypesHelper.FieldtypeWrapper, Set<FieldDescriptor>> entry : fieldDescriptorsPerDataType.entrySet())
            {
                IconNode dataTypeNode = new IconNode(new ModuleTypeNode(entry.getKey().getLabel()), true, bundleHelper.getImageIconFromBundle("prefs.dialog.utils.addfielddialog.tree.fieldsroot.image"));
                for (FieldDescriptor fieldDescriptor : entry.getValue())
                {
                    IconNode fieldNode = new IconNode(new FieldNode(fieldDescriptor, fieldRendererProvider), false, bundleHelper.getImageIconFromBundle("prefs.dialog.utils.addfielddialog.tree.fieldsroot.image"));
                    dataTypeNode.add(fieldNode);
                }
                dataTypesNode.add(dataTypeNode);
            }
            rootModulesListNode.add(dataTypesNode);
        }

        tree.setCellRenderer(new IconNodeRenderer());
        // The root is hidden and root handles are shown, so each group header appears as a
        // top-level expandable row.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setRowHeight(20);
        tree.setModel(new DefaultTreeModel(rootModulesListNode));
        tree.addTreeSelectionListener(new TreeSelectionListener()
        {
            public void valueChanged(TreeSelectionEvent e)
            {
                // The new lead path is null when the selection is cleared. The info label then
                // keeps its previous text, and only fireStateChanged runs.
                TreePath path = e.getNewLeadSelectionPath();
                if (path != null)
                {
                    IconNode iconNode = (IconNode) path.getLastPathComponent();
                    INodeContent nodeContent = iconNode.getNodeContent();
                    String info = infoRegistry.get(nodeContent);
                    // Only nodes without cached text are formatted; each branch below produces an
                    // HTML string with the node's name in bold followed by a comma-separated list.
                    if (info == null)
                    {
                        StringBuilder sb;
                        if (nodeContent instanceof FieldNode)
                        {
                            FieldNode fn = (FieldNode) nodeContent;
                            sb = new StringBuilder("<html>");
                            sb.append("<b>").append(fn.getFieldDescriptor().getFieldName()).append("</b>: ");

                            // For a field node, lists the names of all modules that contain a
                            // field with the same UID, in the dialog's module order, not only the
                            // module under which the node sits.
                            for (Iterator iterator = addFieldDialog.getSortedModules(addFieldDialog.getModulesOfField(fn.getFieldDescriptor().getFieldUID())).iterator(); iterator.hasNext();)
                            {
                                FieldDescriptor fieldListEntry = (FieldDescriptor) iterator.next();
                                sb.append(fieldListEntry.getModuleName());
                                if (iterator.hasNext())
                                {
                                    sb.append(", ");
                                }
                            }
                            sb.append("</html>");
                            info = sb.toString();
                        }
                        else if (nodeContent instanceof ModuleNode)
                        {
                            ModuleNode mn = (ModuleNode) nodeContent;
                            sb = new StringBuilder("<html>");
                            String modUID = mn.getModuleClassUID();
                            // The module descriptor is looked up by the node's module class UID
                            // and cast to FieldDescriptor; its name heads the list of that
                            // module's fields in sorted order.
                            FieldDescriptor module = (FieldDescriptor) addFieldDialog.getModuleRegistry().get(modUID);
                            sb.append("<b>").append(module.getModuleName()).append("</b>: ");
                            for (Iterator iterator = addFieldDialog.getSortedFields(addFieldDialog.getFieldsOfModule(modUID)).iterator(); iterator.hasNext();)
                            {
                                FieldDescriptor fieldListEntry = (FieldDescriptor) iterator.next();
                                sb.append(fieldListEntry.getFieldName());
                                if (iterator.hasNext())
                                {
                                    sb.append(", ");
                                }
                            }
                            sb.append("</html>");
                            info = sb.toString();
                        }
                        else if (nodeContent instanceof ModuleTypeNode)
                        {
                            ModuleTypeNode mn = (ModuleTypeNode) nodeContent;
                            sb = new StringBuilder("<html>");
                            sb.append("<b>").append(mn.getName()).append("</b>: ");
                            // For a group header, lists the labels of its direct children in tree
                            // order. These are module, language, data type or field names,
                            // depending on the group.
                            for (Enumeration children = iconNode.children(); children.hasMoreElements();)
                            {
                                IconNode childNode = (IconNode) children.nextElement();
                                sb.append(childNode.toString());
                                if (children.hasMoreElements())
                                {
                                    sb.append(", ");
                                }
                            }
                            sb.append("</html>");
                            info = sb.toString();
                        }
                        else if (nodeContent instanceof ModulesRootNode)
                        {
                            ModulesRootNode mn = (ModulesRootNode) nodeContent;
                            sb = new StringBuilder("<html>");
                            sb.append("<b>").append(mn.getName()).append("</b>: ");
                            // For the modules root, lists every module name from the collection
                            // captured when the tree was built.
                            for (Iterator<FieldDescriptor> iterator = fieldDescriptors.iterator(); iterator.hasNext();)
                            {
                                sb.append(iterator.next().getModuleName());
                                if (iterator.hasNext())
                                {
                                    sb.append(", ");
                                }
                            }
                            sb.append("</html>");
                            info = sb.toString();
                        }
                        else if (nodeContent instanceof FieldsRootNode)
                        {
                            FieldsRootNode mn = (FieldsRootNode) nodeContent;
                            sb = new StringBuilder("<html>");
                            sb.append("<b>").append(mn.getName()).append("</b>: ");
                            // For a fields root, lists all fields the dialog knows, in sorted
                            // order.
                            for (Iterator iterator = addFieldDialog.getSortedFields(addFieldDialog.getFields()).iterator(); iterator.hasNext();)
                            {
                                FieldDescriptor fieldListEntry = (FieldDescriptor) iterator.next();
                                sb.append(fieldListEntry.getFieldName());
                                if (iterator.hasNext())
                                {
                                    sb.append(", ");
                                }
                            }
                            sb.append("</html>");
                            info = sb.toString();
                        }
                        else
                        {
                            // Any other node content is cached as empty text, which clears the
                            // label.
                            info = "";
                        }
                        // Caps the label text at 1000 characters plus "...". For example, a
                        // 1500-character string becomes its first 1000 characters followed by
                        // "...", 1003 in total, and the closing html tag is cut off along with the
                        // rest.
                        if (info.length() > 1000)
                        {
                            info = info.substring(0, 1000);
                            info = info + "...";
                        }
                        infoRegistry.put(nodeContent, info);
                    }
                    infoLabel.setText(info);
                    infoLabel.repaint();
                    // Keeps the newly selected row visible after the label text may have changed
                    // the layout.
                    tree.scrollPathToVisible(path);
                }
                // Runs on every selection change, including a cleared selection, so whatever
                // listens to this tab can re-check isValidForOk.
                fireStateChanged();
            }
        });
        tree.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // Any double click on the tree, even on a group node, triggers the OK button
                // through doClick, exactly as if it had been pressed.
                if (e.getClickCount() == 2) {
                    addFieldDialog.getOkButton().doClick();
                }
            }
        });

        // Scroll bars appear only when the tree outgrows the area given by the grid bag layout.
        return new JScrollPane(tree, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    /**
     * Groups the fields of all given modules by language and returns a header node with one child
     * per language, or null if nothing was grouped. Only FieldDefinitionFieldDescriptor entries
     * are considered; any other descriptor is skipped. Key 0 collects every field that is not
     * multi-language.
     */
    private IconNode buildLanguageModuleTreeHierarchy(Collection<FieldDescriptor> fieldDescriptors)
    {
        LanguageManager languageManager = LanguageManager.getInstance();

        Collection<FieldDescriptor> allFields = new ArrayList<FieldDescriptor>();
        for (FieldDescriptor fieldDescriptor : fieldDescriptors)
        {
            allFields.addAll(addFieldDialog.getFieldsOfModule(fieldDescriptor.getModuleUID()));
        }

        // Orders language IDs by display name, with key 0 shown under the bundle label for fields
        // that are not multi-language. Key 0 is therefore sorted alphabetically among the
        // languages rather than first, and two IDs with the same display name merge into one
        // bucket.
        SortedMap<Integer, Set<FieldDescriptor>> fieldDescriptorsPerLanguage = new TreeMap<Integer, Set<FieldDescriptor>>(new Comparator<Integer>()
        {
            final Collator collator = Collator.getInstance();
            final String noMultiLanguageField = bundleHelper.getStringFromBundle("prefs.dialog.utils.addfielddialog.tree.modulesroot.languages.nomultilanguagefields.label");
            public int compare(Integer o1, Integer o2)
            {
                int l1 = o1;
                int l2 = o2;
                String s1;
                if (l1 == 0)
                {
                    s1 = noMultiLanguageField;
                }
                else
                {
                    s1 = languageManager.getLanguageDescriptor(l1).getDisplayName();
                }
                String s2;
                if (l2 == 0)
                {
                    s2 = noMultiLanguageField;
                }
                else
                {
                    s2 = languageManager.getLanguageDescriptor(l2).getDisplayName();
                }
                return collator.compare(s1, s2);
            }
        });
        for (FieldDescriptor fieldDescriptor : allFields)
        {
            if (fieldDescriptor instanceof FieldDefinitionFieldDescriptor)
            {
                FieldDefinition fieldDefinition = ((FieldDefinitionFieldDescriptor) fieldDescriptor).getFieldDefinition();
                if (fieldDefinition.getMultipleLanguagesFieldType() != MultipleLanguagesFieldType.NO_MULTIPLE_LANGUAGE)
                {
                    // A multi-language field is filed under the language ID stored in its
                    // definition. Each such field appears once per language it belongs to, since
                    // every language variant is its own definition.
                    Integer key = fieldDefinition.getMultipleLanguagesFieldLanguage();

                    Set<FieldDescriptor> fieldDescriptorSet = fieldDescriptorsPerLanguage.get(key);
                    if (fieldDescriptorSet == null)
                    {
                        // Sorts by collated field name and treats equal UID pairs, or names that
                        // collate equal, as one entry, exactly as the data type buckets do.
                        fieldDescriptorSet = new TreeSet<FieldDescriptor>(new Comparator<FieldDescriptor>()
                        {
                            Collator collator = Collator.getInstance();

                            public int compare(FieldDescriptor o1, FieldDescriptor o2)
                            {
                                if (o1.getModuleUID().equals(o2.getModuleUID()) && o1.getFieldUID().equals(o2.getFieldUID()))
                                {
                                    return 0;
                                }
                                return collator.compare(o1.getFieldName(), o2.getFieldName());
                            }
                        });
                        fieldDescriptorsPerLanguage.put(key, fieldDescriptorSet);
                    }
                    fieldDescriptorSet.add(fieldDescriptor);
                }
                else
                {
                    // Key 0 is kept for fields that are not multi-language. Both the comparator
                    // above and the node labels below map 0 to the same bundle label.
                    Integer key = 0;
                    Set<FieldDescriptor> fieldDescriptorSet = fieldDescriptorsPerLanguage.get(key);
                    if (fieldDescriptorSet == null)
                    {
                        fieldDescriptorSet = new TreeSet<FieldDescriptor>(new Comparator<FieldDescriptor>()
                        {
                            Collator collator = Collator.getInstance();

                            public int compare(FieldDescriptor o1, FieldDescriptor o2)
                            {
                                if (o1.getModuleUID().equals(o2.getModuleUID()) && o1.getFieldUID().equals(o2.getFieldUID()))
                                {
                                    return 0;
                                }
                                return collator.compare(o1.getFieldName(), o2.getFieldName());
                            }
                        });
                        fieldDescriptorsPerLanguage.put(key, fieldDescriptorSet);
                    }
                    fieldDescriptorSet.add(fieldDescriptor);
                }
            }
        }

        IconNode languagesNode = null;
        if (!fieldDescriptorsPerLanguage.isEmpty())
        {
            languagesNode = new IconNode(new ModuleTypeNode(bundleHelper.getStringFromBundle("prefs.dialog.utils.addfielddialog.tree.modulesroot.languages.label")), true, bundleHelper.getImageIconFromBundle("prefs.dialog.utils.addfielddialog.tree.fieldsroot.image"));

            FieldRendererProvider fieldRendererProvider = addFieldDialog.getFieldRendererProvider();
            for (Map.Entry<Integer, Set<FieldDescriptor>> entry : fieldDescriptorsPerLanguage.entrySet())
            {
                // Unboxed here so the 0 check below works on a value and not on Integer identity.
                int languageID = entry.getKey();

                IconNode languageNode;
                if (languageID == 0)
                {
                    languageNode = new IconNode(new ModuleTypeNode(bundleHelper.getStringFromBundle("prefs.dialog.utils.addfielddialog.tree.modulesroot.languages.nomultilanguagefields.label")), true, bundleHelper.getImageIconFromBundle("prefs.dialog.utils.addfielddialog.tree.fieldsroot.image"));
                }
                else
                {
                    languageNode = new IconNode(new ModuleTypeNode(languageManager.getLanguageDescriptor(languageID).getDisplayName()), true, bundleHelper.getImageIconFromBundle("prefs.dialog.utils.addfielddialog.tree.fieldsroot.image"));
                }

                for (FieldDescriptor fieldDescriptor : entry.getValue())
                {
                    IconNode fieldNode = new IconNode(new FieldNode(fieldDescriptor, fieldRendererProvider), false, bundleHelper.getImageIconFromBundle("prefs.dialog.utils.addfielddialog.tree.fieldsroot.image"));
                    languageNode.add(fieldNode);
                }
                languagesNode.add(languageNode);
            }
        }
        return languagesNode;
    }

    /**
     * Walks the modules in the given order and attaches a node for each module of the requested
     * type that has at least one field. Returns the number of module nodes attached, which the
     * caller uses to decide whether to keep the group header.
     */
    private int buildModuleList(IconNode moduleTypeNode, java.util.Collection<FieldDescriptor> sortedModules, FieldDescriptor.ModuleType moduleType)
    {
        int result = 0;

        for (FieldDescriptor fieldDescriptor : sortedModules)
        {
            if(fieldDescriptor.getModuleType() == moduleType)
            {
                // The module node is built first and filled by buildModuleFieldsList, then
                // discarded if no fields were added, so modules without fields never show up.
                IconNode moduleNode = new IconNode(new ModuleNode(fieldDescriptor.getModuleName(), fieldDescriptor), true, bundleHelper.getImageIconFromBundle("prefs.dialog.utils.addfielddialog.tree.fieldsroot.image"));
                if (buildModuleFieldsList(fieldDescriptor, moduleNode) > 0)
                {
                    moduleTypeNode.add(moduleNode);
                    result++;
                }
            }
        }

        return result;
    }

    /**
     * Appends one leaf per field of the given module, sorted by the dialog, and returns how many
     * were added. It uses the fields-node icon, while the other builders reuse the fields-root
     * icon for their leaves.
     */
    private int buildModuleFieldsList(FieldDescriptor fieldListEntry, IconNode moduleNode)
    {
        int result = 0;

        FieldRendererProvider fieldRendererProvider = addFieldDialog.getFieldRendererProvider();
        java.util.Collection<FieldDescriptor> sortedFields = addFieldDialog.getSortedFields(addFieldDialog.getFieldsOfModule(fieldListEntry.getModuleUID()));
        for (FieldDescriptor fieldDescriptor :  sortedFields)
        {
            IconNode fieldNode = new IconNode(new FieldNode(fieldDescriptor, fieldRendererProvider), false, bundleHelper.getImageIconFromBundle("prefs.dialog.utils.addfielddialog.tree.fieldsnode.image"));
            moduleNode.add(fieldNode);
            result++;
        }

        return result;
    }

    public Dimension getMinimumSize()
    {
        // Raises each dimension of the inherited minimum to at least 100 pixels. For example, 80
        // by 150 becomes 100 by 150.
        Dimension minSize = super.getMinimumSize();
        if (minSize.width < 100)
        {
            minSize.width = 100;
        }
        if (minSize.height < 100)
        {
            minSize.height = 100;
        }
        return minSize;
    }

    public Dimension getPreferredSize()
    {
        // Lifts each dimension of the preferred size to the minimum computed above. For example, a
        // preferred size of 300 by 60 with a minimum of 100 by 100 becomes 300 by 100.
        Dimension pref = super.getPreferredSize();
        Dimension min = getMinimumSize();
        pref.width = pref.width < min.width? min.width : pref.width;
        pref.height = pref.height < min.height? min.height : pref.height;
        return pref;
    }

    public Collection<FieldDescriptor> getSelectedFields()
    {
        TreePath[] paths = tree.getSelectionPaths();
        // Keyed by field UID, so a field reached through several selected paths is returned once;
        // a later path's descriptor replaces an earlier one with the same UID. The returned values
        // view has no defined order.
        Map<String, FieldDescriptor> result = new HashMap<String, FieldDescriptor>();
        for (TreePath path : paths)
        {
            if (path != null)
            {
                IconNode iconNode = (IconNode) path.getLastPathComponent();
                result.putAll(getSelectedFieldsFromNode(iconNode));
            }
        }
        return result.values();
    }

    @SuppressWarnings("ConstantConditions")
    private Map<String, FieldDescriptor> getSelectedFieldsFromNode(IconNode iconNode)
    {
        Map<String, FieldDescriptor> result = new HashMap<String, FieldDescriptor>();
        INodeContent nodeContent = iconNode.getNodeContent();
        if (nodeContent instanceof FieldNode)
        {
            FieldNode fn = (FieldNode) nodeContent;
            FieldDescriptor fieldDescriptor = fn.getFieldDescriptor();
            result.put(fieldDescriptor.getFieldUID(), fieldDescriptor);
        }
        else if (nodeContent instanceof ModuleNode)
        {
            ModuleNode mn = (ModuleNode) nodeContent;
            Collection<FieldDescriptor> fieldsOfModule = addFieldDialog.getFieldsOfModule(mn.getModuleClassUID());
            for (FieldDescriptor fieldDescriptor : fieldsOfModule)
            {
                result.put(fieldDescriptor.getFieldUID(), fieldDescriptor);
            }
        }
        else if (nodeContent instanceof ModuleTypeNode)
        {
            for (Enumeration children = iconNode.children(); children.hasMoreElements();)
            {
                IconNode childNode = (IconNode) children.nextElement();
                result.putAll(getSelectedFieldsFromNode(childNode));
            }
        }
        return result;
    }
}
