/*
 * Builds the database-mirroring tab for one catalog's settings. On a mirroring master it shows an
 * enable checkbox, a combo of available mirror modules sorted by localized name, the chosen
 * module's configuration panel, and a statistics block that a Swing timer refreshes every second.
 * On a mirroring slave it shows a label and, if a configuration flag is set, a button that sends a
 * clear-state message to the catalog. Choosing a module records its ID in DBMirroring and binds a
 * new configurator to the shared configuration pack; the pack listener flushes that configurator
 * before each save. The timer must be stopped through destroy or the preferences close listener.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.tabs;

import com.norridex.common.utils.events.CloseEvent;
import com.norridex.common.utils.events.CloseListener;
import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.helper.ExceptionHelper;
import com.norridex.cumulus.CumulusException;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.c6.prefs.ui.Preferences;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.DefaultView;
import com.norridex.cumulus.db.dbmirror.DBMirrorManager;
import com.norridex.cumulus.db.dbmirror.MirroringInfo;
import com.norridex.cumulus.prefs.CatalogSettingsRoot;
import com.norridex.cumulus.prefs.DBMirroring;
import com.norridex.cumulus.prefs.PackListener;
import com.norridex.cumulus.server.esp.modules.dbmirror.DBMirrorConfigurator;
import com.norridex.cumulus.server.esp.modules.dbmirror.DBMirrorESP;
import com.norridex.cumulus.utils.Configuration;
import com.norridex.cumulus.utils.InvalidStateException;
import com.norridex.cumulus.utils.JPack;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.Collator;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.Timer;

import org.apache.log4j.Logger;

public class Mirroring extends JPanel
{
	private static final Logger log = Logging.getLogger(Mirroring.class);

	private static final BundleHelper bundleHelper = BundleHelper.getInstance(Mirroring.class.getClassLoader(),"preferences");

	private DefaultView defaultView;

	private CatalogSettingsRoot catalogSettings;

	private DBMirrorManager mirrorManager;

	private DBMirroring dbMirroring;

	/**
	 * Configurator of the module last chosen in the combo. It is null until the first selection
	 * and is replaced on every later one; the pack listener reads it just before a save.
	 */
	private DBMirrorConfigurator pluginConfigurator;

	private JPanel espConfigurationPanel;

	/**
	 * The pack that every new configurator receives through setData. All configurators therefore
	 * edit the same object that DBMirroring later saves.
	 */
	private JPack mirroringConfiguration;

	/**
	 * Created only on the master branch of initComponents, so it stays null on a slave; destroy
	 * and the close listener check for that.
	 */
	private Timer statisticsTimer;

	private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG,DateFormat.LONG);

	public Mirroring(DefaultView defaultView)
	{
		this.defaultView = defaultView;
		this.catalogSettings = defaultView.getCatalogSettingsRoot();

		dbMirroring = catalogSettings.getDBMirroring();
		// Before the pack is saved, this listener makes the current configurator write its pending
		// edits with finishConfiguration(true). If no module was ever selected, nothing is
		// flushed.
		mirroringConfiguration = dbMirroring.getMirroringConfiguration(new PackListener()
		{
			@Override
			public void prepareToSavePack()
			{
				if(pluginConfigurator != null)
				{
					pluginConfigurator.finishConfiguration(true);
				}
			}

			@Override
			public void packSaved()
			{
			}
		});

		mirrorManager = DBMirrorManager.getInstance(defaultView.getPreferences().getMultiRecordItemCollection().getServer());

		// Stops the polling timer when the preferences window starts closing. Without this, the
		// timer would keep querying the mirror manager after the panel is gone.
		defaultView.getPreferences().addCloseListener(new CloseListener()
		{
			@Override
			public void closing(CloseEvent ev)
			{
				if(statisticsTimer != null)
				{
					statisticsTimer.stop();
				}
			}

			@Override
			public void closed(CloseEvent ev)
			{
			}
		});

		// Called last because building the components reads dbMirroring, mirrorManager and
		// mirroringConfiguration, which must already be set.
		initComponents();
	}

	private void initComponents()
	{
		setLayout(new BorderLayout());

		JPanel content = new JPanel(new GridBagLayout());
		int row = 0;
		// A master gets the full configuration and statistics UI; a slave gets only the status
		// label and the optional clear button.
		if(!dbMirroring.isMirroringSlave())
		{
			final JCheckBox useMirrorCheckbox = new JCheckBox(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.mirroring.use.database.mirror.label"),dbMirroring.isMirroringEnabled());
			content.add(useMirrorCheckbox,new GridBagConstraints(0,row++,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));

			ArrayList<GUID> mirrorsAvailable = new ArrayList<GUID>();
			GUID selectedMirror = dbMirroring.getMirroringModule();
			// If listing the mirrors fails, the error is logged and the combo is built empty
			// rather than the tab failing.
			try
			{
				mirrorsAvailable.addAll(Arrays.asList(mirrorManager.getMirrorsAvailable()));
			}
			catch(CumulusException ex)
			{
				log.error(ex.getMessage(),ex);
			}
			catch(InvalidStateException ex)
			{
				log.error(ex.getMessage(),ex);
			}

			// sort for listed names
			Set<DBMirrorESP> setOfESPs = new TreeSet<DBMirrorESP>(new Comparator<DBMirrorESP>()
					{
				// The TreeSet orders modules with the preferences collator by their name in
				// CUMULUS_LANGUAGE_ID. Two modules whose names compare equal count as duplicates,
				// so only the first one added is kept.
				Collator coll = Preferences.getCollator();

				@Override
				public int compare(DBMirrorESP esp1, DBMirrorESP esp2)
				{
					return(coll.compare(esp1.getName(Preferences.CUMULUS_LANGUAGE_ID),esp2.getName(Preferences.CUMULUS_LANGUAGE_ID)));
				}
					});

			for(GUID guid: mirrorsAvailable)
			{
				// A module whose lookup throws is logged and left out of the combo; the remaining
				// modules are still listed.
				try
				{
					setOfESPs.add(mirrorManager.getMirrorESP(guid));
				}
				catch(CumulusException ex)
				{
					log.error(ex.getMessage(),ex);
				}
				catch(ClassNotFoundException ex)
				{
					log.error(ex.getMessage(),ex);
				}
				catch(InvalidStateException ex)
				{
					log.error(ex.getMessage(),ex);
				}
			}
			final List<DBMirrorESP> listOfESPs = new ArrayList<DBMirrorESP>(setOfESPs);

			final JComboBox combo = new JComboBox(new MyComboboxModel(listOfESPs));
			// Clears the selection so the combo starts empty. The initial module is picked further
			// down, once the item listener exists.
			combo.setSelectedIndex(-1); // deselect
			combo.setRenderer(new MyCellRenderer());
			content.add(combo,new GridBagConstraints(0,row++,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,5,0,5),0,0));

			content.add(new JSeparator(),new GridBagConstraints(0,row++,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(10,0,10,0),0,0));

			espConfigurationPanel = new JPanel(new BorderLayout());
			content.add(espConfigurationPanel,new GridBagConstraints(0,row++,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,5,5,5),0,0));

			// statistics
			JPanel statistics = new JPanel(new GridBagLayout());
			statistics.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.mirroring.stats.average.time.for.item")),new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
			statistics.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.mirroring.last.item.processed")),new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
			statistics.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.mirroring.queue.size")),new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
			statistics.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.mirroring.last.error")),new GridBagConstraints(0,3,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,5,5),0,0));
			final JLabel avgLabel = new JLabel("");
			statistics.add(avgLabel,new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,5,5),0,0));
			final JLabel lastItemLabel = new JLabel("");
			statistics.add(lastItemLabel,new GridBagConstraints(1,1,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,5,5),0,0));
			final JLabel queueLabel = new JLabel("");
			statistics.add(queueLabel,new GridBagConstraints(1,2,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,5,5),0,0));
			final JLabel errorLabel = new JLabel("");
			statistics.add(errorLabel,new GridBagConstraints(1,3,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,5,5),0,0));

			// Runs every 1000 ms after a 3 s initial delay and polls statistics for the mirroring
			// catalog. It does nothing while getMirroringCatalogUID returns null, and a
			// CumulusException is only logged, so the next tick tries again.
			statisticsTimer = new Timer(1000,new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					GUID mirroringCatalogUID = dbMirroring.getMirroringCatalogUID();
					if(mirroringCatalogUID != null)
					{
						try
						{
							MirroringInfo mirroringInfo = mirrorManager.getMirroringInfo(mirroringCatalogUID);
							long averageItemProcessingTime = mirroringInfo.getAverageItemProcessingTime();
							// A value of -1 leaves the label untouched, so it keeps the last known
							// value, or stays empty if no value has arrived yet.
							if(averageItemProcessingTime != -1)
							{
								avgLabel.setText(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.mirroring.stats.average.time.for.item.value",new Object[]{String.valueOf(averageItemProcessingTime)}));
							}

							long timestampForLastProcessedItem = mirroringInfo.getTimestampForLastProcessedItem();
							// Only positive timestamps are shown, converted with Date as
							// milliseconds and formatted with the long date-time format.
							if(timestampForLastProcessedItem > 0)
							{
								lastItemLabel.setText(dateFormat.format(new Date(timestampForLastProcessedItem)));
							}

							long queueSize = mirroringInfo.getQueueSize();
							if(queueSize != -1)
							{
								queueLabel.setText(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.mirroring.queue.size.value",new Object[]{String.valueOf(queueSize)}));
							}

							// Unlike the other labels, the error text is replaced on every tick
							// with whatever getError returns.
							errorLabel.setText(mirroringInfo.getError());

							repaint();
						}
						catch(CumulusException ex)
						{
							log.error(ex.getMessage(),ex);
						}
					}
				}
			});
			statisticsTimer.setRepeats(true);
			statisticsTimer.setInitialDelay(3*1000);
			statisticsTimer.start();

			content.add(new JSeparator(),new GridBagConstraints(0,row++,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(10,0,10,0),0,0));
			content.add(statistics,new GridBagConstraints(0,row++,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(0,5,5,5),0,0));

			combo.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					if(e.getStateChange() == ItemEvent.SELECTED)
					{
						// A fresh configurator is created on each pick, so edits made in the
						// previous module's panel are not carried over to the new one.
						DBMirrorESP mirrorESP = (DBMirrorESP)combo.getSelectedItem();

						if(mirrorESP != null)
						{
							dbMirroring.setMirroringModule(mirrorESP.getID());
							pluginConfigurator = mirrorESP.createConfigurator();
							pluginConfigurator.setData(mirroringConfiguration);
							espConfigurationPanel.removeAll();
							if(pluginConfigurator.hasConfigurationPanel())
							{
								espConfigurationPanel.add(pluginConfigurator.getConfigurationPanel());
							}
							// The new configuration panel follows the checkbox state, so choosing
							// a module while mirroring is off still shows it disabled.
							ComponentHelper.setEnabledRecursive(espConfigurationPanel,useMirrorCheckbox.isSelected());
							espConfigurationPanel.revalidate();
							espConfigurationPanel.repaint();
							// Lets the preferences window adjust its size, since the new
							// configuration panel may have a different size.
							defaultView.getPreferences().checkSize();
						}
					}
				}
			});

			// determine list index for selected plugin
			int startIdx = -1;
			// Finds the saved module's position in the sorted list. For example, if the saved
			// module's GUID matches the third entry, startIdx becomes 2; if it matches none, the
			// first entry is chosen; if the list is empty, nothing is selected.
			int i = 0;
			for(Iterator<DBMirrorESP> iterator = listOfESPs.iterator(); iterator.hasNext();i++)
			{
				DBMirrorESP mirrorESP = iterator.next();
				if(mirrorESP.getID().equals(selectedMirror))
				{
					startIdx = i;
					break;
				}
			}

			// The item listener is already attached at this point, so the starting module gets its
			// configurator built the same way as a user's pick.
			if(startIdx > -1)
			{
				combo.setSelectedIndex(startIdx);
			}
			else if(!listOfESPs.isEmpty())
			{
				combo.setSelectedIndex(0);
			}

			useMirrorCheckbox.addItemListener(new ItemListener()
			{
				@Override
				public void itemStateChanged(ItemEvent e)
				{
					// Writes the flag to DBMirroring and enables or disables both the combo and
					// the module's configuration panel to match.
					boolean selected = useMirrorCheckbox.isSelected();
					dbMirroring.enableMirroring(selected);
					combo.setEnabled(selected);
					ComponentHelper.setEnabledRecursive(espConfigurationPanel,selected);
				}
			});
			// Sets the initial disabled state here, because the checkbox listener only reacts to
			// later changes.
			if(!useMirrorCheckbox.isSelected())
			{
				combo.setEnabled(false);
				ComponentHelper.setEnabledRecursive(espConfigurationPanel,false);
			}
		}
		else
		{
			content.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.mirroring.is.database.mirror.slave.label")),new GridBagConstraints(0,row,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));

			// The clear-state button appears only when the CumulusMirrorClearSlaveState
			// configuration value is true.
			if(Configuration.getBooleanValue("CumulusMirrorClearSlaveState"))
			{
				content.add(new JButton(new AbstractAction(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.mirroring.clear.mirror.slave.state.label"))
				{
					@Override
					public void actionPerformed(ActionEvent e)
					{
						// Only a YES answer sends the message. On success an information dialog
						// follows; a CumulusException is logged and shown as a generic
						// server-communication error.
						if(JOptionPane.showConfirmDialog(defaultView.getPreferences(),bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.mirroring.clear.mirror.slave.state.really.question.label")) == JOptionPane.YES_OPTION)
						{
							// The record pack carries the "CSlS" code under the "Mess" key and is
							// sent to the catalog addressed by the fixed ID string.
							JPack msg = JPack.newRecordPack();
							msg.putInt(JPack.buildKey("Mess"),JPack.buildKey("CSlS"));
							try
							{
								defaultView.getCatalog().sendMessage("{D45E462E-4083-4427-A5D7-4A68FD09DBD6}",msg.getData());
								JOptionPane.showMessageDialog(defaultView.getPreferences(),bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.mirroring.clear.mirror.slave.state.success.message.label"));
							}
							catch(CumulusException ex)
							{
								log.error(ex.getMessage(),ex);
								ExceptionHelper.showCumulusExceptionFromBundle(null,bundleHelper,"prefs.error.genericErrorCommunicatingWithServer.message.label","prefs.error.genericErrorCommunicatingWithServer.title.label",ex);
							}
						}
					}
				}),new GridBagConstraints(1,row++,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,10,0,0),0,0));
			}
		}

		content.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.catalogsettings.defaultview.mirroring.border.label")),BorderFactory.createEmptyBorder(5,5,5,5)));
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		add(content,BorderLayout.NORTH);
	}

	/**
	 * Removes all child components and stops the timer if one was created; on a slave there is no
	 * timer to stop.
	 */
	public void destroy()
	{
		removeAll();
		if(statisticsTimer != null)
		{
			statisticsTimer.stop();
		}
	}

	/**
	 * Enables the children only for a mirroring admin, and then if enabled is true or the catalog
	 * is a slave. For example, enabled=false on a slave with admin rights still enables them,
	 * while a non-admin always gets them disabled.
	 */
	public void setChildsEnabled(boolean enabled)
	{
		boolean isMirroringAdmin = defaultView.isMirroringAdmin();
		ComponentHelper.setEnabledRecursive(this,(enabled || dbMirroring.isMirroringSlave()) && isMirroringAdmin);
	}

	/**
	 * Keeps the selection in its own field. setSelectedItem only stores the item and fires no list
	 * data events.
	 */
	class MyComboboxModel extends AbstractListModel implements ComboBoxModel
	{
		Object selection = null;
		List data;

		public MyComboboxModel(List data)
		{
			this.data = data;
		}

		@Override
		public Object getElementAt(int index)
		{
			return(data.get(index));
		}

		@Override
		public int getSize()
		{
			return(data.size());
		}

		@Override
		public Object getSelectedItem()
		{
			return(selection);
		}

		@Override
		public void setSelectedItem(Object anItem)
		{
			selection = anItem;
		}
	}

	/**
	 * Shows each module by its name in CUMULUS_LANGUAGE_ID, using the list's selection or normal
	 * colors. For a null value, such as an empty selection, it returns the label unchanged, with
	 * the text and colors from the previous call.
	 */
	class MyCellRenderer extends JLabel implements ListCellRenderer
	{
		@Override
		public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus)
		{
			DBMirrorESP mirrorESP = (DBMirrorESP)value;
			if(mirrorESP != null)
			{
				setText(mirrorESP.getName(Preferences.CUMULUS_LANGUAGE_ID));

				if(isSelected)
				{
					setBackground(list.getSelectionBackground());
					setForeground(list.getSelectionForeground());
				}
				else
				{
					setBackground(list.getBackground());
					setForeground(list.getForeground());
				}
				setOpaque(true);
				setEnabled(list.isEnabled());
			}
			return(this);
		}
	}
}
