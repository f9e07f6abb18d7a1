/*
 * Shows the General tab of the catalog template editor: one titled group of three checkboxes. The
 * checkboxes cover keeping categories unique, journaling, and allowing new catalogs to be created
 * from this template. Each checkbox starts from the current value in the template layout, taken
 * from the owning DefaultView at construction. Its item listener writes every change straight back
 * into that layout, so the edits take effect without an apply step in this class.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogtemplates.tabs;

import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogtemplates.DefaultView;
import com.norridex.cumulus.prefs.CatalogTemplateLayout;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class General extends JPanel
	{
	private static final Logger log = Logging.getLogger(General.class);
	/**
	 * Labels are resolved through the class loader of the catalog settings General tab, and the
	 * keys below are catalog settings keys.
	 */
	private static final BundleHelper bundleHelper = BundleHelper.getInstance(com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.tabs.General.class.getClassLoader(), "preferences");

	private DefaultView defaultView;

	/**
	 * Layout of the template being edited; the checkbox listeners change it in place.
	 */
	private CatalogTemplateLayout catalogLayout;


	public General(DefaultView defaultView)
	    {
		this.defaultView = defaultView;
		catalogLayout = defaultView.getCatalogTemplate().getLayout();
		initComponents();
	    }

	private void initComponents()
	    {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		add(createCumulusApplicationDisplayPanel(), BorderLayout.NORTH);
	    }
	    
    private JPanel createCumulusApplicationDisplayPanel() 
    	{
		JPanel content = new JPanel(new GridBagLayout());

		JPanel catalogSpecific = new JPanel(new GridBagLayout());
		// Post-incremented for each checkbox, so the three checkboxes take grid rows 0, 1 and 2 of
		// the group.
		int catalogRow = 0;

		// keep categories unique
		final JCheckBox keepCategoriesUnique = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.catalog.keepcategoriesunique.label"), catalogLayout.keepCategoriesUnique());
		keepCategoriesUnique.addItemListener(new ItemListener()
			{
		    public void itemStateChanged(ItemEvent e)
				{
				// The listener reads isSelected instead of the event's state, so the stored value
				// always matches what the checkbox shows.
				catalogLayout.setKeepCategoriesUnique(keepCategoriesUnique.isSelected());
				}
			});
		// Column 0 with weightx 1 and horizontal fill stretches each checkbox row across the
		// group's width.
		catalogSpecific.add(keepCategoriesUnique, new GridBagConstraints(0, catalogRow++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// use journaling
		final JCheckBox useJournaling = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.catalog.usejournaling.label"), catalogLayout.getUseJournaling());
		useJournaling.addItemListener(new ItemListener()
			{
		    public void itemStateChanged(ItemEvent e) 
		    	{
				catalogLayout.setUseJournaling(useJournaling.isSelected());
		    	}
			});
		catalogSpecific.add(useJournaling, new GridBagConstraints(0, catalogRow++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// allow this catalog template to be used to create new catalogs
		final JCheckBox allowCatalogCreationForThisTemplate = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.catalog.allow.to.create.catalogs.label"), catalogLayout.getAllowCatalogCreation());
		allowCatalogCreationForThisTemplate.addItemListener(new ItemListener()
			{
		    public void itemStateChanged(ItemEvent e)
				{
				catalogLayout.setAllowCatalogCreation(allowCatalogCreationForThisTemplate.isSelected());
				}
			});
		catalogSpecific.add(allowCatalogCreationForThisTemplate, new GridBagConstraints(0, catalogRow++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		// now the frame
		catalogSpecific.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.general.catalog.border.label", false)));
		// The single cell is anchored top-left and fills only horizontally, so the group keeps its
		// preferred height. Placing the content at NORTH of the BorderLayout also leaves extra
		// height below it.
		content.add(catalogSpecific, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		return content;
		}
	    
	public void destroy()
		{
		// Removes only the child components; changes already written to the layout remain.
		removeAll();
		}
	}
