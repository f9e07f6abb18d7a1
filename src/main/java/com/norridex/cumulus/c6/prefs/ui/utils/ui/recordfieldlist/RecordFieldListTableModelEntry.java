/*
 * Wraps a RecordField as one table row and fixes its display name, type and value interpretation
 * at construction. When a definition map is given, the definition stored under the field's UID
 * supplies these values. Otherwise the record field's own values are used, and the UID stands in
 * for an empty name.
 */
package com.norridex.cumulus.c6.prefs.ui.utils.ui.recordfieldlist;

import com.norridex.common.utils.generic.FieldTypesHelper;
import com.norridex.cumulus.FieldDefinition;
import com.norridex.cumulus.prefs.RecordField;
import com.norridex.cumulus.utils.Str;

import java.util.Map;

public class RecordFieldListTableModelEntry {

  private static FieldTypesHelper fieldTypesHelper = FieldTypesHelper.getInstance(RecordFieldListTableModelEntry.class.getClassLoader(), "preferences");


  private RecordField recordField;
  private int type;
  private int valueInterpretation;
  private String fieldName;

  public RecordFieldListTableModelEntry(final RecordField recordField, final Map guid2fieldDefinition) {
    this.recordField = recordField;
    // The map is raw, so the lookup needs a cast. A UID with no entry yields null and takes the
    // fallback branch.
    final FieldDefinition fieldDefinition = (FieldDefinition) guid2fieldDefinition.get(recordField.getUID());
    if(fieldDefinition != null) {
      this.type = fieldDefinition.getFieldType();
      this.fieldName = fieldDefinition.getName();
      this.valueInterpretation = fieldDefinition.getValueInterpretation();
    } else {
      //No field definition found: use the record field's own data
      this.type = recordField.getType();
      this.fieldName = recordField.getFieldName();
      this.valueInterpretation = recordField.getValueInterpretation();
      if(Str.isEmpty(this.fieldName)) {
        this.fieldName = recordField.getUID();
      }
    }
  }

  /**
   * Same as the fallback branch above, for callers that have no field definitions.
   */
  public RecordFieldListTableModelEntry(final RecordField recordField) {
    this.recordField = recordField;
      this.type = recordField.getType();
      this.fieldName = recordField.getFieldName();
      this.valueInterpretation = recordField.getValueInterpretation();
      if(Str.isEmpty(this.fieldName)) {
        this.fieldName = recordField.getUID();
      }
  }



  public int getType() {
    return type;
  }

  public int getValueInterpretation() {
    return valueInterpretation;
  }

  public String getFieldName() {
    return fieldName;
  }

  public String getFieldType() {
    // Builds the shown type label from both the numeric type and its value interpretation, so two
    // fields of equal type can display differently.
    return fieldTypesHelper.getDisplayFieldType(type, valueInterpretation);
  }

  public RecordField getRecordField() {
    return recordField;
  }

  @Override
  public String toString() {
    // Only the field name is printed. The type and the record field are left out.
    final StringBuilder sb = new StringBuilder("RecordFieldListTableModelEntry[");
    sb.append("fieldName='").append(fieldName).append('\'');
    sb.append(']');
    return sb.toString();
  }
}
