/*
 * Builds the add-field dialog tab that lists existing fields, already sorted by the dialog, for
 * the user to choose from. Selecting a row fills an info panel with the field's name and the
 * modules that use it, separated by commas, and calls fireStateChanged. Double-clicking clicks the
 * dialog's OK button. The list keeps JList's default selection mode, so several fields can be
 * chosen: getSelectedFields returns all of them, while isValidForOk needs only one.
 * FieldDescriptor here is the class imported from the utils package, not the nested class in
 * CustomField.
 */
package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.tabs;

import com.norridex.common.utils.generic.FieldTypesHelper;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.AddFieldDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FieldsList
  extends AddFieldTab
{
   private static final BundleHelper bundleHelper = BundleHelper.getInstance(FieldsList.class.getClassLoader(), "preferences");
   /**
    * Used only by the renderer to turn a field's type and value interpretation into display text.
    */
   private static FieldTypesHelper fieldTypesHelper = FieldTypesHelper.getInstance(FieldsList.class.getClassLoader(), "preferences");

   private JList list;
   private JLabel infoLabel;
   /**
    * Source of the field list, module lookups and the OK button.
    */
   private AddFieldDialog addFieldDialog;

   public FieldsList(AddFieldDialog addFieldDialog)
   {
      // The dialog must be set before initComponents, because createFieldsList reads the fields
      // from it.
      this.addFieldDialog = addFieldDialog;
      initComponents();
   }

   public boolean isValidForOk()
   {
      // getSelectedIndex gives the lowest selected index, so any selection at all makes the tab
      // valid.
      return (list.getSelectedIndex() > -1);
   }

   protected void initComponents()
   {
      /* Layout */
      setLayout(new GridBagLayout());
        /* Fields list */
      add(createFieldsList(), new GridBagConstraints(0, 0, 1, 1, 1.0, 2.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 5, 7, 5), 0, 0));

        /* Info panel */
      JPanel infoPanel = new JPanel(new BorderLayout());
      infoLabel = new JLabel();
      infoLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
      // When the info text wraps to more or fewer lines, the panel resizes and the list shrinks,
      // so the lead row is scrolled back into view.
      infoPanel.addComponentListener(new ComponentAdapter()
                                     {
                                       public void componentResized(ComponentEvent e)
                                       {
                                         int sel = list.getLeadSelectionIndex();
                                         if (sel > -1)
                                         {
                                           list.scrollRectToVisible(list.getCellBounds(sel, sel));
                                         }
                                       }
                                     });
      infoPanel.add(infoLabel, BorderLayout.NORTH);
      infoPanel.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.utils.addfielddialog.info.border.label", false)));
      add(infoPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 5, 5), 0, 0));
   }

   protected Component createFieldsList()
   {
      // The dialog sorts its own field collection, and the list keeps an array snapshot of that
      // order.
      Collection<FieldDescriptor> fields = addFieldDialog.getSortedFields(addFieldDialog.getFields());
      list = new JList(fields.toArray());
      list.setCellRenderer(new MyCellRenderer());
      list.addListSelectionListener(new ListSelectionListener()
                                    {
                                      public void valueChanged(ListSelectionEvent e)
                                      {
                                        // The lead index is the row most recently clicked or
                                        // extended to, so with several rows selected the info
                                        // panel describes that one row.
                                        int ls = list.getLeadSelectionIndex();
                                        list.ensureIndexIsVisible(ls);
                                        String info = "";
                                        if (ls > -1)
                                        {
                                          FieldDescriptor fn = (FieldDescriptor) list.getModel().getElementAt(ls);
                                          if (fn != null)
                                          {
                                            // Field name followed by the modules using it
                                            StringBuffer sb = new StringBuffer("<html>");
                                            // For a field "Caption" used by modules A and B, the
                                            // text becomes "<html><b>Caption</b>: A, B</html>".
                                            sb.append("<b>").append(fn.getFieldName()).append("</b>: ");
                                            // Modules are looked up by the field's UID rather than
                                            // its name, and each entry returned supplies a module
                                            // name.
                                            Collection modulesOfField = addFieldDialog.getSortedModules(addFieldDialog.getModulesOfField(fn.getFieldUID()));
                                            FieldDescriptor fieldListEntry;
                                            Iterator iterator = modulesOfField.iterator();
                                            while (iterator.hasNext())
                                            {
                                              fieldListEntry = (FieldDescriptor) iterator.next();
                                              sb.append(fieldListEntry.getModuleName());
                                              // The comma goes only between names, so a field used
                                              // by no module shows just its bold name and a colon.
                                              if (iterator.hasNext())
                                              {
                                                sb.append(", ");
                                              }
                                            }
                                            sb.append("</html>");
                                            info = sb.toString();
                                          }

                                        }
                                        // An empty string clears the panel when no lead row
                                        // exists.
                                        infoLabel.setText(info);
                                        infoLabel.repaint();
                                        fireStateChanged();
                                      }
                                    });
      list.addMouseListener(new MouseAdapter()
                            {
                              public void mouseClicked(MouseEvent e)
                              {
                                // The first click of a double-click has already selected the row,
                                // so the OK button acts on that selection.
                                if (e.getClickCount() == 2)
                                {
                                  addFieldDialog.getOkButton().doClick();
                                }
                              }
                            });
      return new JScrollPane(list, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
   }

   class MyCellRenderer
     extends JLabel
     implements ListCellRenderer
   {
      MyCellRenderer()
      {
          setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 1));
      }

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
      {
          if (value instanceof FieldDescriptor)
          {
            FieldDescriptor listEntry = (FieldDescriptor) value;
            // Each row reads as the name followed by the display type in brackets, for example
            // "Caption [Text]".
            setText(listEntry.getFieldName() + " [" + fieldTypesHelper.getDisplayFieldType(listEntry.getFieldType(), listEntry.getValueInterpretation()) + ']');

            if (isSelected)
            {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            }
            else
            {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setEnabled(list.isEnabled());
            setOpaque(true);
          }
          else
          {
              // Fallback for values that are not FieldDescriptors; colours are not reset for
              // these.
              setText(value.toString());
              setIcon(null);
          }
          return this;
      }

   } // MyCellRenderer

   /**
    * Returns the selected fields in increasing row order as a new list; with nothing selected the
    * list is empty.
    */
   public Collection<FieldDescriptor> getSelectedFields()
   {
      Object [] fields = list.getSelectedValues();
      List<FieldDescriptor> result = new ArrayList<FieldDescriptor>(fields.length);
      for (Object field : fields)
      {
         result.add((FieldDescriptor) field);
      }
      return result;
   }
}
