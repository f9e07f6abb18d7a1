/*
 * Wizard step that lets the user choose which catalogs to process. At first it shows only a wait
 * label. initData then hands the catalog scan to a worker, which collects the catalogs of the
 * preferences' multi-record collection that the user may modify. Its finished step swaps in a
 * sorted list with every entry preselected and unlocks Next. store writes the chosen catalog IDs
 * into the wizard's data map.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.normalizefields;

import com.norridex.common.utils.concurrency.SwingWorker;
import com.norridex.common.utils.ui.swing.wizards.WizardManager;
import com.norridex.cumulus.Catalog;
import com.norridex.cumulus.MultiRecordItemCollection;
import com.norridex.cumulus.UserContext;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.CatalogSettings;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class CatalogSelector extends DefaultWizardPanel
{
	private WizardManager 	wizardManager;
	
	/**
	 * Created only in finished, so it stays null while scanning.
	 */
	private JList 			list;
	/**
	 * True until the worker's finished step has built the list; it gates allowNext and keeps
	 * initData from scanning again once the list exists.
	 */
	private boolean 		scanning = true;
	/**
	 * Holds the wait label at first; finished empties it and puts the scrolling list in its place.
	 */
	private JPanel 			content;
	
	private CatalogSettings catalogSettings;

	public CatalogSelector(WizardManager wizardManager, CatalogSettings catalogSettings)
	{
		this.catalogSettings = catalogSettings;
		this.wizardManager = wizardManager;
		initComponents();
	}

	/**
	 * Builds only the placeholder state, a single wait label at the top left of content; the real
	 * list is added later by initData's worker.
	 */
	public void initComponents()
	{
		setLayout(new BorderLayout());
		content = new JPanel(new GridBagLayout());
		content.add(
			new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.selectcatalog.pleasewait.label")),
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 0, 0), 0, 0));
		add(content, BorderLayout.CENTER);
	}

	@Override
	public boolean allowNext()
	{
		// Next stays disabled until the catalog list exists.
		return !scanning;
	}

	@Override
	public boolean allowPrevious()
	{
		// Back is always disabled for this step.
		return false;
	}

	@Override
	public String getTitleDescription()
	{
		return bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.selectcatalog.title.description.label");
	}

	@Override
	public String getTitleHeader()
	{
		return bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.actions.normalizefields.selectcatalog.title.header.label");
	}

	public void initData(final WizardManager wizardManager, final Map data)
	{
		// Once finished has set scanning to false, later calls skip the scan.
		if (scanning)
		{
            SwingWorker swingWorker =
                new SwingWorker()
                {
                    // Filled by construct and read by finished, so finished relies on construct
                    // having run first.
                    List<Catalog>   catalogList = null;

                    @Override
                    public Object construct()
                    {
                        MultiRecordItemCollection multiItemCollection = catalogSettings.getPreferences().getMultiRecordItemCollection();
                        List<Integer> catalogIDs = multiItemCollection.getCatalogIDs();
                        catalogList = new ArrayList<Catalog>(catalogIDs.size());
                        UserContext userContext = multiItemCollection.getCumulusSession().getUserContext();
    
                        for (Integer catalogID: catalogIDs)
                        {
                            Catalog catalog = multiItemCollection.getItemCollection(catalogID).getCatalog();
                            // Catalogs whose settings the user may not change are dropped: with
                            // IDs 1, 2 and 3 and permission only on 1 and 3, the list holds two
                            // catalogs.
                            if (userContext.hasPermission("$ModifyCatalogSettings", catalog))
                            {
                                catalogList.add(catalog);
                            }
                        }
                        return null;
                    }

                    @Override
                    public void finished()
                    {
                        Catalog[] catalogs = catalogList.toArray(new Catalog[catalogList.size()]);
                        // Sorted by name through the preferences collator, giving locale-aware
                        // order rather than plain character order.
                        Arrays.sort(catalogs,
                                    new Comparator<Catalog>()
                                    {
                                        @Override
                                        public int compare(Catalog o1, Catalog o2)
                                        {
                                            return Preferences.getCollator().compare(o1.getName(), o2.getName());
                                        }

                                    });

                        list = new JList(catalogs);
                        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
                        // Preselects every entry: with three catalogs the interval is 0 to 2, so
                        // all are chosen unless the user deselects some.
                        list.setSelectionInterval(0, catalogList.size() - 1);
        
                        content.removeAll();
                        content.add(new JScrollPane(list), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 0, 0));
                        // Needed after swapping children so the layout shows the new list in place
                        // of the label.
                        content.revalidate();
                        scanning = false;
                        // Scanning is cleared before this call, so allowNext already reports true
                        // when the wizard manager revalidates.
                        wizardManager.revalidate();
                    }
                };

            swingWorker.start();
		}
	}

	public void store(Map data)
	{
		Set<Integer> chosenCatalogs = new HashSet<Integer>();
		// Reads the list built by finished; the set collapses any repeated IDs.
		Object[] selectedValues = list.getSelectedValues();
		for (Object selectedValue: selectedValues)
		{
			chosenCatalogs.add(((Catalog)selectedValue).getID());
		}
		data.put(NormalizeFields.ID_CATALOGS, chosenCatalogs);
	}
}
