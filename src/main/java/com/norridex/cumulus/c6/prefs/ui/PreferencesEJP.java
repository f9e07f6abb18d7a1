/*
 * Plugs a preferences module into the host application. On construction it may warm class, font,
 * theme and module caches on background threads. On initialize it attaches action handlers to menu
 * items found by numeric ID. Those handlers open the local preferences dialog (guarded by the lock
 * flag so only one opens at a time), print or preview through print sets, and run Update Records
 * and Update Assets over the main record pane. The Update Assets item's enabled state is
 * recomputed by checkUpdateAssetsMenuItemState on catalog, window and preference-change events,
 * while long work runs on its own threads and dialog updates are posted to the Swing event
 * dispatch thread.
 */
package com.norridex.cumulus.c6.prefs.ui;

import com.norridex.common.utils.generic.CumulusUtils;
import com.norridex.common.utils.generic.OSTools;
import com.norridex.common.utils.helper.PermissionHelper;
import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.dialogs.logindialog.LoginDialog;
import com.norridex.common.utils.ui.swing.dialogs.splashs.ProgressSplash;
import com.norridex.common.utils.ui.swing.dialogs.splashs.SmartProgressSplash;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.theme.CantoTheme;
import com.norridex.cumulus.CumulusSession;
import com.norridex.cumulus.GUID;
import com.norridex.cumulus.Item;
import com.norridex.cumulus.ItemCollection;
import com.norridex.cumulus.ItemIdentifier;
import com.norridex.cumulus.MultiItemCollection;
import com.norridex.cumulus.MultiRecordItemCollection;
import com.norridex.cumulus.Server;
import com.norridex.cumulus.UserContext;
import com.norridex.cumulus.c6.prefs.ui.utils.CommandWrapper;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.printing.PDFConfigurationDialog;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.printing.PrintSetChooser;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.updateassets.UpdateAssetsConfigurationDialog;
import com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.updaterecords.UpdateRecordsConfigurationDialog;
import com.norridex.cumulus.common.printprocessor.PercentSignsPlaceHolderProvider;
import com.norridex.cumulus.common.printprocessor.PrintProcessor;
import com.norridex.cumulus.common.printprocessor.PrintProgress;
import com.norridex.cumulus.ejp.AbstractEJP;
import com.norridex.cumulus.ejp.EJPClassLoader;
import com.norridex.cumulus.ejp.EJPContext;
import com.norridex.cumulus.events.CatalogingEventObject;
import com.norridex.cumulus.events.CatalogingListener;
import com.norridex.cumulus.exceptions.CumulusExceptionDetails;
import com.norridex.cumulus.exceptions.LoginFailedException;
import com.norridex.cumulus.exceptions.PasswordExpiredException;
import com.norridex.cumulus.exceptions.ServerNotFoundException;
import com.norridex.cumulus.modules.ModuleRegistry;
import com.norridex.cumulus.prefs.AssetHandlingSet;
import com.norridex.cumulus.prefs.PreferencesChangeListener;
import com.norridex.cumulus.prefs.PrintSet;
import com.norridex.cumulus.prefs.PrintSetsList;
import com.norridex.cumulus.prefs.ServerRoot;
import com.norridex.cumulus.prefs.User;
import com.norridex.cumulus.ui.Application;
import com.norridex.cumulus.ui.CollectionWindow;
import com.norridex.cumulus.ui.Menu;
import com.norridex.cumulus.ui.MenuBar;
import com.norridex.cumulus.ui.MenuItem;
import com.norridex.cumulus.ui.MultiItemPane;
import com.norridex.cumulus.ui.event.ActionHandler;
import com.norridex.cumulus.ui.events.CatalogEventObject;
import com.norridex.cumulus.ui.events.CatalogListener;
import com.norridex.cumulus.ui.events.CollectionWindowEventObject;
import com.norridex.cumulus.ui.events.CollectionWindowListener;
import com.norridex.cumulus.ui.events.ContextMenuEventObject;
import com.norridex.cumulus.ui.events.ContextMenuListener;
import com.norridex.cumulus.ui.events.SelectionChangedEventObject;
import com.norridex.cumulus.ui.events.SelectionListener;
import com.norridex.cumulus.utils.Configuration;
import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.PlatformUtils;
import com.norridex.cumulus.utils.Str;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.text.Collator;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;

/**
 * Entry point for the Preferences module.
 */
public final class PreferencesEJP extends AbstractEJP implements ActionHandler {

	// logging
	private static final Logger log = Logging.getLogger(PreferencesEJP.class);

	// EJP information
	public static final String EJP_ID = "com.norridex.cumulus.c6.prefs.ui.PreferencesEJP";

	// smart variables
	private Application application = null;

	// prints
	private JFileChooser fileChooser = null;
	/**
	 * Built with this class's own class loader rather than the caller's. It is static so the
	 * static nested MyPrintProgress can format its page labels with it too.
	 */
	private static final BundleHelper bundleHelper = BundleHelper.getInstance(PreferencesEJP.class.getClassLoader(), "preferences");

