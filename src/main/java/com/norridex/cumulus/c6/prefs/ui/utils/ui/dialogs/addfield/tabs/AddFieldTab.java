package com.norridex.cumulus.c6.prefs.ui.utils.ui.dialogs.addfield.tabs;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base class of the tabs of the AddFieldDialog. A tab tells its listeners
 * when its selection changes, so that the dialog can enable its OK button.
 */
public abstract class AddFieldTab
  extends JPanel
{
   /**
    * Tells if the current selection of the tab allows to close the dialog with OK.
    *
    * @return <code>true</code> if the tab holds a valid selection
    */
   public abstract boolean isValidForOk();

   /**
    * Adds a listener that is told when the selection of the tab changes.
    *
    * @param listener The listener.
    */
   public void addChangeListener(ChangeListener listener)
   {
      listenerList.add(ChangeListener.class, listener);
   }

   /**
    * Tells all listeners that the selection of the tab changed.
    */
   protected void fireStateChanged()
   {
      ChangeEvent event = new ChangeEvent(this);
      for (ChangeListener listener : listenerList.getListeners(ChangeListener.class))
      {
         listener.stateChanged(event);
      }
   }
}
