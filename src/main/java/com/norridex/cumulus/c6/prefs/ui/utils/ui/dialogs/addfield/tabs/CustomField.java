/*
 * Builds the add-field dialog tab where the user defines a new field by typing a name and picking
 * one data type from a list. The types come from the shared FieldTypesHelper. They are filtered by
 * the dialog's FieldProvider when there is one and sorted by label with a locale-aware Collator.
 * Editing the name and changing the selected type both call fireStateChanged. isValidForOk accepts
 * the tab only when a type is selected and the name is not empty. Once the tab is valid, getField
 * packs the name, core type and value interpretation into a FieldDescriptor.
 */
package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.tabs;

import com.norridex.common.utils.generic.FieldTypesHelper;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.AddFieldDialog;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.FieldProvider;
import com.norridex.cumulus.utils.Str;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.Collator;
import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CustomField
  extends AddFieldTab
{
  /**
   * Both helpers are shared by all instances and are loaded from the "preferences" bundle through
   * this class's own class loader.
   */
  private static final BundleHelper bundleHelper = BundleHelper.getInstance(CustomField.class.getClassLoader(), "preferences");
  private static FieldTypesHelper fieldTypesHelper = FieldTypesHelper.getInstance(CustomField.class.getClassLoader(), "preferences");

  /**
   * Created in createFieldsList, so every method that reads the list relies on initComponents
   * having run in the constructor.
   */
  private JList list;
  private JLabel infoLabel;
  /**
   * Supplies the FieldProvider that limits which types appear in the list.
   */
  private AddFieldDialog addFieldDialog;
  private JTextField fieldName;

   public CustomField(AddFieldDialog addFieldDialog) 
   {
      // The dialog must be stored before initComponents, because createFieldsList asks it for the
      // FieldProvider.
      this.addFieldDialog = addFieldDialog;
      initComponents();
   }

   public boolean isValidForOk()
   {
      // getSelectedIndex is -1 when no type is selected. For example, with a type selected but the
      // name cleared, this returns false.
      return ((list.getSelectedIndex() > -1) && (!Str.isEmpty(fieldName.getText())));
   }


   protected void initComponents() 
   {
      /* Layout */
      setLayout(new GridBagLayout());
        /* Field details */
      JPanel container = new JPanel(new GridBagLayout());
      container.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.utils.addfielddialog.tabs.custom.field.name.label", false)), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 3, 5), 0, 0));
      container.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.utils.addfielddialog.tabs.custom.field.type.label", false)), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
      // Starts with a default name from the bundle, so picking a type may be enough to make the
      // tab valid.
      fieldName = new JTextField(bundleHelper.getStringFromBundle("prefs.dialog.utils.addfielddialog.tabs.custom.field.name.defaultname.label", false));
      Insets margin = fieldName.getMargin();
      margin.left = 3;
      fieldName.setMargin(margin);
      // All three kinds of document change notify, so every keystroke or deletion re-runs the
      // validity check that depends on this text.
      fieldName.getDocument().addDocumentListener(new DocumentListener() {
         public void insertUpdate(DocumentEvent e) { fireStateChanged(); }
         public void removeUpdate(DocumentEvent e) { fireStateChanged(); }
         public void changedUpdate(DocumentEvent e) { fireStateChanged(); }
      });
      container.add(fieldName, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 3, 5), 0, 0));
      // A weighty of 2.0 gives the type list the spare vertical space, while the info panel added
      // below keeps its preferred height.
      container.add(createFieldsList(), new GridBagConstraints(1, 1, 1, 1, 1.0, 2.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
      container.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.utils.addfielddialog.tabs.custom.field.border.label", false)));
      add(container, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));

        /* Info panel */
      JPanel infoPanel = new JPanel(new BorderLayout());
      infoLabel = new JLabel();
      infoLabel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
      // When the info text changes size, the panel resizes and the list viewport shrinks, so the
      // selected row is scrolled back into view.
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
      add(infoPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
   }


   protected Component createFieldsList() 
   {
      // Sorted by label, null entries last
      TreeSet<FieldTypesHelper.FieldtypeWrapper> datatypes =
        new TreeSet<FieldTypesHelper.FieldtypeWrapper>(new Comparator<FieldTypesHelper.FieldtypeWrapper>() 
      {
        // The Collator orders labels by the default locale's rules rather than by raw character
        // codes.
        Collator coller = Collator.getInstance();
        public int compare(FieldTypesHelper.FieldtypeWrapper f1, FieldTypesHelper.FieldtypeWrapper f2) 
        {
          // Nulls sort after every non-null entry, and two nulls compare as equal.
          if ((f1 == null) && (f2 != null))  return 1;
          if ((f1 != null) && (f2 == null))  return -1;
          if (f1 == null)  return 0;
          // Labels that the Collator judges equal count as duplicates in the TreeSet, so only the
          // first type added with that label is kept.
          return coller.compare(f1.getLabel(), f2.getLabel());
        }
      });

      Collection<FieldTypesHelper.FieldtypeWrapper> fieldTypesAvailable = fieldTypesHelper.getFieldTypes();
      FieldProvider fieldProvider = addFieldDialog.getFieldProvider();

      for (FieldTypesHelper.FieldtypeWrapper fieldtypeWrapper : fieldTypesAvailable)
      {
        // Without a provider every type is listed; otherwise only the core type and value
        // interpretation pairs the provider accepts for custom fields are listed.
        if ((fieldProvider == null)
            || (fieldProvider.isValidCustomFieldType(fieldtypeWrapper.getCoreType(),
                                                     fieldtypeWrapper.getValueInterpretation())))
        {
          datatypes.add(fieldtypeWrapper);
        }
      }

      // The list gets an array snapshot of the sorted set, so its rows stay in label order.
      list = new JList(datatypes.toArray());
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      list.setCellRenderer(new MyCellRenderer());
      list.addListSelectionListener(new ListSelectionListener() 
      {
        public void valueChanged(ListSelectionEvent e) 
        {
          FieldTypesHelper.FieldtypeWrapper fn = (FieldTypesHelper.FieldtypeWrapper) list.getSelectedValue();
          String info = "";
          if (fn != null) 
          {
            // The description key is built from both codes. For example, core type 2 with
            // interpretation 0 reads
            // "prefs.dialog.utils.addfielddialog.tabs.custom.types.2.0.label".
            info = bundleHelper.getStringFromBundle(
            "prefs.dialog.utils.addfielddialog.tabs.custom.types." + fn.getCoreType() + '.' +
            fn.getValueInterpretation() + ".label", false);
          }
          // An empty string clears the description when the selection is removed.
          infoLabel.setText(info);
          infoLabel.repaint();
          // A selection change can turn isValidForOk true or false, so the state change is
          // announced after the label is updated.
          fireStateChanged();
        }
      });
      return new JScrollPane(list, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  }

  /**
   * One label instance renders every cell, so colours are set again on each call instead of
   * carrying over from the previous cell.
   */
  class MyCellRenderer
    extends JLabel
    implements ListCellRenderer
  {
    MyCellRenderer()
    {
        setBorder(BorderFactory.createEmptyBorder(1, 3, 1, 1));
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,  boolean cellHasFocus)
    {
        if (value instanceof FieldTypesHelper.FieldtypeWrapper) 
        {
          FieldTypesHelper.FieldtypeWrapper listEntry = (FieldTypesHelper.FieldtypeWrapper) value;
          setText(listEntry.getLabel());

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
          // Makes the label opaque so that the background set above is actually painted.
          setOpaque(true);
        } 
        else
        {
            setText(value.toString());
            setIcon(null);
        }
        return this;
    }

  } // MyCellRenderer

   /**
    * Expects a selected type, which is what isValidForOk checks; the name is taken as typed.
    */
   public FieldDescriptor getField()
   {
      FieldTypesHelper.FieldtypeWrapper fieldtypeWrapper = (FieldTypesHelper.FieldtypeWrapper) list.getSelectedValue();
      return new FieldDescriptor(fieldName.getText(), fieldtypeWrapper.getCoreType(), fieldtypeWrapper.getValueInterpretation());
   }

  /**
   * Holds a new field's name, its core type in type and its value interpretation in valueIntMode.
   * The values are fixed by the constructor.
   */
  public static class FieldDescriptor
  {
    private String name;
    private int type;
    private int valueIntMode;

    public FieldDescriptor (String name, int type, int valueIntMode)
    {
      this.name = name;
      this.type = type;
      this.valueIntMode = valueIntMode;
    }

    public String getName()
    {
      return name;
    }

    public int getType()
    {
      return type;
    }

    public int getValueIntMode()
    {
      return valueIntMode;
    }
  }
}