	/**
	 * Constructor.
	 */
	public PreferencesEJP() {
		// log
		log.debug("Loading PreferencesEJP");

		// When PrefsSkipOptimization is set, none of the three warm-up threads below is started
		// and the constructor only logs.
		if (!Configuration.getBooleanValue("PrefsSkipOptimization")) {
			// start threads with new constructions
			new Thread(new Runnable() {
				// This thread only queues the font work and then ends. The work itself runs later
				// on the event dispatch thread.
				@Override
				public void run() {
					// build the font cache on the EventDispatchThread
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// Runs on the event dispatch thread because buildFontCache creates and
							// updates a Swing JLabel.
							buildFontCache();
						}
					});
				}
			}, "Font-Cache").start();
			// Daemon thread, so a still-running class preload never keeps the JVM alive after the
			// application exits.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					// The flag is read again when the thread actually runs, not only at
					// construction.
					if (!Configuration.getBooleanValue("PrefsSkipOptimization")) {
						optimizeLoading();
					}
				}
			}, "Class-Cache");
			t.setDaemon(true); // allow JVM to close if App is closed
			t.start();

			// preload ui specials and filter modules
			t = new Thread(new Runnable() {
				@Override
				public void run() {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							// instantiate special ui stuff on the swing thread
							CantoTheme.installUISpecials();
						}
					});

					// Only the theme installation is queued to the event dispatch thread. The
					// module and field lookups stay on this background thread so they do not block
					// the UI.
					optimizeFilterLoading();
				}
			}, "FilterPreLoader");
			t.setDaemon(true);
			t.start();
		}
	}

	// -------------------------------------------------------------------------------
	// some missing optimizations

	/**
	 * Helper to speed up the initial loading time of the Dialog by preloading
	 * the classes of the module and library jars.
	 */
	private void optimizeLoading() {
		// One catch of Throwable around the whole preload means any failure, including a bad cast
		// or path, is only logged. counter is threaded through every loadClasses call to give one
		// total.
		try {
			int counter = 0;
			long startTime = System.currentTimeMillis();
			// Assumes this class was loaded by an EJPClassLoader. Otherwise the ClassCastException
			// lands in the catch below.
			EJPClassLoader classLoader = (EJPClassLoader) getClass()
					.getClassLoader();
			URL ejpURL = classLoader.getEJPURL();
			String file = ejpURL.getFile();
			if (file != null) {
				counter = loadClasses(file, counter);
				// Strips the jar name to get its folder. For example,
				// "/app/plugins/Prefs/Prefs.jar" becomes "/app/plugins/Prefs", whose "lib"
				// subfolder is scanned next.
				file = file.substring(0, file.lastIndexOf('/'));
				File prefsLibFolder = new File(file + "/lib");
				if (prefsLibFolder.exists() && prefsLibFolder.isDirectory()) {
					File[] files = prefsLibFolder.listFiles();
					for (File libFile : files) {
						String absolutePath = libFile.getAbsolutePath();
						// Only entries ending in ".jar" are preloaded. Other files in the lib
						// folder are ignored.
						if (absolutePath.endsWith(".jar"))
							counter = loadClasses(absolutePath, counter);
					}
				}
				// Goes up two more levels. Continuing the example, "/app/plugins/Prefs" becomes
				// "/app/plugins" and then "/app", so the two jars below are looked up in
				// "/app/EJPManager/lib/".
				file = file.substring(0, file.lastIndexOf('/'));
				file = file.substring(0, file.lastIndexOf('/'));
				String basePath = file + "/EJPManager/lib/";
				String cantoutils = basePath + "canto-utils.jar";
				String cjc = basePath + "CumulusJC.jar";
				// A missing jar here is not checked first. loadClasses catches the open failure,
				// logs a warning and returns the counter unchanged.
				counter = loadClasses(cantoutils, counter);
				counter = loadClasses(cjc, counter);
			}
			long endTime = System.currentTimeMillis();
			// The logged count covers only classes that loaded successfully across all jars.
			log.info("Preloaded " + counter + " classes in " + (endTime - startTime) + "ms");
		} catch (Throwable error) {
			log.error(error.getMessage(), error);
		}
	}

	/**
	 * Helper to speed up the initial loading time of the Dialog by preloading
	 * the modules and the record and category fields.
	 */
	private void optimizeFilterLoading() {
		try {
			long startTime = System.currentTimeMillis();
			ModuleRegistry instance = ModuleRegistry.getInstance();
			CumulusSession cumulusSession = new CumulusSession();

			// A fresh session is used only for these lookups. The 127 is passed through as given,
			// and only the size of each result is kept, for the log.
			int counter = instance.getModules(cumulusSession, 127).size();
			long modulesEnd = System.currentTimeMillis();
			log.info("Preloaded " + counter + " modules in " + (modulesEnd - startTime) + "ms");
			// Each stage is timed from the end of the previous one, so the three logged durations
			// do not overlap.
			counter = instance.getAvailableRecordFieldsAsList(cumulusSession)
					.size();
			long recordFieldsEnd = System.currentTimeMillis();
			log.info("Preloaded " + counter + " record fields in " + (recordFieldsEnd - modulesEnd) + "ms");
			counter = instance.getAvailableCategoryFieldsAsList(cumulusSession)
					.size();
			long categoryFieldsEnd = System.currentTimeMillis();
			log.info("Preloaded " + counter + " category fields in " + (categoryFieldsEnd - recordFieldsEnd) + "ms");
		} catch (Throwable error) {
			log.error(error.getMessage(), error);
		}
	}

	/**
	 * Load the classes of the jar with the given name to speed up the start of
	 * the Prefs module.
	 * 
	 * @param file
	 *            Path of the jar file.
	 * @param counter
	 *            Number of classes loaded so far.
	 * @return The updated number of loaded classes.
	 */
	private int loadClasses(String file, int counter) {
		try {
			// Jars whose path contains either fragment are skipped and return the counter
			// unchanged.
			if (file.contains("bcmail-") || file.contains("bcprov-")) {
				return counter;
			}
			log.debug("Caching file " + file);
			JarFile jarFile = new JarFile(file);
			Enumeration en = jarFile.entries();
			while (en.hasMoreElements()) {
				JarEntry jarEntry = (JarEntry) en.nextElement();
				// Turns an entry path into a dotted name. For example, "a/b/C.class" becomes
				// "a.b.C.class", and the substring below cuts it to "a.b.C".
				String name = jarEntry.getName().replace('/', '.');
				if (name.endsWith(".class")) {
					String nameToLoad = name.substring(0, name
							.indexOf(".class"));
					try {
						// Class.forName(String) uses the loader that defined this class and also
						// initializes the class, so static initializers of every preloaded class
						// run here.
						Class.forName(nameToLoad);
						counter++;
					} catch (Throwable e) {
						String message = e.getMessage();
						// A failure is logged unless its message is non-empty and contains the
						// look-and-feel path fragment. A null or empty message is always logged.
						if (Str.isEmpty(message)
								|| message.indexOf("apple/laf") == -1) {
							log.error("Error loading " + nameToLoad + " - " + message, e);
						}
					}
				}
			}
		} catch (Throwable e) {
			// Covers failures opening or reading the jar. The counter returned still includes
			// classes loaded before the failure.
			log.warn(e.getMessage(), e);
		}
		return counter;
	}

	/**
	 * Builds the font cache in advance by rendering the font family names.
	 */
	private void buildFontCache() {
		// The label is never shown. It only exists so setting its text goes through Swing's font
		// and text handling.
		JLabel dummy = new JLabel("s");
		long startTime = System.currentTimeMillis();
		String[] availableFontFamilyNames = PlatformUtils.getFontFamilyNames();
		// Sorted with the default locale's Collator, so families are processed in locale order
		// rather than by raw char values.
		Arrays.sort(availableFontFamilyNames, Collator.getInstance());
		for (String availableFontFamilyName : availableFontFamilyNames) {
			// let the rendering build the cache in the system
			if (OSTools.isMac()) {
				// on Mac only names not starting with an ascii letter are cached
				char c = availableFontFamilyName.charAt(0);
				// On Mac, families whose first character is an ASCII letter are skipped. A family
				// starting with 'H' is passed over, while one starting with a digit or a non-Latin
				// letter is processed.
				if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
					continue;
				}
			}
			// Every processed family gets a plain 14-point Font, and its resolved family name is
			// set as the label text.
			Font font = new Font(availableFontFamilyName, Font.PLAIN, 14);
			dummy.setText(font.getFamily()); // the key element here
		}
		long e = System.currentTimeMillis();
		log.info("FontOptimization done in " + (e - startTime) + "ms");
	}

	// -------------------------------------------------------------------------------
	// EJP interface

	@Override
	public String getID() {
		// Returns the same constant that EJP_ID exposes to other code.
		return EJP_ID;
	}

	@Override
	public String getName() {
		// A fixed literal, not looked up in the resource bundle.
		return "Cumulus Preferences"; // no translation needed
	}

	@Override
	public void initialize(EJPContext context) {
		// The base class is initialized with the context before any menu or listener work here.
		super.initialize(context);

		// log
		log.debug("Initializing PreferencesEJP");

		// get application
		application = Application.getInstance();

		// register preference dialog menu item
		MenuBar menuBar = application.getMenuBar();
		// Item 58 opens the local preferences dialog through this class's handleAction. If the
		// menu bar has no such item, neither it nor the optional remote item is registered.
		final MenuItem menuItem = menuBar.findMenuItem(58);
		if (menuItem != null) {
			menuItem.setActionHandler(this);

			application.addSelectionListener(new SelectionListener<Application>() {
				@Override
				public void selectionChanged(SelectionChangedEventObject<Application> event) {
					// The enabled state is only recomputed on selection changes. Until the first
					// event, the item keeps whatever state it had at registration.
					menuItem.setEnabled(application
							.getCurrentCollectionWindow() != null);
				}
			});

			// The remote item is added only when PrefsShowRemotePreferences is set and item 2014
			// exists. It goes into the same menu as that item.
			if (Configuration.getBooleanValue("PrefsShowRemotePreferences")) {
				MenuItem serverConsoleMenuItem = menuBar
						.findMenuItem(2014);
				if (serverConsoleMenuItem != null) {
					Menu administrationMenu = serverConsoleMenuItem.getMenu();
					// The label is a literal, not taken from the bundle.
					MenuItem remotePreferencesMenuItem = new MenuItem("Remote Preferences...");
					remotePreferencesMenuItem.setActionHandler(new ActionHandler() {
						@Override
						public void handleAction(ActionEvent event) {
							try {
								// A modal login dialog with no parent. Nothing below runs unless
								// the user confirms it.
								LoginDialog loginDialog = new LoginDialog(null,
										true);
								loginDialog.showLogin();
								if (loginDialog.isDoneWithOk()) {
									// Login data is saved before the connection attempt, so it is
									// kept even if the connection then fails.
									loginDialog.saveLoginData();

									// Connection failures of the three caught kinds are only
									// written to the log. The user sees no message.
									Server server = Server.openConnection(true,
											loginDialog.getServerName(),
											loginDialog.getLoginName(),
											loginDialog.getPassword());

									MultiRecordItemCollection multiItemCollection = server
											.newMultiRecordItemCollection();
									CumulusSession cumulusSession = server
											.getCumulusSession();
									// Reads the root of the preference tree at "/" and passes it
									// to the dialog cast to ServerRoot, together with a new
									// collection for this server.
									Object root = cumulusSession
											.getPreferences().getPreferences(
													"/");
									Preferences preferencesDialog = new Preferences(
											null, server, server
													.getServerAddress(), true,
											(ServerRoot) root,
											multiItemCollection,
											cumulusSession, null);
									preferencesDialog
											.showDialogAndKeepMinimumSize();
								}
							} catch (ServerNotFoundException e) {
								log.error(e.getMessage(), e);
							} catch (LoginFailedException e) {
								log.error(e.getMessage(), e);
							} catch (PasswordExpiredException e) {
								log.error(e.getMessage(), e);
							} finally {
								synchronized (this) {
									lock = false;
								}
							}
						}
					});
					// Shortcut ',' with modifier value 5 as given. The item is inserted at index 1
					// of the menu.
					remotePreferencesMenuItem.setShortcut(',', 5);
					administrationMenu
							.addMenuItem(1,
									remotePreferencesMenuItem);
				}
			}
		}

		// register print/preview menu items
		final PermissionHelper permissionHelper = PermissionHelper.getInstance();
		// Reassigned for each of the four print and preview items, so each item gets its own
		// handler instance.
		ActionHandler printOrPreviewActionHandler;

		MenuItem menuItemPrintPreviewSelected = menuBar
				.findMenuItem(2023);
		if (menuItemPrintPreviewSelected != null) {
			printOrPreviewActionHandler = new ActionHandler() {
				@Override
				public void handleAction(ActionEvent event) {
					// The target pane is the last focused record pane of the current collection
					// window, not necessarily the main record pane.
					final MultiItemPane multiItemPane = (MultiItemPane) application
							.getCurrentCollectionWindow().getPane(
									application.getCurrentCollectionWindow()
											.getLastFocusedRecordItemPaneID());
					// A null pane is ignored. The actual printing is queued to the event dispatch
					// thread.
					if (multiItemPane != null) {
						ComponentHelper
								.invokeLaterOnEventDispatchThread(new Runnable() {
									@Override
									public void run() {
										// Arguments: selectionOnly true, doPrint false,
										// useSelection true.
										printOrPreview(multiItemPane, true,
												false, true);
									}
								});
					}
				}
			};
			menuItemPrintPreviewSelected.setActionHandler(printOrPreviewActionHandler);

			// The item is handed to PermissionHelper in SomeSelection mode, as are the other three
			// print items.
			permissionHelper.registerMenuItem(menuItemPrintPreviewSelected, PermissionHelper.SelectionMode.SomeSelection);
		}

		MenuItem menuItemPrintPreviewAll = menuBar.findMenuItem(2024);
		if (menuItemPrintPreviewAll != null) {
			printOrPreviewActionHandler = new ActionHandler() {
				@Override
				public void handleAction(ActionEvent event) {
					final MultiItemPane multiItemPane = (MultiItemPane) application
							.getCurrentCollectionWindow().getPane(
									application.getCurrentCollectionWindow()
											.getLastFocusedRecordItemPaneID());
					if (multiItemPane != null) {
						ComponentHelper
								.invokeLaterOnEventDispatchThread(new Runnable() {
									@Override
									public void run() {
										// Arguments: selectionOnly false, doPrint false,
										// useSelection false.
										printOrPreview(multiItemPane, false,
												false, false);
									}
								});
					}
				}
			};
			menuItemPrintPreviewAll.setActionHandler(printOrPreviewActionHandler);

			permissionHelper.registerMenuItem(menuItemPrintPreviewAll, PermissionHelper.SelectionMode.SomeSelection);
		}

		MenuItem menuItemPrintSelected = menuBar
				.findMenuItem(2021);
		if (menuItemPrintSelected != null) {
			printOrPreviewActionHandler = new ActionHandler() {
				@Override
				public void handleAction(ActionEvent event) {
					final MultiItemPane multiItemPane = (MultiItemPane) application
							.getCurrentCollectionWindow().getPane(
									application.getCurrentCollectionWindow()
											.getLastFocusedRecordItemPaneID());
					if (multiItemPane != null) {
						ComponentHelper
								.invokeLaterOnEventDispatchThread(new Runnable() {
									@Override
									public void run() {
										// Arguments: selectionOnly true, doPrint true,
										// useSelection true.
										printOrPreview(multiItemPane, true,
												true, true);
									}
								});
					}
				}
			};
			menuItemPrintSelected.setActionHandler(printOrPreviewActionHandler);

			permissionHelper.registerMenuItem(menuItemPrintSelected, PermissionHelper.SelectionMode.SomeSelection);
		}

		MenuItem menuItemPrintAll = menuBar
				.findMenuItem(2022);
		if (menuItemPrintAll != null) {
			printOrPreviewActionHandler = new ActionHandler() {
				@Override
				public void handleAction(ActionEvent event) {
					final MultiItemPane multiItemPane = (MultiItemPane) application
							.getCurrentCollectionWindow().getPane(
									application.getCurrentCollectionWindow()
											.getLastFocusedRecordItemPaneID());
					if (multiItemPane != null) {
						ComponentHelper
								.invokeLaterOnEventDispatchThread(new Runnable() {
									@Override
									public void run() {
										// Arguments: selectionOnly false, doPrint true,
										// useSelection false.
										printOrPreview(multiItemPane, false,
												true, false);
									}
								});
					}
				}
			};

			menuItemPrintAll.setActionHandler(printOrPreviewActionHandler);

			permissionHelper.registerMenuItem(menuItemPrintAll, PermissionHelper.SelectionMode.SomeSelection);
		}

		// instantiate appropriate menu items
		registerUpdateRecordsMenuItem(menuBar);

		// register Update Assets menu item
		registerUpdateAssetsMenuItem(menuBar);

		// Reached whether or not any of the looked-up menu items existed.
		log.debug("Initializing PreferencesEJP done");
	}

	/**
	 * Create Updates Assets menu item.
	 */
	private void registerUpdateAssetsMenuItem(MenuBar menuBar) {
		final MenuItem updateAssets = menuBar
				.findMenuItem(2044);
		if (updateAssets != null) {
			// Starts disabled. Only checkUpdateAssetsMenuItemState and the catalog-closing handler
			// can enable it later.
			updateAssets.setEnabled(false);
			updateAssets.setActionHandler(new ActionHandler() {

				@Override
				public void handleAction(ActionEvent event) {
					// Works on the main record pane of the current window, unlike the print
					// handlers, which use the last focused pane.
					final MultiItemPane multiItemPane = Application.getInstance()
							.getCurrentCollectionWindow().getMainRecordPane();
					UpdateAssetsConfigurationDialog updateAssetsConfigurationDialog = new UpdateAssetsConfigurationDialog(
							null, true, multiItemPane);
					updateAssetsConfigurationDialog
							.showDialogAndKeepMinimumSize(new Dimension(400,
									300));
					if (updateAssetsConfigurationDialog.isDoneWithOk()) {

						// The dialog's choices are read once into finals so the worker thread
						// below can capture them.
						final Set<GUID> fieldsToUpdate = updateAssetsConfigurationDialog
								.getFieldsToUpdate();
						final String assetHandlingSet = updateAssetsConfigurationDialog
								.getAssetHandlingSet();

						// The progress range is 0 to the pane's selected-item count, with a cancel
						// button labelled from the bundle.
						final SmartProgressSplash smartProgressSplash = new SmartProgressSplash(
								null,
								true, 
								0,
								multiItemPane.getSelectedItemCount(), 
								bundleHelper.getStringFromBundle("prefs.dialog.updateassets.progress.dialog.label"), 
								bundleHelper.getStringFromBundle("prefs.dialog.updateassets.progress.dialog.title"), 
								true, 
								bundleHelper.getStringFromBundle("prefs.dialog.cancel.label"));
						smartProgressSplash
								.setWorker(new Runnable() {
									@Override
									public void run() {
										try {
											Iterator<Item> iterator = multiItemPane
													.iterator();
											// Cancel is checked only between items, so an item
											// already being updated finishes first.
											while (iterator.hasNext()
													&& !smartProgressSplash
															.isCanceled()) {
												Item item = iterator.next();
												item.updateAsset(
														assetHandlingSet,
														fieldsToUpdate);
												// Advances the splash by one per processed item.
												smartProgressSplash.next();
											}
										} finally {
											// In a finally block so the splash is marked done even
											// when updateAsset throws. The exception then still
											// leaves the worker.
											smartProgressSplash
													.setDone(true);
										}
									}

								});
						smartProgressSplash.start();
					}
				}

			});

			application.addCatalogListener(new CatalogListener<Application>() {

				@Override
				public void catalogOpened(
						CatalogEventObject<Application> event) {
					// Opening a catalog can change the set of catalogs and so the allowed asset
					// handling sets.
					checkUpdateAssetsMenuItemState(updateAssets);
				}

				@Override
				public void catalogClosing(
						CatalogEventObject<Application> event) {

					// Same rule as checkUpdateAssetsMenuItemState, but with the closing catalog
					// left out because it may still be in the collection's catalog list at this
					// point.
					try {
						CollectionWindow collectionWindow = application
								.getCollectionWindow(application
										.getCurrentCollectionWindowID());
						MultiItemCollection multiItemCollection = collectionWindow
								.getMainRecordPane().getMultiItemCollection();
						CumulusSession cumulusSession = multiItemCollection
								.getCumulusSession();
						UserContext userContext = cumulusSession
								.getUserContext();
						com.norridex.cumulus.prefs.Preferences preferences = cumulusSession
								.getPreferences();

						List<Integer> catalogIDs = multiItemCollection
								.getCatalogIDs();
						// The Object cast selects List.remove(Object), removing the catalog ID as
						// a value. Without it, remove(int) would treat the ID as an index.
						catalogIDs.remove((Object) event.getCatalogID());

						// If the closing catalog was the only one, the item is disabled.
						if (!catalogIDs.isEmpty()) {
							// The first remaining catalog's names seed the intersection and are
							// removed from the list, so the loop only narrows it with the others.
							Set<String> allowedAHS = new HashSet<String>(
									userContext
											.getAssetHandlingSetNames(multiItemCollection
													.getItemCollection(
															catalogIDs.remove(0))
													.getCatalog()));
							for (int catalogID : catalogIDs) {
								allowedAHS
										.retainAll(userContext
												.getAssetHandlingSetNames(multiItemCollection
														.getItemCollection(
																catalogID)
														.getCatalog()));
							}

							// check write MD setting and delete not allowed
							// AHS
							Iterator<String> iterator = allowedAHS.iterator();
							while (iterator.hasNext()) {
								String ahs = iterator.next();
								AssetHandlingSet assetHandlingSet = preferences
										.getAssetHandlingSet(ahs);
								// Asset handling sets whose getWriteMDToAssets() is 0 are dropped.
								// The item is enabled only if at least one set remains.
								if (assetHandlingSet.getWriteMDToAssets() == 0) {
									iterator.remove();
								}
							}

							updateAssets.setEnabled(!allowedAHS.isEmpty());
						} else {
							updateAssets.setEnabled(false);
						}
					} catch (Exception e) {
						// just in case this will happen on catalog closing
						updateAssets.setEnabled(false);
					}
				}
			});

			application
					.addCollectionWindowListener(new CollectionWindowListener<Application>() {

						@Override
						public void collectionWindowOpened(
								CollectionWindowEventObject<Application> event) {
							// A newly opened window may bring a different session and catalogs, so
							// the state is checked right away.
							checkUpdateAssetsMenuItemState(updateAssets);

							CumulusSession cumulusSession = application
									.getCollectionWindow(event.getCollectionWindowID())
									.getMainRecordPane()
									.getMultiItemCollection()
									.getCumulusSession();
							com.norridex.cumulus.prefs.Preferences preferences = cumulusSession
									.getPreferences();
							PreferencesChangeListener preferencesChangeListener = new PreferencesChangeListener() {
								@Override
								public void preferencesChanged(
										String changedPath, String listenerPath) {
									checkUpdateAssetsMenuItemState(updateAssets);
								}
							};
							// Listens on the global path "/SSET/AHST" and on the current user's
							// ".../AHST" path. Any change there rechecks the item. Each window
							// opening adds another such pair to that session's preferences.
							preferences.addPreferencesChangeListener(
									preferencesChangeListener,
									"/SSET/AHST");
							preferences
									.addPreferencesChangeListener(
											preferencesChangeListener,
											CumulusUtils
													.createPreferencesPathForUser(
															cumulusSession)
													.append("/AHST")
													.toString());
						}

						@Override
						public void collectionWindowClosing(
								CollectionWindowEventObject<Application> event) {
							// disable menu
							updateAssets.setEnabled(false);
						}

						@Override
						public void frontCollectionWindowChanged(
								CollectionWindowEventObject<Application> event) {
							// Switching the front window changes which collection the check reads,
							// so the state is recomputed.
							checkUpdateAssetsMenuItemState(updateAssets);
						}
					});
		}
	}

	/**
	 * Create Update Records menu item.
	 * 
	 * @param menuBar
	 *            The menu bar containing the menu item.
	 */
	private void registerUpdateRecordsMenuItem(MenuBar menuBar) {
		final MenuItem menuItemUpdateRecords = menuBar
				.findMenuItem(2043);
		if (menuItemUpdateRecords != null) {
			// Enabled unconditionally, unlike Update Assets, with a shared handler class.
			menuItemUpdateRecords.setEnabled(true);
			menuItemUpdateRecords
					.setActionHandler(new UpdateRecordsActionHandler());
		}

		// Registered even when the menu bar has no Update Records item.
		application.addContextMenuListener(new ContextMenuListener<Application>() {

			@Override
			public void contextMenuDeleted(
					ContextMenuEventObject<Application> event) {
				// nothing to do here
			}

			@Override
			public void contextMenuCreated(
					ContextMenuEventObject<Application> event) {

				Menu contextMenu = event.getMenu();
				// the context menu is only handled for the main records view
				if (event.getPaneID()
						.equals(CollectionWindow.PANE_ID_MAIN_RECORD_VIEW)) {

					// Looks for the same item ID inside each newly built context menu. Each build
					// gets a fresh handler instance.
					MenuItem menuItem = contextMenu
							.findMenuItem(2043);

					if (menuItem != null) {
						// set as enabled
						menuItem.setEnabled(true);
						menuItem.setActionHandler(new UpdateRecordsActionHandler());
					}
				}
			}
		});
	}

	/**
	 * Checks the Update Assets menu item and sets its enable state. The
	 * condition is an AHS name allowed for all catalogs of the user context
	 * that writes metadata to assets.
	 * 
	 * @param updateAssets
	 *            The according {@link MenuItem}.
	 */
	private void checkUpdateAssetsMenuItemState(MenuItem updateAssets) {
		// The item is enabled only if some asset handling set name is allowed by the user context
		// in every catalog of the current window's main collection and also writes metadata to
		// assets. For example, catalogs allowing {A,B} and {B,C} leave {B}, and if B's
		// getWriteMDToAssets() is 0 the item is disabled.
		try {
			CollectionWindow collectionWindow = application
					.getCollectionWindow(application
							.getCurrentCollectionWindowID());
			MultiItemCollection multiItemCollection = collectionWindow
					.getMainRecordPane().getMultiItemCollection();
			CumulusSession cumulusSession = multiItemCollection
					.getCumulusSession();
			UserContext userContext = cumulusSession.getUserContext();
			com.norridex.cumulus.prefs.Preferences preferences = cumulusSession.getPreferences();

			// remove(0) mutates this list and throws if it is empty. Like any other exception
			// here, that ends in the catch, which disables the item.
			List<Integer> catalogIDs = multiItemCollection.getCatalogIDs();
			Set<String> allowedAHS = new HashSet<String>(
					userContext.getAssetHandlingSetNames(multiItemCollection
							.getItemCollection(catalogIDs.remove(0))
							.getCatalog()));
			// retainAll narrows the set to names allowed by each further catalog.
			for (int catalogID : catalogIDs) {
				allowedAHS.retainAll(userContext
						.getAssetHandlingSetNames(multiItemCollection
								.getItemCollection(catalogID).getCatalog()));
			}

			// check write MD setting and delete not allowed AHS
			Iterator<String> iterator = allowedAHS.iterator();
			while (iterator.hasNext()) {
				String ahs = iterator.next();
				AssetHandlingSet assetHandlingSet = preferences
						.getAssetHandlingSet(ahs);
				// Removing through the iterator avoids a ConcurrentModificationException while
				// filtering the set.
				if (assetHandlingSet.getWriteMDToAssets() == 0) {
					iterator.remove();
				}
			}

			// enable or disable menu
			updateAssets.setEnabled(!allowedAHS.isEmpty());
		} catch (Exception e) {
			// just in case on open an close of the application
			updateAssets.setEnabled(false);
		}
	}

	// -------------------------------------------------------------------------------
	// print / preview
	//
	private void printOrPreview(MultiItemPane multiItemPane, boolean selectionOnly,
			boolean doPrint, boolean useSelection) {
		// If the preference root is not a ServerRoot, the method returns without any message.
		Object root = multiItemPane.getMultiItemCollection().getCumulusSession()
				.getPreferences().getPreferences("/");
		if (!(root instanceof ServerRoot))
			return;
		ServerRoot serverRoot = (ServerRoot) root;

		// global and user print sets
		PrintSetsList printSetsList = serverRoot.getServerSettings()
				.getPrintSetsList();
		// The user entry is found by the currently active user UID. Its print sets are offered
		// alongside the global ones.
		User user = serverRoot.getUsers().getUserByUID(serverRoot.getCurrentActiveUserUID());
		PrintSetsList printSetsListUser = user
				.getPrintSetsList();

		// check if print set available
		if (printSetsList.getItemIDs().isEmpty()
				&& printSetsListUser.getItemIDs().isEmpty()) {
			// When neither the global nor the user list has an item, the user only sees a message
			// and nothing is printed.
			JOptionPane
					.showMessageDialog(
							null,
							bundleHelper.getStringFromBundle("prefs.dialog.printsets.printproc.no.set.available"));
		} else {
			// choose print set
			PrintSetChooser printSetChooser = new PrintSetChooser(null, true,
					multiItemPane.getMultiItemCollection(), printSetsList,
					printSetsListUser, doPrint, doPrint ? bundleHelper
							.getStringFromBundle("print.preview.chooser.print.label") : bundleHelper
							.getStringFromBundle("print.preview.chooser.preview.label"));

			// doPrint switches the chooser to print mode and picks the button label from the
			// bundle.
			printSetChooser.showDialogAndKeepMinimumSize(new Dimension(300, 50));
			if (printSetChooser.isDoneWithOk()) {
				final PrintSet printSet = printSetChooser.getSelection();
				// Print mode 0 is handed to the host application by print set name, with !doPrint
				// as its preview flag. selectionOnly is not used on this path.
				if (printSet.getPrintMode() == 0) {
					Application.getInstance().printOrPreviewPrintSet(
							printSet.getName(), !doPrint, useSelection);
					return;
				} else {
					// Preview opens a dialog over the pane. Only printing goes on to the print
					// processor below.
					if (!doPrint) {
						PrintPreviewDialog printPreviewDialog = new PrintPreviewDialog(
								multiItemPane, selectionOnly, printSet);
						printPreviewDialog.showDialogAndKeepMinimumSize(new Dimension(300, 424));
					} else {
						// decide where to print
						int printTarget = printSetChooser.getPrintTarget();

						// create the printprocessor - pass selection only if
						// the action demanded so
						final PrintProcessor printProcessor = new PrintProcessor(printSet, multiItemPane
								.getMultiItemCollection(),
								selectionOnly ? multiItemPane
										.getSelection(0, multiItemPane
												.getSelectedItemCount()) : null);
						// Numbers and dates are formatted with the platform format locale next to
						// the JVM default locale.
						printProcessor.setFormatLocale(
								PlatformUtils.getFormatLocale(),
								Locale.getDefault());

						// Target 0 prints to a printer. Any other value writes a PDF file.
						if (printTarget == 0) {
							// The splash is created hidden and non-modal. MyPrintProgress shows it
							// when printing starts and disposes it when printing finishes.
							final ProgressSplash splash = new ProgressSplash(null,
									false, "", bundleHelper
											.getStringFromBundle("prefs.dialog.printsets.printproc.printing"),
									true,
									bundleHelper.getStringFromBundle("prefs.dialog.printsets.printproc.cancel.label"));

							// print
							new Thread(new Runnable() {
								@Override
								public void run() {
									// Printing runs on its own thread. On an exception, the error
									// message is shown and the splash hidden on the event dispatch
									// thread.
									try {
										printProcessor
												.printToPrinter(
														new MyPrintProgress(splash),
														new PercentSignsPlaceHolderProvider());
									} catch (final Exception e) {
										final String message = e.getMessage();
										log.error(message, e);
										ComponentHelper
												.invokeLaterOnEventDispatchThread(new Runnable() {
													@Override
													public void run() {
														JOptionPane
																.showMessageDialog(
																		null,
																		bundleHelper
																				.getStringFromBundle(
																						"prefs.dialog.printsets.printproc.error",
																						new Object[] { message }));
														splash
																.setVisible(false);
													}
												});
									}
								}
							}).start();
						} else {
							// setup filechooser
							if (fileChooser == null) {
								// Created once and kept in the field, so later PDF prints reopen
								// in the last used folder with the last chosen name.
								fileChooser = new JFileChooser();
								fileChooser
										.setSelectedFile(new File(
												bundleHelper
														.getStringFromBundle("print.preview.chooser.defaultfilename.label")));
								fileChooser
										.setFileFilter(new FileFilter() {
											@Override
											public boolean accept(
													File file) {
												// Directories stay visible for navigation. Files
												// must end in lower-case ".pdf", a case-sensitive
												// match.
												return file.isDirectory()
														|| file
																.getName()
																.endsWith(
																		".pdf");
											}

											@Override
											public String getDescription() {
												return bundleHelper
														.getStringFromBundle("print.preview.chooser.pdffiles.label");
											}
										});
							}

							// show the settings for the pdf print job if
							// needed
							if (printSet.getPrintSetAdvanced()
									.isEditPDFSettingsWhenPrintingEnabled()) {
								// Shown only when the print set asks for PDF settings at print
								// time. Cancelling it ends without showing the save dialog.
								PDFConfigurationDialog pdfConfigurationDialog = new PDFConfigurationDialog(
										null,
										true,
										printSet,
										multiItemPane
												.getMultiItemCollection()
												.getServer());
								pdfConfigurationDialog
										.showDialogAndKeepMinimumSize();
								if (pdfConfigurationDialog.isDoneWithOk()) {
									if (fileChooser
											.showSaveDialog(printSetChooser) == JFileChooser.APPROVE_OPTION) {
										printToPDFFile(printProcessor,
												fileChooser
														.getSelectedFile());
									}
								}
							} else {
								if (fileChooser.showSaveDialog(printSetChooser) == JFileChooser.APPROVE_OPTION) {
									printToPDFFile(printProcessor,
											fileChooser.getSelectedFile());
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Helper to print to a pdf file.
	 * 
	 * @param printProcessor
	 *            The print processor.
	 * @param selectedFile
	 *            Target file.
	 */
	private void printToPDFFile(final PrintProcessor printProcessor,
			final File selectedFile) {
		// The confirm dialog appears only for an existing file, by short-circuit. Any answer other
		// than Yes, including No, Cancel or closing it, skips printing.
		if (!selectedFile.exists()
				|| JOptionPane
						.showConfirmDialog(
								null,
								bundleHelper
										.getStringFromBundle(
												"print.preview.chooser.pdffiles.overwrite.file.label", new Object[] { selectedFile
														.getAbsolutePath() })) == JOptionPane.YES_OPTION) {
			final ProgressSplash splash = new ProgressSplash(null, false, "",
					bundleHelper.getStringFromBundle("prefs.dialog.printsets.printproc.printing"), true,
					bundleHelper.getStringFromBundle("prefs.dialog.printsets.printproc.cancel.label"));

			// print
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Same background-thread pattern as the printer path, but writing to the
						// chosen file.
						printProcessor.printToPDF(selectedFile,
								new MyPrintProgress(splash),
								new PercentSignsPlaceHolderProvider());
					} catch (final Exception e) {
						final String message = e.getMessage();
						log.error(message, e);
						ComponentHelper
								.invokeLaterOnEventDispatchThread(new Runnable() {
									@Override
									public void run() {
										JOptionPane
												.showMessageDialog(
														null,
														bundleHelper
																.getStringFromBundle(
																		"prefs.dialog.printsets.printproc.error",
																		new Object[] { message }));
										splash
												.setVisible(false);
									}
								});
					}
				}
			}).start();
		}
	}

	@Override
	public String executeScriptingCommand(String cmd) {
		// The raw command string is parsed into a JPack and read through CommandWrapper.
		final CommandWrapper commandWrapper = new CommandWrapper(
				new JPack(cmd));

		// Only command 1 is handled. Any other command is ignored, and the method always returns
		// null.
		switch (commandWrapper.getCommand()) {
		case 1: // show the preferences dialog
			ComponentHelper
					.invokeLaterOnEventDispatchThread(new Runnable() {
						@Override
						public void run() {
							// A window ID of 0 makes showDialog use the current collection window.
							// The parameter becomes the dialog's jump-to list.
							showDialog(commandWrapper.getCollectionWindowID(),
									commandWrapper.getParameter());
						}
					});
			break;
		}
		return null;
	}

	/**
	 * Bridges print-processor callbacks from the worker thread to the splash, moving the visible
	 * changes onto the event dispatch thread.
	 */
	private static class MyPrintProgress implements PrintProgress {
		private final ProgressSplash splash;

		public MyPrintProgress(ProgressSplash splash) {
			this.splash = splash;
		}

		@Override
		public void printStarted() {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					splash.setVisible(true);
				}
			});
		}

		@Override
		public void printFinished() {
			ComponentHelper.invokeLaterOnEventDispatchThread(new Runnable() {
				@Override
				public void run() {
					// The splash is disposed here, so each print job needs its own splash.
					splash.setVisible(false);
					splash.dispose();
				}
			});
		}

		@Override
		public boolean isCanceled() {
			// Read directly from the splash without thread switching. The processor polls it to
			// stop early.
			return splash.isCanceled();
		}

		@Override
		public void printing(final int currentPage, final int maxPages) {
			ComponentHelper.invokeLaterOnEventDispatchThread(new Runnable() {
				@Override
				public void run() {
					splash
							.setLabel(bundleHelper.getStringFromBundle(
									"prefs.dialog.printsets.printproc.page",
									new Object[] {
											String.valueOf(currentPage),
											String.valueOf(maxPages) }));
					// For page 3 of 10, the label is formatted with "3" and "10", and setValues
					// receives 1, 3, 10.
					splash.setValues(
							1,
							currentPage, maxPages);
				}
			});
		}
	}

	@Override
	public void handleAction(ActionEvent event) {
		ComponentHelper.invokeLaterOnEventDispatchThread(new Runnable() {
			@Override
			public void run() {
				// 0 selects the current collection window, and null means no jump-to list.
				showDialog(0, null);
			}
		});
	}

	/**
	 * Stops showDialog from opening a second dialog while one is in progress. In showDialog it is
	 * tested and set together inside synchronized (this).
	 */
	private boolean lock = false;

	private void showDialog(int collectionWindowID, JPack jumpToList) {
		// Check and set happen in one synchronized block, so of two concurrent calls only one
		// proceeds. The other returns without showing anything.
		synchronized (this) {
			if (lock) {
				return;
			}
			lock = true;
		}
		try {
			CollectionWindow collectionWindow = collectionWindowID == 0 ? application
					.getCurrentCollectionWindow() : application
					.getCollectionWindow(collectionWindowID);
			MultiItemPane multiItemPane = collectionWindow.getMainRecordPane();
			MultiItemCollection multiItemCollection = multiItemPane
					.getMultiItemCollection();
			// Only record collections with a ServerRoot preference root get the dialog. In any
			// other case nothing is shown, but the lock is still released.
			if (multiItemCollection instanceof MultiRecordItemCollection) {
				MultiRecordItemCollection multiRecordItemCollection = (MultiRecordItemCollection) multiItemCollection;
				CumulusSession cumulusSession = multiRecordItemCollection
						.getCumulusSession();
				Server server = multiRecordItemCollection.getServer();
				Object root = cumulusSession.getPreferences().getPreferences(
						"/");
				if (root instanceof ServerRoot) {
					JFrame parent = null;
					// The dialog has no parent frame. A null server gives a null server address.
					Preferences preferencesDialog = new Preferences(parent,
							server, server != null ? server.getServerAddress()
									: null, true, (ServerRoot) root,
							multiRecordItemCollection, cumulusSession, jumpToList);
					preferencesDialog.showDialogAndKeepMinimumSize();
				}
			}
		} finally {
			// Released in finally so an exception while building or showing the dialog cannot
			// block later openings.
			synchronized (this) {
				lock = false;
			}
		}
	}

	/**
	 * Handler for the Update Records menu item.
	 */
	private class UpdateRecordsActionHandler implements ActionHandler {
		
		@Override
		public void handleAction(ActionEvent event) {
			try {
				// Uses the main record pane of the current window, the same pane Update Assets
				// works on.
				final MultiItemPane multiItemPane = Application.getInstance()
						.getCurrentCollectionWindow().getMainRecordPane();
				final MultiItemCollection multiItemCollection = multiItemPane
						.getMultiItemCollection();
				final UpdateRecordsConfigurationDialog updateRecordsConfigurationDialog = new UpdateRecordsConfigurationDialog(
						null, true, multiItemPane);
				updateRecordsConfigurationDialog
						.showDialogAndKeepMinimumSize(new Dimension(400, 300));
				if (updateRecordsConfigurationDialog.isDoneWithOk()) {

					final Set<GUID> fieldsToUpdate = updateRecordsConfigurationDialog
							.getFieldsToUpdate();
					final String assetHandlingSet = updateRecordsConfigurationDialog
							.getAssetHandlingSet();
					final String permissionTemplate = updateRecordsConfigurationDialog
							.getPermissionTemplate();
					final boolean forceUpdate = updateRecordsConfigurationDialog
							.isForceUpdate();
					final boolean updateContainedAssets = updateRecordsConfigurationDialog
							.isUpdateContainedAssets();
					final boolean deleteNoLongerContainedAssets = updateRecordsConfigurationDialog
							.isDeleteNoLongerContainedAssets();

					// The update runs off the event dispatch thread. The dialog's choices were
					// captured into finals above.
					new Thread(new Runnable() {

						@Override
						public void run() {
							// set application to modal - to prevent some more
							// actions during update
							application.setModal(true);
							try {
								// A one-element array so the anonymous listener can set the flag
								// that the loops here read.
								final boolean[] canceled = { false };
								int selectedItemCount = multiItemPane
										.getSelectedItemCount();
								// Processes the selection in chunks of up to 4096. For example,
								// 10000 selected items give chunks starting at 0, 4096 and 8192,
								// of sizes 4096, 4096 and 1808.
								for (int i = 0; i < selectedItemCount
										&& !canceled[0];) {
									// process the selection in chunks
									List<ItemIdentifier> currentSelection = multiItemPane
											.getSelection(i, 4096);

									// summaries item IDs per catalog ID
									Map<Integer, Set<Integer>> itemsToUpdate = new HashMap<Integer, Set<Integer>>();
									// Groups item IDs by catalog. For example, (1,5), (1,7), (2,5)
									// become {1:{5,7}, 2:{5}}, so each catalog gets one
									// updateItems call per chunk.
									for (ItemIdentifier itemIdentifier : currentSelection) {
										Set<Integer> set = itemsToUpdate
												.get(itemIdentifier
														.getCatalogID());
										if (set == null) {
											set = new HashSet<Integer>();
											itemsToUpdate
													.put(
															itemIdentifier
																	.getCatalogID(),
															set);
										}
										set.add(itemIdentifier.getItemID());
									}

									// updated the items per catalog ID
									Iterator<Map.Entry<Integer, Set<Integer>>> iterator = itemsToUpdate
											.entrySet().iterator();
									// Cancel is also checked between catalogs, so a canceled run
									// stops before the next catalog's batch.
									while (iterator.hasNext() && !canceled[0]) {
										Map.Entry<Integer, Set<Integer>> entry = iterator
												.next();
										// Each catalog's item collection updates its own ID set
										// with the same settings. The listener only watches for a
										// canceled finish.
										multiItemCollection
												.getItemCollection(
														entry.getKey())
												.updateItems(
														entry.getValue(),
														assetHandlingSet,
														permissionTemplate,
														forceUpdate,
														updateContainedAssets,
														deleteNoLongerContainedAssets,
														fieldsToUpdate,
														new CatalogingListener<ItemCollection>() {

															@Override
															public void catalogingStarted(
																	CatalogingEventObject<ItemCollection> event) {
																// nothing todo
																// here
															}

															@Override
															public void catalogingFinished(
																	CatalogingEventObject<ItemCollection> event) {
																// stop the update if
																// the operation was canceled
																if (event
																		.isCanceled()) {
																	// Stops both the catalog loop and the chunk loop at
																	// their next check.
																	canceled[0] = true;
																}
															}

															@Override
															public void countingAssets(
																	CatalogingEventObject<ItemCollection> event) {
																// nothing todo
																// here
															}

															@Override
															public void assetAdded(
																	CatalogingEventObject<ItemCollection> event) {
																// nothing todo
																// here
															}

															@Override
															public void assetUpdated(
																	CatalogingEventObject<ItemCollection> event) {
																// nothing todo
																// here
															}

															@Override
															public void assetIgnored(
																	CatalogingEventObject<ItemCollection> event) {
																// nothing todo
																// here
															}

															@Override
															public void assetFailed(
																	CatalogingEventObject<ItemCollection> event) {
																// nothing todo
																// here
															}
														});
									}
									// Advances by the number of identifiers actually returned
									// rather than by 4096.
									i += currentSelection.size();
								}
							} finally {
								// Modal mode is lifted in finally, even when an update throws.
								application.setModal(false);
							}
						}
					}).start();
				}
			} catch (Throwable error) {
				// Only errors up to starting the worker thread arrive here. Failures inside the
				// thread are not reported by this handler.
				error.printStackTrace();
				// CumulusExceptionDetails errors fill five placeholders: format string, error
				// number, module name, file name and line number.
				if (error instanceof CumulusExceptionDetails) {
					CumulusExceptionDetails cumulusExceptionDetails = (CumulusExceptionDetails) error;
					JOptionPane.showMessageDialog(
							null,
							bundleHelper.getStringFromBundle(
									"prefs.error.generic.message",
									new Object[] {
											cumulusExceptionDetails
													.getMessageFormatString(),
											String
													.valueOf(cumulusExceptionDetails
															.getErrorNumber()),
											cumulusExceptionDetails
													.getModuleName(),
											cumulusExceptionDetails
													.getFileName(),
											String
													.valueOf(cumulusExceptionDetails
															.getLineNumber()) }),
							bundleHelper
									.getStringFromBundle("prefs.error.generic.title"),
							JOptionPane.ERROR_MESSAGE);
				} else {
					// Any other error fills only the first placeholder, with its message.
					JOptionPane
							.showMessageDialog(
									null,
									bundleHelper
											.getStringFromBundle(
													"prefs.error.generic.message",
													new Object[] { error
															.getMessage() }),
									bundleHelper
											.getStringFromBundle("prefs.error.generic.title"),
									JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}
}
