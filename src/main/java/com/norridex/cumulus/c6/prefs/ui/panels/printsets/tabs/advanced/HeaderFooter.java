/*
 * Builds a two-pane rich-text editor for the header and footer of a print set, each pane with a
 * ruler sized to the page's printable width. Each pane is loaded from the print set's advanced
 * settings in one of two formats: a structured store of text and image runs, or a byte stream read
 * by the editor kit. When the panel is not in print mode, it also adds a formatting toolbar, a
 * shared undo/redo history, and document listeners that write the whole pane back into the print
 * set after every edit. The toolbar, font dialog and template inserts act on currentTextPane,
 * which the focus listener keeps pointing at the pane that last gained focus.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.advanced;

import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.common.utils.ui.swing.helper.ComponentHelper;
import com.norridex.common.utils.ui.swing.theme.CantoTheme;
import com.norridex.common.utils.ui.swing.widgets.Ruler;
import com.norridex.common.utils.ui.swing.widgets.fontchooser.FontChooser;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs.Layout;
import com.norridex.cumulus.common.printprocessor.PrintProcessor;
import com.norridex.cumulus.prefs.PrintSet;
import com.norridex.cumulus.prefs.PrintSetAdvanced;
import com.norridex.cumulus.prefs.PrintSetDocumentBlib;
import com.norridex.cumulus.prefs.PrintSetDocumentStore;
import com.norridex.cumulus.prefs.PrintSetTabSet;
import com.norridex.cumulus.prefs.PrintSetTabStop;
import com.norridex.cumulus.ui.Application;
import com.norridex.cumulus.utils.Str;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import org.apache.log4j.Logger;

public class HeaderFooter extends JPanel {

	private static final Logger log = Logging.getLogger(HeaderFooter.class);
	private static final BundleHelper bundleHelper = BundleHelper.getInstance(HeaderFooter.class.getClassLoader(),
			"preferences");

	/**
	 * The pane that the toolbar buttons, font dialog, template menu and caret listener act on; it
	 * starts as the header pane and then follows focus.
	 */
	JTextPane currentTextPane;
	JTextPane textHeaderPane;
	JTextPane textFooterPane;

	HashMap actions;

	protected UndoAction undoAction;
	protected RedoAction redoAction;
	/**
	 * One history for both panes, so undo and redo step through header and footer edits in the
	 * order they happened.
	 */
	protected UndoManager undo = new UndoManager();

	private JToggleButton boldButton;
	private JToggleButton italicButton;
	private JToggleButton lineButton;
	private PrintSet printSet;
	private boolean isPrint;
	/**
	 * Taken from printSet once at construction; deserialize reads from it and serialize writes
	 * into it.
	 */
	private PrintSetAdvanced printSetAdvanced;
	private Ruler footRuler;
	private Ruler headRuler;

	/**
	 * Adds to the base constructor a listener on the layout's default view that re-fits both
	 * rulers whenever the page size changes.
	 */
	public HeaderFooter(Layout layout, PrintSet printSet, boolean isPrint) {
		this(printSet, isPrint);

		layout.getDefaultView().addSizeChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Display unit 0 is treated as metric; the usable width is page width minus both
				// margins, e.g. width 210 with margins 20 and 20 gives 170.
				boolean metric = HeaderFooter.this.printSet.getDisplayUnit() == 0;
				double mm = HeaderFooter.this.printSet.getPageWidth() - HeaderFooter.this.printSet.getPageMarginLeft()
						- HeaderFooter.this.printSet.getPageMarginRight();

				// Rulers are built in initComponents, so these checks only matter if the size
				// event fires before that has run.
				if (HeaderFooter.this.footRuler != null) {
					HeaderFooter.this.footRuler.setMetric(metric);
					HeaderFooter.this.footRuler.setUsableWidth(mm);
				}

				if (HeaderFooter.this.headRuler != null) {
					HeaderFooter.this.headRuler.setMetric(metric);
					HeaderFooter.this.headRuler.setUsableWidth(mm);
				}
			}
		});
	}

	/**
	 * Builds every component before currentTextPane is set, because the panes it points to are
	 * created in initComponents.
	 */
	public HeaderFooter(PrintSet printSet, boolean isPrint) {
		this.printSet = printSet;
		printSetAdvanced = printSet.getPrintSetAdvanced();
		this.isPrint = isPrint;
		initComponents();
		textHeaderPane.requestFocus();
		// Set directly rather than left to the focus listener, since requestFocus does not grant
		// focus at once, or at all while the panel is not shown.
		currentTextPane = textHeaderPane;
	}

	/**
	 * initializes the components
	 * 
	 */
	private void initComponents() {
		// The grid has the optional toolbar in row 0, the header in row 1 and the footer in row 2;
		// the header and footer share the spare height equally.
		setLayout(new GridBagLayout());

		// In print mode there is no toolbar, so boldButton, italicButton and lineButton stay null;
		// the caret listeners that use them are only added in the same non-print case.
		if (!isPrint) {
			JToolBar toolBar = new JToolBar();
			toolBar.setFloatable(false);

			JButton button = new JButton(
					bundleHelper.getImageIconFromBundle("prefs.dialog.printsets.headerfooter.toolbar.icon.font", 16, 16,
							Image.SCALE_SMOOTH));
			toolBar.add(button);
			toolBar.addSeparator();
			button.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					HeaderFooter.this.doFontCommand();
				}
			});

			boldButton = new JToggleButton(
					bundleHelper.getImageIconFromBundle("prefs.dialog.printsets.headerfooter.toolbar.icon.bold", 16,
							16, Image.SCALE_SMOOTH));
			// Each toggle runs a standard StyledEditorKit action through MyActionListener, which
			// puts focus back on the text pane afterwards.
			boldButton.addActionListener(new MyActionListener(new StyledEditorKit.BoldAction()));
			toolBar.add(boldButton);

			italicButton = new JToggleButton(
					bundleHelper.getImageIconFromBundle("prefs.dialog.printsets.headerfooter.toolbar.icon.italic", 16,
							16, Image.SCALE_SMOOTH));
			italicButton.addActionListener(new MyActionListener(new StyledEditorKit.ItalicAction()));
			toolBar.add(italicButton);

			lineButton = new JToggleButton(
					bundleHelper.getImageIconFromBundle("prefs.dialog.printsets.headerfooter.toolbar.icon.line", 16, 16,
							Image.SCALE_SMOOTH));
			lineButton.addActionListener(new MyActionListener(new StyledEditorKit.UnderlineAction()));
			toolBar.add(lineButton);

			toolBar.addSeparator();
			// The template button is created by toolBar.add, so the array is handed to the action
			// first and filled in afterwards; the action reads it later to place its popup under
			// the button.
			final Component[] comps = new Component[1];
			Action template = new UseTemplateAction(toolBar, comps);
			JButton templateButton = toolBar.add(template);
			comps[0] = toolBar.getComponentAtIndex(toolBar.getComponentIndex(templateButton));

			add(toolBar,
					new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
							GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		}

		// Create header
		textHeaderPane = deserialize(true);
		textHeaderPane.setCaretPosition(0);

		if (!isPrint) {
			textHeaderPane.setMargin(new Insets(5, 5, 5, 5));
		}

		textHeaderPane.addFocusListener(new MyFocusListener());
		// The ruler is bound to its pane and set to the same metric flag and usable width as in
		// the size listener above.
		headRuler = new Ruler(textHeaderPane);
		headRuler.setMetric(printSet.getDisplayUnit() == 0);
		headRuler.setUsableWidth(
				printSet.getPageWidth() - printSet.getPageMarginLeft() - printSet.getPageMarginRight());

		JScrollPane scrollPaneHeader = new JScrollPane(textHeaderPane);
		scrollPaneHeader.setColumnHeaderView(headRuler);

		// Create footer
		textFooterPane = deserialize(false);
		textFooterPane.setCaretPosition(0);

		if (!isPrint) {
			textFooterPane.setMargin(new Insets(5, 5, 5, 5));
		}

		textFooterPane.addFocusListener(new MyFocusListener());
		footRuler = new Ruler(textFooterPane);
		footRuler.setMetric(printSet.getDisplayUnit() == 0);
		footRuler.setUsableWidth(
				printSet.getPageWidth() - printSet.getPageMarginLeft() - printSet.getPageMarginRight());

		JScrollPane scrollPaneFooter = new JScrollPane(textFooterPane);
		scrollPaneFooter.setColumnHeaderView(footRuler);

		add(scrollPaneHeader,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 0, 5), 0, 0));
		add(scrollPaneFooter,
				new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
						new Insets(5, 5, 5, 5), 0, 0));

		// Editing support is only wired up when the panel is editable; print mode shows the stored
		// content without undo or write-back.
		if (!isPrint) {
			textHeaderPane.addCaretListener(new MyCaretListener());
			textFooterPane.addCaretListener(new MyCaretListener());

			// Must run before the undo listeners are attached, because MyUndoableEditListener
			// calls undoAction and redoAction, which addBindings creates.
			addBindings();
			textHeaderPane.getDocument().addUndoableEditListener(new MyUndoableEditListener());
			textFooterPane.getDocument().addUndoableEditListener(new MyUndoableEditListener());

			// The document listeners are registered on a later event-dispatch cycle; from then on
			// every insert, removal or attribute change rewrites that pane's whole element tree
			// into the print set.
			ComponentHelper.invokeLaterOnEventDispatchThread(new Runnable() {
				@Override
				public void run() {
					// add doc event listener
					textHeaderPane.getDocument().addDocumentListener(new DocumentListener() {
						@Override
						public void changedUpdate(DocumentEvent e) {
							save();
						}

						private void save() {
							serialize(true);
						}

						@Override
						public void insertUpdate(DocumentEvent e) {
							save();
						}

						@Override
						public void removeUpdate(DocumentEvent e) {
							save();
						}
					});

					textFooterPane.getDocument().addDocumentListener(new DocumentListener() {
						@Override
						public void changedUpdate(DocumentEvent e) {
							save();
						}

						private void save() {
							serialize(false);
						}

						@Override
						public void insertUpdate(DocumentEvent e) {
							save();
						}

						@Override
						public void removeUpdate(DocumentEvent e) {
							save();
						}
					});
				}
			});
		}

		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10), BorderFactory
				.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.printsets.headerfooter.border.label"))));
	}

	/**
	 * Creates a pane whose editor kit comes from PrintProcessor and loads either the header or the
	 * footer into it. A right click on an image run cycles the image's alignment. Load errors are
	 * logged and leave the pane with whatever was read so far.
	 */
	private JTextPane deserialize(boolean header) {

		DefaultStyledDocument doc = new DefaultStyledDocument();
		final JTextPane editor = new JTextPane();
		editor.putClientProperty(CantoTheme.CLIENT_KEY_SKIP_TEXTPANE_SELECT_ALL, Boolean.TRUE);

		editor.setEditorKit(new PrintProcessor.CustomEditorKit(printSet));
		editor.setDocument(doc);
		editor.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e)) {

					// viewToModel returns -1 when the point maps to no document position, so such
					// clicks are ignored.
					int idx = editor.viewToModel(e.getPoint());
					if (idx > -1) {

						StyledDocument styledDoc = (StyledDocument) editor.getDocument();
						Element element = styledDoc.getCharacterElement(idx);
						AttributeSet attributeSet = element.getAttributes();
						if (attributeSet.isDefined(StyleConstants.IconAttribute)) {
							PrintProcessor.SpecialImageIcon specialImageIcon = (PrintProcessor.SpecialImageIcon) attributeSet
									.getAttribute(StyleConstants.IconAttribute);
							// The alignment changes inside the icon object itself; the document is
							// not yet aware of it.
							specialImageIcon.nextAlignment();

							// Re-applying a copy of the element's attributes over its whole range
							// makes the document fire a change event, so the pane repaints and the
							// document listener stores the new alignment.
							MutableAttributeSet newAttr = new SimpleAttributeSet(attributeSet);
							StyleConstants.setFontSize(newAttr, (int) System.currentTimeMillis());
							styledDoc.setCharacterAttributes(element.getStartOffset(),
									element.getEndOffset() - element.getStartOffset(), newAttr, true);
						}
					}
				}
			}
		});

		// Print sets that support the structured store are rebuilt run by run; other print sets
		// hold a byte stream that the editor kit reads into the document after clearing it.
		if (printSetAdvanced.supportsHeaderFooter72()) {
			try {
				PrintSetDocumentStore documentStore = header ? printSetAdvanced.getHeader72()
						: printSetAdvanced.getFooter72();
				deserializeDocument(editor, doc, documentStore);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		} else {
			try {
				EditorKit kit = editor.getEditorKit();
				Document doc2 = editor.getDocument();
				doc2.remove(0, doc2.getLength());
				ByteArrayInputStream bais = new ByteArrayInputStream(
						header ? printSetAdvanced.getHeader() : printSetAdvanced.getFooter());
				kit.read(bais, doc2, 0);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}

		return editor;
	}

	/**
	 * Rebuilds a pane from a store of runs, appending each run at the end of the document. Store
	 * runs carry a paragraph tab set and a nested store, which is read recursively. Other runs
	 * hold either image data, inserted as a single space carrying the image icon, or text with its
	 * bold, italic, underline, font family, size and colour.
	 */
	private void deserializeDocument(JTextPane textPane, StyledDocument styledDocument,
			PrintSetDocumentStore documentStore) {
		List<PrintSetDocumentBlib> list = documentStore.getPrintSetDocumentBlibs();
		for (PrintSetDocumentBlib documentBlip : list) {
			if (documentBlip.isStore()) {
				PrintSetTabSet tabSets = documentBlip.getPrintSetTabSet();

				List stops = tabSets.getPrintSetTabStops();
				// Converts each stored tab stop into a Swing TabStop with the same position,
				// alignment and leader, keeping list order.
				TabStop[] tabs = new TabStop[stops.size()];
				int i = 0;
				for (Iterator iterator = stops.iterator(); iterator.hasNext();) {
					PrintSetTabStop tabStop = (PrintSetTabStop) iterator.next();

					tabs[i] = new TabStop(tabStop.getPosition(), tabStop.getAlignment(), tabStop.getLeader());

					i++;
				}

				// An empty stop list leaves the paragraph attributes unchanged rather than setting
				// an empty tab set.
				if (tabs.length > 0) {
					SimpleAttributeSet sas = new SimpleAttributeSet();
					javax.swing.text.StyleConstants.setTabSet(sas, new TabSet(tabs));
					// setParagraphAttributes works on the pane's current caret or selection, so
					// the tab set goes to the paragraph there at this point in the load.
					textPane.setParagraphAttributes(sas, false);
				}
				deserializeDocument(textPane, styledDocument, documentBlip.getDocumentStore());
			} else {
				SimpleAttributeSet attributes = new SimpleAttributeSet();
				byte[] imageData = documentBlip.getImageData();
				if (imageData != null) {
					try {
						StyleConstants.setIcon(attributes,
								new PrintProcessor.SpecialImageIcon(imageData, documentBlip.getImageAlignment()));
						styledDocument.insertString(styledDocument.getLength(), " ", attributes);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else {
					StyleConstants.FontConstants.setBold(attributes, documentBlip.getBold());
					StyleConstants.FontConstants.setItalic(attributes, documentBlip.getItalic());
					StyleConstants.FontConstants.setUnderline(attributes, documentBlip.getUnderline());
					String font = documentBlip.getFont();
					// An empty family name is skipped, so the run keeps the document's default
					// family.
					if (!Str.isEmpty(font)) {
						StyleConstants.FontConstants.setFontFamily(attributes, font);
					}
					StyleConstants.FontConstants.setFontSize(attributes, documentBlip.getFontSize());
					// The stored colour is an RGB integer, the same value serialize takes from
					// Color.getRGB.
					StyleConstants.FontConstants.setForeground(attributes, new Color(documentBlip.getFontColor()));

					try {
						String contentText = documentBlip.getText();
						styledDocument.insertString(styledDocument.getLength(), contentText, attributes);
					} catch (BadLocationException e) {
						log.error(e.getMessage(), e);
					}
				}
			}
		}
	}

	/**
	 * Called by the document listeners after every change. It walks the pane's whole element tree,
	 * starting at the default root, into the store returned by setHeader72 or setFooter72.
	 */
	private void serialize(boolean header) {
		PrintSetDocumentStore documentStore = header ? printSetAdvanced.setHeader72()
				: printSetAdvanced.setFooter72();
		StyledDocument doc = header ? textHeaderPane.getStyledDocument() : textFooterPane.getStyledDocument();
		Element rootElements = doc.getDefaultRootElement();
		writeElement(rootElements, documentStore);
	}

	/**
	 * Walks the element tree depth-first in document order. Each branch element adds a nested
	 * store holding its tab set, and that nested store receives the branch's children. Each leaf
	 * adds one run with its text and then either image data and alignment or font attributes, so
	 * the layout mirrors what deserializeDocument reads back.
	 */
	private void writeElement(Element rootElement, PrintSetDocumentStore documentStore) {
		if (rootElement instanceof AbstractDocument.AbstractElement) {
			AbstractDocument.AbstractElement leafElement = (AbstractDocument.AbstractElement) rootElement;
			AttributeSet attributes = leafElement.getAttributes();
			if (leafElement instanceof AbstractDocument.BranchElement) {
				TabSet tabSet = StyleConstants.getTabSet(attributes);
				documentStore = documentStore.appendDocumentStore(tabSet);
			} else if (leafElement instanceof AbstractDocument.LeafElement) {
				try {
					int startOffset = leafElement.getStartOffset();
					Document document = rootElement.getDocument();
					// Leaves that begin at or past the document length are skipped; for example,
					// the only leaf of an empty document starts at 0 while the length is 0, so
					// nothing is written.
					if (startOffset < document.getLength()) {
						int endOffset = leafElement.getEndOffset();
						String contentStr = document.getText(startOffset, endOffset - startOffset);

						PrintSetDocumentBlib documentBlip = documentStore.appendText(contentStr);

						// Image runs record only the icon's data and alignment; text runs record
						// the font family, size, style flags and foreground colour.
						if (attributes.isDefined(StyleConstants.IconAttribute)) {
							PrintProcessor.SpecialImageIcon specialImageIcon = (PrintProcessor.SpecialImageIcon) attributes
									.getAttribute(StyleConstants.IconAttribute);
							documentBlip.setImageData(specialImageIcon.getCoreData());
							documentBlip.setImageAlignment(specialImageIcon.getAlignment());
						} else {
							documentBlip.setFont(StyleConstants.FontConstants.getFontFamily(attributes));
							documentBlip.setFontSize(StyleConstants.FontConstants.getFontSize(attributes));
							documentBlip.setBold(StyleConstants.isBold(attributes));
							documentBlip.setItalic(StyleConstants.isItalic(attributes));
							documentBlip.setUnderline(StyleConstants.isUnderline(attributes));
							documentBlip.setFontColor(StyleConstants.FontConstants.getForeground(attributes).getRGB());
						}
					}
				} catch (BadLocationException e) {
					log.debug("found no content ");
				}
			}

			// Children are visited after the element itself, so a branch's nested store exists
			// before its leaves are appended to it.
			int count = rootElement.getElementCount();
			for (int i = 0; i < count; i++) {
				writeElement(rootElement.getElement(i), documentStore);
			}
		} else {
			// Elements that are not AbstractElement subclasses are logged, and their children are
			// not visited.
			log.fatal("found invalid document structure!");
		}
	}

	@SuppressWarnings("unused")
	private void dump(int lvl, Element rootElement, PrintSetDocumentStore documentStore) {
		String lvlP = "";
		for (int i = 0; i < lvl; i++) {
			lvlP = lvlP + "\t\t\t";
		}

		if (rootElement instanceof AbstractDocument.AbstractElement) {

			AbstractDocument.AbstractElement leafElement = (AbstractDocument.AbstractElement) rootElement;

			log.debug(lvlP + "working on element class " + leafElement.getClass());
			log.debug(lvlP + "working on element value " + leafElement);

			AttributeSet attributes = leafElement.getAttributes();
			Enumeration names = attributes.getAttributeNames();
			while (names.hasMoreElements()) {
				Object o = names.nextElement();
				Object attribute = attributes.getAttribute(o);
				log.debug(lvlP + "found attribute key class " + o.getClass());
				log.debug(lvlP + "found attribute key value " + o);
				log.debug(lvlP + "found attribute value value " + attribute);
				log.debug(lvlP + "found attribute value value class " + attribute.getClass());
			}

			if (leafElement instanceof AbstractDocument.BranchElement) {
				TabSet tabSet = StyleConstants.getTabSet(attributes);
				if (documentStore != null) {
					documentStore = documentStore.appendDocumentStore(tabSet);
				}
			} else if (leafElement instanceof AbstractDocument.LeafElement) {
				try {
					String contentStr = rootElement.getDocument().getText(leafElement.getStartOffset(),
							leafElement.getEndOffset() - leafElement.getStartOffset());
					log.debug(lvlP + "found content " + contentStr);
					if (documentStore != null) {
						PrintSetDocumentBlib documentBlip = documentStore.appendText(contentStr);

						Color blibColor = StyleConstants.FontConstants.getForeground(attributes);
						String blibFont = StyleConstants.FontConstants.getFontFamily(attributes);
						int blibFontSize = StyleConstants.FontConstants.getFontSize(attributes);
						boolean blibBold = StyleConstants.isBold(attributes);
						boolean blibItalic = StyleConstants.isItalic(attributes);
						boolean blibUnderline = StyleConstants.isUnderline(attributes);

						documentBlip.setFont(blibFont);
						documentBlip.setFontSize(blibFontSize);
						documentBlip.setBold(blibBold);
						documentBlip.setItalic(blibItalic);
						documentBlip.setUnderline(blibUnderline);
						documentBlip.setFontColor(blibColor.getRGB());
					}
				} catch (BadLocationException e) {
					log.debug(lvlP + "found no content ");
				}
			}

			int count = rootElement.getElementCount();
			log.debug(lvlP + "found " + count + " child elements");
			for (int i = 0; i < count; i++) {
				dump(lvl + 1, rootElement.getElement(i), documentStore);
			}
		} else {
			log.debug(lvlP + "working on element " + rootElement);
			AttributeSet attributes = rootElement.getAttributes();
			Enumeration names = attributes.getAttributeNames();
			while (names.hasMoreElements()) {
				Object o = names.nextElement();
				log.debug(lvlP + "found enum entry " + o + " with " + attributes.getAttribute(o));
			}

			int count = rootElement.getElementCount();
			log.debug(lvlP + "found " + count + " child elements");
			for (int i = 0; i < count; i++) {
				dump(lvl + 1, rootElement.getElement(i), documentStore);
			}
		}
	}

	/**
	 * Registered on both documents; each edit goes into the shared UndoManager, and both actions
	 * then refresh their enabled state and labels.
	 */
	protected class MyUndoableEditListener implements UndoableEditListener {
		@Override
		public void undoableEditHappened(UndoableEditEvent e) {
			undo.addEdit(e.getEdit());
			undoAction.updateUndoState();
			redoAction.updateRedoState();
		}
	}

	/**
	 * Binds Ctrl+Z to undo and Ctrl+Shift+Z to redo in both panes. Each action object serves as
	 * its own action-map key, so both panes invoke the same two actions.
	 */
	protected void addBindings() {
		InputMap headerInputMap = textHeaderPane.getInputMap();
		InputMap footerInputMap = textFooterPane.getInputMap();

		KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK);

		undoAction = new UndoAction();
		key = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK);
		headerInputMap.put(key, undoAction);
		footerInputMap.put(key, undoAction);
		textHeaderPane.getActionMap().put(undoAction, undoAction);
		textFooterPane.getActionMap().put(undoAction, undoAction);

		redoAction = new RedoAction();
		key = KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
		headerInputMap.put(key, redoAction);
		footerInputMap.put(key, redoAction);
		textHeaderPane.getActionMap().put(redoAction, redoAction);
		textFooterPane.getActionMap().put(redoAction, redoAction);
	}

	/**
	 * Opens the font dialog seeded with the attributes at the current pane's caret: family, size,
	 * a style made of the bold and italic flags, foreground colour and underline. A null result
	 * leaves the text unchanged. Otherwise the chosen values are merged, not substituted, into the
	 * selection or input attributes. Focus goes back to the pane in both cases.
	 */
	private void doFontCommand() {
		AttributeSet attr = currentTextPane.getCharacterAttributes();
		FontChooser.FontDescriptor result = FontChooser.showDialog(null,
				bundleHelper.getStringFromBundle("prefs.dialog.printsets.headerfooter.fontchooser.title.label"),
				new Font(StyleConstants.getFontFamily(attr),
						(StyleConstants.isBold(attr) ? Font.BOLD : 0)
								+ (StyleConstants.isItalic(attr) ? Font.ITALIC : 0),
						StyleConstants.getFontSize(attr)),
				StyleConstants.getForeground(attr), (StyleConstants.isUnderline(attr)) ? 4 : 0, 4,
				Color.white, null, bundleHelper);
		if (result != null) {
			Font font = result.getFont();
			MutableAttributeSet newAttr = new SimpleAttributeSet();
			StyleConstants.setFontFamily(newAttr, font.getFamily());
			StyleConstants.setFontSize(newAttr, font.getSize());

			StyleConstants.setBold(newAttr, font.isBold());
			StyleConstants.setItalic(newAttr, font.isItalic());
			StyleConstants.setUnderline(newAttr, result.isUnderline());
			StyleConstants.setForeground(newAttr, result.getColor());
			currentTextPane.setCharacterAttributes(newAttr, false);
		}
		currentTextPane.requestFocus();
	}

	/**
	 * Starts disabled with the bundle label; updateUndoState later swaps the label for the
	 * UndoManager's description of the next edit.
	 */
	class UndoAction extends AbstractAction {
		public UndoAction() {
			super(bundleHelper.getStringFromBundle("prefs.dialog.printsets.headerfooter.actions.undo"));
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				// A failed undo is logged, and both actions are still refreshed so the buttons
				// match what the manager can now do.
				undo.undo();
			} catch (CannotUndoException ex) {
				log.error("Unable to undo", ex);
			}
			updateUndoState();
			redoAction.updateRedoState();
		}

		protected void updateUndoState() {
			if (undo.canUndo()) {
				setEnabled(true);
				putValue(Action.NAME, undo.getUndoPresentationName());
			} else {
				setEnabled(false);
				putValue(Action.NAME,
						bundleHelper.getStringFromBundle("prefs.dialog.printsets.headerfooter.actions.undo"));
			}
		}
	}

	/**
	 * Mirrors UndoAction for redo; after a redo it also refreshes the undo action, since redoing
	 * makes that edit undoable again.
	 */
	class RedoAction extends AbstractAction {
		public RedoAction() {
			super(bundleHelper.getStringFromBundle("prefs.dialog.printsets.headerfooter.actions.redo"));
			setEnabled(false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			try {
				undo.redo();
			} catch (CannotRedoException ex) {
				log.error("Unable to redo", ex);
			}
			updateRedoState();
			undoAction.updateUndoState();
		}

		protected void updateRedoState() {
			if (undo.canRedo()) {
				setEnabled(true);
				putValue(Action.NAME, undo.getRedoPresentationName());
			} else {
				setEnabled(false);
				putValue(Action.NAME,
						bundleHelper.getStringFromBundle("prefs.dialog.printsets.headerfooter.actions.redo"));
			}
		}
	}

	public JTextPane getTextHeaderPane() {
		return textHeaderPane;
	}

	public JTextPane getTextFooterPane() {
		return textFooterPane;
	}

	/**
	 * Keeps currentTextPane on whichever pane last gained focus; losing focus leaves it unchanged,
	 * so toolbar clicks still target that pane.
	 */
	class MyFocusListener implements FocusListener {
		@Override
		public void focusGained(FocusEvent event) {
			currentTextPane = (JTextPane) event.getSource();
		}

		@Override
		public void focusLost(FocusEvent event) {
		}
	}

	/**
	 * With no selection (dot equals mark), the toggles show the bold, italic and underline state
	 * at the caret; with a selection all three are cleared. It reads currentTextPane rather than
	 * the event source.
	 */
	class MyCaretListener implements CaretListener {
		@Override
		public void caretUpdate(CaretEvent event) {
			if (event.getDot() == event.getMark()) {
				AttributeSet attr = currentTextPane.getCharacterAttributes();
				italicButton.setSelected(StyleConstants.isItalic(attr));
				boldButton.setSelected(StyleConstants.isBold(attr));
				lineButton.setSelected(StyleConstants.isUnderline(attr));
			} else {
				italicButton.setSelected(false);
				boldButton.setSelected(false);
				lineButton.setSelected(false);
			}
		}
	}

	/**
	 * The StyledEditorKit actions are given the toggle button as their source, so they act on the
	 * last focused text pane; focus is then handed back so typing continues there.
	 */
	class MyActionListener implements ActionListener {
		private Action action;

		public MyActionListener(Action a) {
			action = a;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			action.actionPerformed(event);
			currentTextPane.requestFocus();
		}
	}

	/**
	 * Shows a popup under the template button listing placeholder tokens to insert at the caret,
	 * plus an entry that inserts an image chosen from disk.
	 */
	private class UseTemplateAction extends AbstractAction {
		String[][] data = null;
		private final JToolBar toolBar;
		private final Component[] comps;

		public UseTemplateAction(JToolBar toolBar, Component[] comps) {
			putValue(SHORT_DESCRIPTION,
					bundleHelper.getStringFromBundle("prefs.dialog.printsets.headerfooter.usetemplate.tooltip.label"));
			putValue(SMALL_ICON,
					bundleHelper.getImageIconFromBundle("prefs.dialog.printsets.headerfooter.usetemplate.icon.image",
							16, 16, Image.SCALE_SMOOTH));
			this.toolBar = toolBar;
			this.comps = comps;
		}

		/**
		 * Built once and cached in data. Application types 2 and 5 get one extra entry, %server,
		 * after the six shared ones; each row holds the token to insert and its menu label.
		 */
		private String[][] getTemplateData() {
			if (data == null) {
				int appType = Application.getInstance().getApplicationType();
				if (appType != 2 && appType != 5) {
					data = new String[][] { { "%page",
							bundleHelper.getStringFromBundle(
									"prefs.dialog.printsets.headerfooter.usetemplate.page.label") },
							{ "%pages",
									bundleHelper.getStringFromBundle(
											"prefs.dialog.printsets.headerfooter.usetemplate.pages.label") },
							{ "%catalogs",
									bundleHelper.getStringFromBundle(
											"prefs.dialog.printsets.headerfooter.usetemplate.catalogs.label") },
							{ "%date",
									bundleHelper.getStringFromBundle(
											"prefs.dialog.printsets.headerfooter.usetemplate.date.label") },
							{ "%time",
									bundleHelper.getStringFromBundle(
											"prefs.dialog.printsets.headerfooter.usetemplate.time.label") },
							{ "%user",
									bundleHelper.getStringFromBundle(
											"prefs.dialog.printsets.headerfooter.usetemplate.user.label") } };
				} else {
					data = new String[][] { { "%page",
							bundleHelper.getStringFromBundle(
									"prefs.dialog.printsets.headerfooter.usetemplate.page.label") },
							{ "%pages",
									bundleHelper.getStringFromBundle(
											"prefs.dialog.printsets.headerfooter.usetemplate.pages.label") },
							{ "%catalogs",
									bundleHelper.getStringFromBundle(
											"prefs.dialog.printsets.headerfooter.usetemplate.catalogs.label") },
							{ "%date",
									bundleHelper.getStringFromBundle(
											"prefs.dialog.printsets.headerfooter.usetemplate.date.label") },
							{ "%time",
									bundleHelper.getStringFromBundle(
											"prefs.dialog.printsets.headerfooter.usetemplate.time.label") },
							{ "%user",
									bundleHelper.getStringFromBundle(
											"prefs.dialog.printsets.headerfooter.usetemplate.user.label") },
							{ "%server",
									bundleHelper.getStringFromBundle(
											"prefs.dialog.printsets.headerfooter.usetemplate.server.label") } };
				}
			}
			return data;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			JPopupMenu jPopupMenu = new JPopupMenu();

			String[][] data = getTemplateData();
			for (final String[] entry : data) {
				JMenuItem menuItem = new JMenuItem(entry[1]);
				menuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// The token is inserted as plain text with no attributes at the current
						// pane's caret; an invalid position is ignored.
						Document document = currentTextPane.getDocument();
						int caretPosition = currentTextPane.getCaretPosition();
						try {
							document.insertString(caretPosition, entry[0], null);
						} catch (BadLocationException e1) {
						}
					}
				});
				jPopupMenu.add(menuItem);
			}

			jPopupMenu.addSeparator();
			jPopupMenu.add(new AbstractAction(
					bundleHelper.getStringFromBundle("prefs.dialog.printsets.headerfooter.usetemplate.image.label")) {
				@Override
				public void actionPerformed(ActionEvent e) {
					JFileChooser fileChooser = new JFileChooser();
					fileChooser.setAcceptAllFileFilterUsed(false);
					fileChooser.setFileFilter(new FileFilter() {
						Set<String> suffixCache = new HashSet<String>();

						// Directories are always shown so the user can navigate. A file is
						// accepted when the text after its last dot has an ImageIO reader:
						// "logo.png" checks "png", while ".png" and "logo." are rejected. Suffixes
						// found to be supported are cached.
						@Override
						public boolean accept(File file) {
							boolean supported = file.isDirectory();
							if (!supported) {
								String name = file.getName();
								int idx = name.lastIndexOf('.');
								if (idx > 0 && idx < name.length() - 1) {
									String suffix = name.substring(idx + 1);
									supported = suffixCache.contains(suffix);
									if (!supported) {
										supported = ImageIO.getImageReadersBySuffix(suffix).hasNext();
										if (supported) {
											suffixCache.add(suffix);
										}
									}
								}
							}
							return supported;
						}

						@Override
						public String getDescription() {
							return bundleHelper
									.getStringFromBundle("prefs.dialog.printsets.headerfooter.usetemplate.image.label");
						}
					});
					if (fileChooser.showOpenDialog(HeaderFooter.this) == JFileChooser.APPROVE_OPTION) {
						File selectedFile = fileChooser.getSelectedFile();
						try {
							SimpleAttributeSet inputAttributes = new SimpleAttributeSet();
							StyleConstants.setIcon(inputAttributes, new PrintProcessor.SpecialImageIcon(selectedFile));
							// Like stored images, the picture goes in as a single space carrying
							// the icon attribute, which is the form writeElement recognises as an
							// image run.
							currentTextPane.getDocument().insertString(currentTextPane.getCaretPosition(), " ",
									inputAttributes);
						} catch (Exception e1) {
							// A file that cannot be loaded as an icon produces an error dialog
							// naming its path, and nothing is inserted.
							JOptionPane.showMessageDialog(HeaderFooter.this,
									bundleHelper.getStringFromBundle(
											"prefs.dialog.printsets.headerfooter.usetemplate.image.error.message",
											new Object[] { selectedFile.getAbsolutePath() }),
									bundleHelper.getStringFromBundle(
											"prefs.dialog.printsets.headerfooter.usetemplate.image.error.title"),
									JOptionPane.ERROR_MESSAGE);
							log.error("Unable to load image", e1);
						}
					}
				}
			});

			// The popup opens just below the template button, using the button's position within
			// the toolbar.
			jPopupMenu.show(toolBar, comps[0].getX(), comps[0].getY() + comps[0].getHeight());
		}
	}
}
