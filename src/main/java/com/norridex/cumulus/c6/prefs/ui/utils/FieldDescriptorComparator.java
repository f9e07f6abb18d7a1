/*
 * Orders field descriptors by their default field name with a locale-aware Collator for the
 * default locale.
 */
package com.norridex.cumulus.c6.prefs.ui.utils;

import java.text.Collator;
import java.util.Comparator;

/**
 * Compares two field descriptors by field name
 * 
 */
public class FieldDescriptorComparator implements Comparator<FieldDescriptor> {

    Collator coll = Collator.getInstance();

    public int compare(FieldDescriptor fd1, FieldDescriptor fd2) {

      // Uses the language-independent name, not any localized name.
      return coll.compare(fd1.getFieldName(), fd2.getFieldName());

    }
}
