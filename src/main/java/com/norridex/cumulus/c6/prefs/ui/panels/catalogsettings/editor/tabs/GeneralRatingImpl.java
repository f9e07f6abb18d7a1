/*
 * Edits the initial value of rating catalog fields with a Rating widget sized by the number of
 * enum keys. The stored initial value is the decimal text of an enum key. It is read by matching
 * it against each key's toString and written back as String.valueOf of the widget's value. The
 * component also gets its own insets of 7 top, 7 left, 5 bottom and 5 right.
 */
package com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.tabs;

import com.norridex.common.utils.ui.swing.widgets.rating.Rating;
import com.norridex.cumulus.c6.prefs.ui.panels.catalogsettings.editor.FieldEditorDialog;
import com.norridex.cumulus.prefs.CatalogField;
import com.norridex.cumulus.prefs.CatalogFieldEnumListValueContainer;

import java.awt.Insets;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GeneralRatingImpl extends General {

  private static final String TRUE = "true";
  private static final String FALSE = "false";

  //-------------------------------------------------------------------------------
  public GeneralRatingImpl(final FieldEditorDialog fieldEditorDialog) {
  //-------------------------------------------------------------------------------
    super(fieldEditorDialog);
  }

  //-------------------------------------------------------------------------------
  protected boolean hasInitialValue() {
  //-------------------------------------------------------------------------------
    return true;
  }

  //-------------------------------------------------------------------------------
  protected Insets getInitialValueComponentInsets() {
  //-------------------------------------------------------------------------------
    return new Insets(7, 7, 5, 5);
  }

  //-------------------------------------------------------------------------------
  protected JComponent getInitialValueComponent() {
  //-------------------------------------------------------------------------------
    final CatalogField catalogField = fieldEditorDialog.getCatalogField();
    // The catalogField local above is taken from the dialog and shadows the inherited field; the
    // listener below writes to that local.
    final String initialValue = catalogField.getInitialValue();
    final CatalogFieldEnumListValueContainer catalogFieldEnumListValueContainer = catalogField.getCatalogFieldEnumListValueContainer();
    final List enumIDs = catalogFieldEnumListValueContainer.getEnumKeys();
    final int size = enumIDs.size();
    // Stays 0 when the stored value is null or names no key. Example: keys 1 to 5 with a stored
    // "3" give size 5 and value 3, while a stored "03" matches nothing and gives 0.
    int value = 0;
    for (final Iterator iterator = enumIDs.iterator(); iterator.hasNext();) {
      final Integer integer = (Integer)iterator.next();
      if (initialValue != null && initialValue.equals(integer.toString())) {
        value = integer.intValue();
      }
    }
    final Rating rating = new Rating(size, value);
    rating.addChangeListener(new ChangeListener() {
    public void stateChanged(final ChangeEvent e) {
     // Each change stores the value as decimal text, the same form the loop above reads.
     catalogField.setInitialValue(String.valueOf(rating.getValue()));
    }});
   return rating;
  }

}
