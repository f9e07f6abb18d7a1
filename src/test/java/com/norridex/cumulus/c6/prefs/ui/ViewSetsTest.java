/*
 * Tests for the Record View Sets and Category View Sets pages of the Preferences dialog. showView
 * picks a page, a set and a view, and returns the view's first tab, where ClientDriver.addField
 * opens the add-field dialog. After OK or Cancel, the tests read the "Standard" view sets from the
 * server's settings to see whether the field was kept. The client is started once for the class,
 * so a field kept with OK stays for later tests.
 */
package com.norridex.cumulus.c6.prefs.ui;

import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.click;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.close;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.find;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.findAll;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.onEdt;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.openDialog;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.serverRoot;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitFor;
import static com.norridex.cumulus.c6.prefs.ui.ClientDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norridex.common.utils.ui.swing.widgets.iconlist.IconList;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.c6.prefs.ui.panels.CategoryViewSets;
import com.norridex.cumulus.c6.prefs.ui.panels.RecordViewSets;
import com.norridex.cumulus.c6.prefs.ui.utils.FieldDescriptor;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.AddFieldDialog;
import com.norridex.cumulus.prefs.CategoryViewSet;
import com.norridex.cumulus.prefs.RecordViewSet;
import com.norridex.cumulus.server.SampleServer;
import com.norridex.cumulus.ui.ViewMode;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Category View Sets and Record View Sets pages.
 */
public class ViewSetsTest {

	@BeforeClass
	public static void startClient() throws Exception {
		ClientDriver.startClient();
	}

	/** Shows the set on the page of the key, in the view of the (first) icon list's entry at the index, and answers the first tab, that shows the view. */
	private static Container showView(Preferences dialog, String page, Class<? extends JPanel> type, String set, int view) throws Exception {
		// Each lookup takes the first matching component: the dialog's page list, then the page's
		// combo box, icon list and tabbed pane.
		return onEdt(() -> {
			find(dialog, JList.class).setSelectedValue(page, true);
			JPanel panel = find(dialog, type);
			find(panel, JComboBox.class).setSelectedItem(set);
			find(panel, IconList.class).setSelectedIndex(view);
			return (Container) find(panel, JTabbedPane.class).getComponentAt(0);
		});
	}

	private static void addToDetailsView(String field, String button) throws Exception {
		Preferences dialog = openDialog();
		// View index 2 of the "Standard" record view set is the view whose fields detailsViewShows
		// reads through ViewMode.DETAILS, so the two must stay in step.
		ClientDriver.addField(showView(dialog, "RecordViewSets", RecordViewSets.class, "Standard", 2), field, "OK");
		close(dialog, button);
	}

	private static boolean detailsViewShows(GUID field) throws Exception {
		// Reads from the server's settings, so only a change kept with OK is visible here.
		RecordViewSet set = (RecordViewSet) serverRoot().getServerSettings().getRecordViewSetList().getItem("Standard");
		return set.getRecordViewList().getRecordView(ViewMode.DETAILS.getViewModeLabel()).getRecordFieldOptions().getRecordFieldList()
				.getRecordFieldUIDs().contains(field);
	}

	@Test
	public void aFieldAddedToARecordViewIsKeptOnOkAndDroppedOnCancel() throws Exception {
		// Cancel must leave Pages out of the details view; OK must put it in.
		addToDetailsView("Pages", "Cancel");
		assertFalse(detailsViewShows(SampleServer.UID_PAGES));
		addToDetailsView("Pages", "OK");
		assertTrue(detailsViewShows(SampleServer.UID_PAGES));
	}

	@Test
	public void aFieldThatARecordViewShowsIsNotOfferedAgain() throws Exception {
		Preferences dialog = openDialog();
		// addField answers the field UIDs the dialog offered, and Cancel closes it without adding
		// "Notes".
		List<GUID> offered = ClientDriver.addField(showView(dialog, "RecordViewSets", RecordViewSets.class, "Standard", 2), "Notes", "Cancel");
		close(dialog, "Cancel");
		// Resolution is still offered, but Notes, which the details view already shows, is not.
		assertTrue(offered.contains(SampleServer.UID_RESOLUTION));
		assertFalse(offered.contains(SampleServer.UID_NOTES));
	}

	private static void addToInfoWindow(String field, String button) throws Exception {
		Preferences dialog = openDialog();
		// View index 0 of the "Standard" category view set is the category info window whose
		// fields infoWindowFields reads.
		ClientDriver.addField(showView(dialog, "CategoryViewSets", CategoryViewSets.class, "Standard", 0), field, "OK");
		close(dialog, button);
	}

	private static int infoWindowFields() throws Exception {
		CategoryViewSet set = (CategoryViewSet) serverRoot().getServerSettings().getCategoryViewSetList().getItem("Standard");
		// This maps two states to numbers: 2 when the description field is in the list and 1 when
		// it is not. It is not a count of the list.
		return set.getCategoryFieldList().getRecordFieldUIDs().contains(SampleServer.UID_CATEGORY_DESCRIPTION) ? 2 : 1;
	}

	@Test
	public void aFieldAddedToTheCategoryInfoWindowIsKeptOnOkAndDroppedOnCancel() throws Exception {
		// Cancel must leave only the one field; OK adds the description.
		addToInfoWindow("Description", "Cancel");
		assertEquals(1, infoWindowFields());
		addToInfoWindow("Description", "OK");
		assertEquals(2, infoWindowFields());
	}
}
