/* Stand-in for the maker's Swing library (com.norridex.common.utils): names the Cumulus field types (type + value interpretation), lists those a user may create, and says which indexes and assignments each type allows. */
package com.norridex.common.utils.generic;

import com.norridex.cumulus.GUID;
import com.norridex.cumulus.prefs.CatalogField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class FieldTypesHelper {

	/** One field type: core type, value interpretation and its display name. */
	public static class FieldtypeWrapper {

		private final int coreType;
		private final int valueInterpretation;
		private final String label;
		private final boolean creatable;

		FieldtypeWrapper(int coreType, int valueInterpretation, String label, boolean creatable) {
			this.coreType = coreType;
			this.valueInterpretation = valueInterpretation;
			this.label = label;
			this.creatable = creatable;
		}

		public int getCoreType() {
			return coreType;
		}

		public int getValueInterpretation() {
			return valueInterpretation;
		}

		public String getLabel() {
			return label;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof FieldtypeWrapper))
				return false;
			FieldtypeWrapper other = (FieldtypeWrapper) o;
			return coreType == other.coreType && valueInterpretation == other.valueInterpretation;
		}

		@Override
		public int hashCode() {
			return coreType * 31 + valueInterpretation;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	private static final FieldTypesHelper INSTANCE = new FieldTypesHelper();

	/** All known types by "type/valueInterpretation". */
	private final Map<String, FieldtypeWrapper> types = new LinkedHashMap<String, FieldtypeWrapper>();

	private FieldTypesHelper() {
		add(0, 0, "Text", true);
		add(0, 10, "User", false);
		add(1, 0, "Boolean", true);
		add(2, 0, "Integer", true);
		add(2, 4, "Data Size", true);
		add(2, 5, "Date Only", true);
		add(2, 6, "Time Only", true);
		add(3, 0, "Decimal", true);
		add(3, 2, "Resolution", true);
		add(3, 3, "Length", true);
		add(4, 0, "Date and Time", true);
		add(5, 0, "Binary", true);
		add(6, 0, "Picture", true);
		add(7, 0, "String List", true);
		add(7, 7, "Multiple String List", true);
		add(7, 8, "Label", true);
		add(7, 9, "Rating", true);
		add(8, 0, "Audio", true);
		add(9, 0, "Large Integer", true);
		add(9, 4, "Data Size (Large Integer)", true);
		add(10, 0, "Table", true);
	}

	private void add(int coreType, int valueInterpretation, String label, boolean creatable) {
		types.put(coreType + "/" + valueInterpretation, new FieldtypeWrapper(coreType, valueInterpretation, label, creatable));
	}

	/** The display names come from the English table of this class, so the loader is not needed. */
	public static FieldTypesHelper getInstance(ClassLoader classLoader) {
		return INSTANCE;
	}

	/** As {@link #getInstance(ClassLoader)}; the bundle name is not needed either. */
	public static FieldTypesHelper getInstance(ClassLoader classLoader, String bundleName) {
		return INSTANCE;
	}

	/** The field types a user may create. */
	public Collection<FieldtypeWrapper> getFieldTypes() {
		Collection<FieldtypeWrapper> result = new ArrayList<FieldtypeWrapper>();
		for (FieldtypeWrapper wrapper : types.values()) {
			if (wrapper.creatable)
				result.add(wrapper);
		}
		return result;
	}

	/** The known type, or <code>null</code> for an unknown combination. */
	public FieldtypeWrapper getFieldtypeWrapper(int fieldType, int valueInterpretation) {
		return types.get(fieldType + "/" + valueInterpretation);
	}

	/** The display name; an unknown interpretation falls back to the name of the core type. */
	public String getDisplayFieldType(int fieldType, int valueInterpretation) {
		FieldtypeWrapper wrapper = getFieldtypeWrapper(fieldType, valueInterpretation);
		if (wrapper == null)
			wrapper = getFieldtypeWrapper(fieldType, 0);
		return wrapper != null ? wrapper.getLabel() : "Unknown (" + fieldType + "/" + valueInterpretation + ")";
	}

	/** Whether fields of the type may have a sort index: all but binary, picture, audio and table fields. */
	public boolean hasSortIndex(int fieldType, int valueInterpretation) {
		return fieldType != 5 && fieldType != 6 && fieldType != 8 && fieldType != 10;
	}

	/** Whether fields of the type may have a contains index: text fields and string lists. */
	public boolean hasContainsIndex(GUID fieldUID, int fieldType, int valueInterpretation) {
		return fieldType == 0 || (fieldType == 7 && (valueInterpretation == 0 || valueInterpretation == 7));
	}

	/** Whether the contains index may also find text inside words: text fields only. */
	public boolean hasContainsIndexWithoutWordBreak(GUID fieldUID, int fieldType, int valueInterpretation) {
		return fieldType == 0;
	}

	/** Whether fields of the type may have a word index: text fields. */
	public boolean hasWordIndex(GUID fieldUID, int fieldType) {
		return fieldType == 0;
	}

	/** Whether the sort index may be switched: not for the record name, which the catalog sorts by. */
	public boolean supportsChangingSortIndexing(GUID fieldUID, int fieldType, int valueInterpretation) {
		return !GUID.UID_REC_RECORD_NAME.equals(fieldUID);
	}

	/** Whether the contains index may be switched: for every field that may have one. */
	public boolean supportsChangingContainsIndexing(GUID fieldUID, int fieldType, int valueInterpretation) {
		return hasContainsIndex(fieldUID, fieldType, valueInterpretation);
	}

	/** Whether the contains index of the field may be switched as things are: not for the record name, which always has one. */
	public boolean getContainsIndexStateDependencies(GUID fieldUID, int fieldType, int valueInterpretation) {
		return !GUID.UID_REC_RECORD_NAME.equals(fieldUID);
	}

	/** Whether a field may have a field of its own for each language: text fields, but the catalog name. */
	public boolean isSupportingMultipleLanguages(GUID fieldUID, int fieldType, int valueInterpretation) {
		return fieldType == 0 && valueInterpretation == 0 && !GUID.UID_REC_CATALOG_NAME.equals(fieldUID);
	}

	/** Whether values of the source type may be written into a field of the target type: the same type, or text. */
	public boolean isAssignable(int targetType, int sourceType) {
		return targetType == sourceType || targetType == 0;
	}

	/** Whether users may edit the field's values: not binary, picture, audio and table fields. */
	public boolean isUserEditable(CatalogField catalogField) {
		int fieldType = catalogField.getFieldType();
		return fieldType != 5 && fieldType != 6 && fieldType != 8 && fieldType != 10;
	}
}
