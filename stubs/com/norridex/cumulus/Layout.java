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
	private final Map<GUID, FieldDefinition> fields;
	private final CumulusSession cumulusSession;

	public Layout(Catalog catalog, String tableName) {
		this.catalog = catalog;
		this.tableName = tableName;
		fields = new LinkedHashMap<GUID, FieldDefinition>();
		cumulusSession = null;
	}

	/** The layout as a session sees it: the same fields. */
	Layout(Layout layout, CumulusSession cumulusSession) {
		catalog = layout.catalog;
		tableName = layout.tableName;
		fields = layout.fields;
		this.cumulusSession = cumulusSession;
	}

	/** @return the session of the item collection whose layout this is, else null */
	public CumulusSession getCumulusSession() {
		return cumulusSession;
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

	public void remove(GUID fieldUID) {
		fields.remove(fieldUID);
	}

	/** Gives the field another GUID, in its place among the fields. */
	void replaceFieldUID(GUID oldUID, GUID newUID) {
		FieldDefinition field = fields.get(oldUID);
		if (field == null) {
			throw new CumulusException("The table " + tableName + " has no field " + oldUID, 8);
		}
		Map<GUID, FieldDefinition> reordered = new LinkedHashMap<GUID, FieldDefinition>();
		for (Map.Entry<GUID, FieldDefinition> entry : fields.entrySet()) {
			FieldDefinition kept = entry.getKey().equals(oldUID) ? field.withFieldUID(newUID) : entry.getValue();
			reordered.put(kept.getFieldUID(), kept);
		}
		fields.clear();
		fields.putAll(reordered);
	}

	public boolean hasFieldDefinition(GUID fieldUID) {
		return fields.containsKey(fieldUID);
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
