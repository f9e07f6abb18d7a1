package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs;

import com.norridex.common.utils.log.Logging;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * General tab for string enum fields. It adds a multiple-selection checkbox, but only for catalogs
 * opened with the CuDB engine.
 */
public class GeneralEnumImpl extends General
{
    private static final Logger log = Logging.getLogger(GeneralEnumImpl.class);

// GUI Members

    /**
     * The panel on which the options go that additionally need to be set.
     */
    private JPanel additionalGlobalOptionsPanel;

    /**
     * The multiple selection checkbox.
     */
    private JCheckBox multipleValues;

// Other Members

    /**
     * A reference to the enum field values implementation.
     */
    private FieldValuesEnumImpl fieldValuesEnum;

// Constructor

    /**
     * The one and only constructor.
     */
    public GeneralEnumImpl(FieldEditorDialog fieldEditorDialog, FieldValuesEnumImpl fieldValuesEnum)
    {
        super(fieldEditorDialog);
        this.fieldValuesEnum = fieldValuesEnum;
    }

// Internal Methods

    /**
     * Init the GUI and its components on first use.
     */
    private void init()
    {
        // The null check makes the build run once, so the checkbox and its item listener are never
        // created or attached twice.
        if (this.additionalGlobalOptionsPanel == null)
        {
            // Create
            this.additionalGlobalOptionsPanel = new JPanel(new GridBagLayout());

            // Multi selection checkbox
            this.multipleValues = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.fieldeditor.stringenum.general.enable.multiselection.label"),
                                                this.catalogField.isMultipleValuesStringEnum());
            // Weight 1 with no fill and a west anchor keeps the checkbox at its natural size,
            // flush left, however wide the panel is.
            this.additionalGlobalOptionsPanel.add(this.multipleValues,
                                                  new GridBagConstraints(0, 0,
                                                                         1, 1, 1, 0,
                                                                         GridBagConstraints.WEST,
                                                                         GridBagConstraints.NONE,
                                                                         new Insets(0,
                                                                                    0,
                                                                                    0,
                                                                                    0),
                                                                         0, 0));
            // Add listeners
            this.multipleValues.addItemListener(new ItemListener()
            {
                public void itemStateChanged(ItemEvent e)
                {
                    // The field is updated before the values tab and the indexing panel are
                    // notified. Any state they read from the field is then already the new flag.
                    boolean selected = GeneralEnumImpl.this.multipleValues.isSelected();
                    GeneralEnumImpl.this.catalogField.setMultipleValuesStringEnum(selected);
                    GeneralEnumImpl.this.fieldValuesEnum.multipleValuesStateChanged();
                    GeneralEnumImpl.this.updateIndexingPanel();
                }
            });
        }
    }

    /**
     * Check if this panel can have additional global options.
     * @return True if it should have any or False if not.
     */
    protected boolean hasAdditionalGlobalOptions()
    {
        // Check if the catalog is opened with the CuDB engine
        return this.fieldEditorDialog.isCuDBEngineCatalog();
    }

    /**
     * Return the JPanel on which the additional global option go.
     * @return The panel on which the options would go on.
     */
    protected JPanel getAdditionalGlobalOptionsPanel()
    {
        // The panel is built lazily on its first request.
        init();
        return this.additionalGlobalOptionsPanel;
    }
}
