/*
 * Reorders record fields in two places at once. For each selected row it first moves the matching
 * RecordField inside the shared RecordFieldList, then lets DefaultMover reorder the table rows.
 * The iteration order for each direction keeps several selected rows in their relative order. A
 * field the list cannot find is logged and skipped, and the table move still runs.
 */
package com.norridex.cumulus.c6.prefs.ui.utils.ui.recordfieldlist;

import com.norridex.common.utils.log.Logging;
import com.norridex.common.utils.ui.swing.tables.DefaultTableModel;
import com.norridex.common.utils.ui.swing.widgets.actiontable.ActionTable;
import com.norridex.common.utils.ui.swing.widgets.actiontable.DefaultMover;
import com.norridex.cumulus.prefs.RecordFieldList;
import com.norridex.cumulus.utils.JPack;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class RecordFieldListTableMover extends DefaultMover<RecordFieldListTableModelEntry> {

  private static final Logger log = Logging.getLogger(RecordFieldListTableMover.class);

  /**
   * Backing list that is changed in step with the table rows. The mover holds the caller's
   * instance.
   */
  private RecordFieldList recordFieldList;

  public RecordFieldListTableMover(RecordFieldList recordFieldList) {
    this.recordFieldList = recordFieldList;
  }

  @Override
  public void moveUp(final ActionTable<RecordFieldListTableModelEntry> table, final DefaultTableModel<RecordFieldListTableModelEntry> defaultTableModel) {
    final List<RecordFieldListTableModelEntry> selectedEntries = table.getSelectedEntries();
    // Taken in selection order. With rows 2 and 3 selected and listed top to bottom, row 2 moves
    // to 1 first and frees slot 2 for row 3, so the pair keeps its order.
    for (final RecordFieldListTableModelEntry entry : selectedEntries) {
      try {
        recordFieldList.moveUp(entry.getRecordField());
      } catch (JPack.NoSuchElementException e) {
        // Logged rather than rethrown, so the rest of the selection and the table move still go
        // ahead.
        log.error(e.getMessage(), e);
      }
    }
    super.moveUp(table, defaultTableModel);
  }

  @Override
  public void moveDown(final ActionTable<RecordFieldListTableModelEntry> table, final DefaultTableModel<RecordFieldListTableModelEntry> defaultTableModel) {
    final List<RecordFieldListTableModelEntry> selectedEntries = table.getSelectedEntries();
    // Reversed so the lower row moves first. Row 3 goes to 4, then row 2 goes to 3, and the pair
    // ends at 3 and 4 in the same order.
    Collections.reverse(selectedEntries);
    for (final RecordFieldListTableModelEntry entry : selectedEntries) {
      try {
        recordFieldList.moveDown(entry.getRecordField());
      } catch (JPack.NoSuchElementException e) {
        log.error(e.getMessage(), e);
      }
    }
    super.moveDown(table, defaultTableModel);
  }

  @Override
  public void moveUpToBeginning(final ActionTable<RecordFieldListTableModelEntry> table, final DefaultTableModel<RecordFieldListTableModelEntry> defaultTableModel) {
    final List<RecordFieldListTableModelEntry> selectedEntries = table.getSelectedEntries();
    // Reversed so the last selected field reaches the top first. Each earlier one then lands above
    // it, leaving the block in its original order.
    Collections.reverse(selectedEntries);
    for (final RecordFieldListTableModelEntry entry : selectedEntries) {
      try {
        recordFieldList.moveUpToTop(entry.getRecordField());
      } catch (JPack.NoSuchElementException e) {
        log.error(e.getMessage(), e);
      }
    }
    super.moveUpToBeginning(table, defaultTableModel);
  }

  @Override
  public void moveDownToEnd(final ActionTable<RecordFieldListTableModelEntry> table, final DefaultTableModel<RecordFieldListTableModelEntry> defaultTableModel) {
    final List<RecordFieldListTableModelEntry> selectedEntries = table.getSelectedEntries();
    // Kept in order, because the first field goes to the end and each later one then goes after
    // it.
    for (final RecordFieldListTableModelEntry entry : selectedEntries) {
      try {
        recordFieldList.moveDownToEnd(entry.getRecordField());
      } catch (JPack.NoSuchElementException e) {
        log.error(e.getMessage(), e);
      }
    }
    super.moveDownToEnd(table, defaultTableModel);
  }
}
