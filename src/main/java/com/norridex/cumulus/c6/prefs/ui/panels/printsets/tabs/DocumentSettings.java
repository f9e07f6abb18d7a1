/*
 * Edits the page of one print set: paper size, display unit, width and height, orientation and
 * four margins, laid out as three titled sections above vertical glue. Each numeric field is tied
 * to one print-set value by an index (0 top, 1 left, 2 bottom, 3 right, 4 width, 5 height). The
 * print set holds millimetres, while the fields show centimetres or inches as chosen in
 * unitChooser. Every field edit is parsed, written back at once and reported through
 * defaultView.fireSizeChanged. The paper size, orientation and unit listeners rewrite field text,
 * and those writes reach the print set through the same field listeners.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.printsets.tabs;

import com.norridex.common.utils.ui.swing.helper.BundleHelper;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.DefaultView;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.NumberDocument;
import com.norridex.cumulus.c6.prefs.ui.panels.printsets.PaperSizes;
import com.norridex.cumulus.prefs.PrintSet;
import com.norridex.cumulus.utils.Str;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DocumentSettings extends JPanel {

    private static final BundleHelper bundleHelper = BundleHelper.getInstance(DocumentSettings.class.getClassLoader(), "preferences");

    /**
     * Formats to exactly two decimals with half-even rounding, but parsing ignores the pattern's
     * digit count, so typed text such as 1.234 is read in full; the decimal separator follows the
     * default locale.
     */
    private static final DecimalFormat unitRounder = new DecimalFormat("0.00");

    private DefaultView defaultView;

    private PrintSet printSet;

    /**
     * Kept as a field because createMarginField and updateFieldContent read its index; it must be
     * assigned before the first createMarginField call, which happens when the width field is
     * built.
     */
    private JComboBox unitChooser;

    public DocumentSettings(DefaultView defaultView, final PrintSet printSet) {

        this.defaultView = defaultView;
        this.printSet = printSet;

        initComponents();
    }

    private void initComponents() {

        setLayout(new GridBagLayout());

        int row = 0;
        int paperRow = 0, orientationRow = 0, marginRow = 0;

        JPanel paperSetup = new JPanel(new GridBagLayout());

        paperSetup.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.documentsettings.papersetup.pagesize.label")),
                new GridBagConstraints(0, paperRow, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        final JComboBox paperSizeChooser = new JComboBox(PaperSizes.getNames().toArray());
        // If the stored format's name is not among the choices, the selection stays at -1 and is
        // repaired further down; no item listener is attached yet, so this selection writes
        // nothing back.
        paperSizeChooser.setSelectedItem(PaperSizes.getFormatName(printSet.getPageFormat()));
        paperSetup.add(paperSizeChooser,
                new GridBagConstraints(1, paperRow++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 5), 0, 0));

        paperSetup.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.documentsettings.papersetup.units.label")),
                new GridBagConstraints(0, paperRow, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        // The choice order defines the unit codes: 0 is centimetres and 1 is inches, matching the
        // cases of convertToDisplay and convertToStore.
        unitChooser = new JComboBox(new Object[]{
                bundleHelper.getStringFromBundle("prefs.dialog.printsets.documentsettings.papersetup.units.cm.label"),
                bundleHelper.getStringFromBundle("prefs.dialog.printsets.documentsettings.papersetup.units.inch.label")});
        // A stored unit other than -1, 0 or 1 makes JComboBox throw IllegalArgumentException here.
        unitChooser.setSelectedIndex(printSet.getDisplayUnit());
        paperSetup.add(unitChooser,
                new GridBagConstraints(1, paperRow++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 5), 0, 0));

        paperSetup.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.documentsettings.papersetup.width.label")),
                new GridBagConstraints(0, paperRow, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        // Built after unitChooser so its initial text uses the chosen unit; index 4 binds it to
        // the page width.
        final JTextField widthField = createMarginField(4);

        // Moving focus into width or height selects the custom size. The paper size listener then
        // stores the custom format id and, because the key is custom, leaves the typed dimensions
        // alone. Reselecting the item already selected fires no event.
        FocusListener sizesFieldsFocusListener = new FocusListener() {

            public void focusGained(FocusEvent event) {
                paperSizeChooser.setSelectedItem(PaperSizes.getFormatName(PaperSizes.SIZE_CUSTOM));
            }

            public void focusLost(FocusEvent event) {
            }
        };
        widthField.addFocusListener(sizesFieldsFocusListener);
        paperSetup.add(widthField,
                new GridBagConstraints(1, paperRow++, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 5), 0, 0));

        paperSetup.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.documentsettings.papersetup.height.label")),
                new GridBagConstraints(0, paperRow, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        final JTextField heightField = createMarginField(5);
        heightField.addFocusListener(sizesFieldsFocusListener);
        paperSetup.add(heightField,
                new GridBagConstraints(1, paperRow++, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 5, 5), 0, 0));

        paperSetup.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.printsets.documentsettings.papersetup.border.label")));

        JPanel orientationSetup = new JPanel(new GridBagLayout());

        // Orientation 0 selects portrait and 1 selects landscape; any other stored value leaves
        // both buttons unselected.
        final JRadioButton portrait = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.printsets.documentsettings.orientation.portrait.label"),
            printSet.getPageOrientation() == 0);
        orientationSetup.add(portrait,
                new GridBagConstraints(0, orientationRow++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        final JRadioButton landscape = new JRadioButton(bundleHelper.getStringFromBundle("prefs.dialog.printsets.documentsettings.orientation.landscape.label"),
            printSet.getPageOrientation() == 1);
        orientationSetup.add(landscape,
                new GridBagConstraints(0, orientationRow++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        orientationSetup.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.printsets.documentsettings.orientation.border.label")));

        ButtonGroup orientationBG = new ButtonGroup();
        orientationBG.add(portrait);
        orientationBG.add(landscape);

        // This listener runs when portrait is selected and when it is deselected, so it alone
        // stores the orientation for either switch: deselecting portrait stores 1. The text swap
        // runs only on selection, and the landscape listener swaps only when landscape is
        // selected, so each switch swaps exactly once; for example 21.00 by 29.70 becomes 29.70 by
        // 21.00. Each setText also updates the stored width and height through the fields'
        // document listeners.
        portrait.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                printSet.setPageOrientation(portrait.isSelected() ? 0 : 1);
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    String tmp = widthField.getText();
                    widthField.setText(heightField.getText());
                    heightField.setText(tmp);
                }
            }
        });
        landscape.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    String tmp = widthField.getText();
                    widthField.setText(heightField.getText());
                    heightField.setText(tmp);
                }
            }
        });

        // Stores the chosen format id. For a known, non-custom size it then shows the size's
        // millimetre width and height in the current unit, swapped when landscape is selected: 210
        // by 297 mm shown in inches in landscape gives width 11.69 and height 8.27. Custom or
        // unknown sizes keep the typed values.
        paperSizeChooser.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    String sizeName = (String) paperSizeChooser.getSelectedItem();

                    printSet.setPageFormat(PaperSizes.getFormatID(sizeName));

                    PaperSizes.PaperSize size = PaperSizes.getSize(sizeName);

                    if (size != null && !size.getKey().equals(PaperSizes.SIZE_CUSTOM)) {

                        boolean switchToLandScape = landscape.isSelected();

                        // The text flows back into the print set through the field listener, so
                        // the stored width becomes the rounded display value: 11.69 inches is
                        // stored as 296.926 mm, not 297.
                        widthField.setText(convertToDisplay(switchToLandScape ? size.getHeight() : size.getWidth(), unitChooser.getSelectedIndex()));
                        heightField.setText(convertToDisplay(switchToLandScape ? size.getWidth() : size.getHeight(), unitChooser.getSelectedIndex()));
                    }

                    defaultView.fireSizeChanged();
                }
            }
        });
        // Runs after the listener above is attached, so falling back to the first size also stores
        // its format id and fills width and height from it.
        if (paperSizeChooser.getSelectedIndex() == -1) {
            paperSizeChooser.setSelectedIndex(0);
        }

        JPanel marginSetup = new JPanel(new GridBagLayout());

        marginSetup.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.documentsettings.margins.top.label")),
                new GridBagConstraints(0, marginRow, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        JTextField marginTop = createMarginField(0);
        marginSetup.add(marginTop,
                new GridBagConstraints(1, marginRow++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 15, 0, 5), 0, 0));

        marginSetup.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.documentsettings.margins.left.label")),
                new GridBagConstraints(0, marginRow, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        JTextField marginLeft = createMarginField(1);
        marginSetup.add(marginLeft,
                new GridBagConstraints(1, marginRow++, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 5), 0, 0));

        marginSetup.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.documentsettings.margins.bottom.label")),
                new GridBagConstraints(0, marginRow, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        JTextField marginBottom = createMarginField(2);
        marginSetup.add(marginBottom,
                new GridBagConstraints(1, marginRow++, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 5), 0, 0));

        marginSetup.add(new JLabel(bundleHelper.getStringFromBundle("prefs.dialog.printsets.documentsettings.margins.right.label")),
                new GridBagConstraints(0, marginRow, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        JTextField marginRight = createMarginField(3);
        marginSetup.add(marginRight,
                new GridBagConstraints(1, marginRow++, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 5, 5), 0, 0));

        marginSetup.setBorder(BorderFactory.createTitledBorder(bundleHelper.getStringFromBundle("prefs.dialog.printsets.documentsettings.margins.border.label")));

        // Attached only after all six fields exist, because it refers to them. It stores the new
        // unit and redisplays every field from its stored millimetres. Each redisplay is reparsed
        // in the new unit and stored, so values round to two decimals of the new unit: a 20 mm
        // margin switched to inches shows 0.79 and is stored as 20.066 mm.
        unitChooser.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    int selectedIndex = unitChooser.getSelectedIndex();
                    printSet.setDisplayUnit(selectedIndex);

                    updateFieldContent(0, marginTop);
                    updateFieldContent(1, marginLeft);
                    updateFieldContent(2, marginBottom);
                    updateFieldContent(3, marginRight);
                    updateFieldContent(4, widthField);
                    updateFieldContent(5, heightField);

                    defaultView.fireSizeChanged();
                }
            }
        });

        add(paperSetup, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        add(orientationSetup, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 5), 0, 0));
        add(marginSetup, new GridBagConstraints(0, row++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));

        // weight = 1.0 ==> move it to the end
        add(Box.createVerticalGlue(), new GridBagConstraints(0, row, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * Creates a numeric field bound to one print-set value by index. The text is set before the
     * document listener is added, so the initial fill does not write back; afterwards every
     * insert, removal or attribute change reparses the whole text.
     */
    private JTextField createMarginField(final int margin) {

        final JTextField field;
        field = new JTextField();
        // Installed before any text is set, so the initial value and every later edit pass through
        // NumberDocument.
        field.setDocument(new NumberDocument(true));
        updateFieldContent(margin, field);
        field.getDocument().addDocumentListener(new DocumentListener() {

            public void changedUpdate(DocumentEvent e) {
                updateValue(field, margin);
            }

            public void insertUpdate(DocumentEvent e) {
                updateValue(field, margin);
            }

            public void removeUpdate(DocumentEvent e) {
                updateValue(field, margin);
            }

            // Text that Str.isEmpty rejects stores nothing and fires nothing, so clearing a field
            // keeps the previous value; setText first removes the old text, and that intermediate
            // state is skipped here. Text that fails to parse also stores nothing but still fires
            // the size change. An index outside 0..5 matches no case and stores nothing.
            private void updateValue(JTextField field, int margin) {
                String text = field.getText();
                if (!Str.isEmpty(text)) {
                    try {
                        double marginValue = convertToStore(text, unitChooser.getSelectedIndex());

                        switch (margin) {
                            case 0:
                                printSet.setPageMarginTop(marginValue);
                                break;
                            case 1:
                                printSet.setPageMarginLeft(marginValue);
                                break;
                            case 2:
                                printSet.setPageMarginBottom(marginValue);
                                break;
                            case 3:
                                printSet.setPageMarginRight(marginValue);
                                break;
                            case 4:
                                printSet.setPageWidth(marginValue);
                                break;
                            case 5:
                                printSet.setPageHeight(marginValue);
                                break;
                        }
                    }
                    catch (ParseException e) {
                        //ignore, user has to type
                    }
                    defaultView.fireSizeChanged();
                }
            }
        });
        return field;
    }

    /**
     * Shows the stored millimetre value for the given index in the current unit; an index outside
     * 0..5 shows 20 mm converted instead, e.g. 2.00 in centimetres.
     */
    private void updateFieldContent(int margin, JTextField marginField) {
        String pageMargin;
        switch (margin) {
            case 0:
                pageMargin = convertToDisplay(printSet.getPageMarginTop(), unitChooser.getSelectedIndex());
                break;
            case 1:
                pageMargin = convertToDisplay(printSet.getPageMarginLeft(), unitChooser.getSelectedIndex());
                break;
            case 2:
                pageMargin = convertToDisplay(printSet.getPageMarginBottom(), unitChooser.getSelectedIndex());
                break;
            case 3:
                pageMargin = convertToDisplay(printSet.getPageMarginRight(), unitChooser.getSelectedIndex());
                break;
            case 4:
                pageMargin = convertToDisplay(printSet.getPageWidth(), unitChooser.getSelectedIndex());
                break;
            case 5:
                pageMargin = convertToDisplay(printSet.getPageHeight(), unitChooser.getSelectedIndex());
                break;
            default:
                pageMargin = convertToDisplay(20, unitChooser.getSelectedIndex());
                break;
        }
        marginField.setText(pageMargin);
    }

    /**
     * Converts millimetres to the display unit with two decimals. Code 0 gives centimetres (297 mm
     * becomes 29.70) and 1 gives inches (297 / 10 / 2.54 becomes 11.69). Any other code, including
     * -1 from an empty selection, shows millimetres unchanged.
     */
    public static String convertToDisplay(double mm, int toUnit) {
        // mm to cm, inch, ...
        switch (toUnit) {
            case 0:
                return unitRounder.format(mm / 10);
            case 1:
                return unitRounder.format((mm / 10) / 2.54);
            default:
                return unitRounder.format(mm);
        }
    }

    /**
     * Inverse of convertToDisplay: code 0 multiplies centimetres by 10, code 1 multiplies inches
     * by 25.4 (11.69 gives 296.926), and any other code returns the number as millimetres.
     * DecimalFormat.parse throws ParseException when the text does not begin with a number and
     * ignores characters after one.
     */
    public static double convertToStore(String displayString, int fromUnit) throws ParseException {
        // cm, inch, ... to mm
        double display = unitRounder.parse(displayString).doubleValue();
        switch (fromUnit) {
            case 0:
                return display * 10;
            case 1:
                return (display * 2.54) * 10;
            default:
                return display;
        }
    }
}
