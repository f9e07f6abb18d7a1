/* Replacement for the Cumulus Java classes' layout: the field definitions of a catalog table. */
package com.norridex.cumulus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Layout implements Iterable<FieldDefinition> {

	private final Catalog catalog;
	private final String tableName;
	private final Map<GUID, FieldDefinition> fields = new LinkedHashMap<GUID, FieldDefinition>();

	public Layout(Catalog catalog, String tableName) {
		this.catalog = catalog;
		this.tableName = tableName;
	}

	public Layout add(FieldDefinition fieldDefinition) {
		fieldDefinition.setLayout(this);
		fields.put(fieldDefinition.getFieldUID(), fieldDefinition);
		return this;
	}

	/** @return the name of the table, e.g. "AssetRecords" */
	public String getTableName() {
		return tableName;
	}

	public Catalog getCatalog() {
		return catalog;
	}

	public FieldDefinition getFieldDefinition(GUID fieldUID) {
		return fields.get(fieldUID);
	}

	public Set<GUID> getFieldUIDs() {
		return new LinkedHashSet<GUID>(fields.keySet());
	}

	/**
	 * @param withSubTables whether the fields of the tables of the table fields count too
	 */
	public Set<GUID> getFieldUIDs(boolean withSubTables) {
		Set<GUID> uids = getFieldUIDs();
		if (withSubTables) {
			for (FieldDefinition field : fields.values()) {
				if (field.getValueTableName() != null) {
					uids.addAll(catalog.getLayout(field.getValueTableName()).getFieldUIDs(true));
				}
			}
		}
		return uids;
	}

	@Override
	public Iterator<FieldDefinition> iterator() {
		return new ArrayList<FieldDefinition>(fields.values()).iterator();
	}
}
