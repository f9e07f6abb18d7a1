package com.norridex.cumulus.c6.prefs.ui.utils.events;

/**
 * Basic implementation of the {@link SetChangeListener} with do-nothing methods.
 * 
 */
public class SetChangeAdapter implements SetChangeListener {
	
	/** 
	 * The implementation of the method in this class does nothing.
	 * 
	 * @param event The set remove event.
	 * 
	 * @see SetChangeListener#setRemoved(SetChangeEvent)
	 */
	public void setRemoved(SetChangeEvent event) {
		// does nothing
	}
	

	/** 
	 * The implementation of the method in this class does nothing.
	 * 
	 * @param event The set add event.
	 * 
	 * @see SetChangeListener#setAdded(SetChangeEvent)
	 */
	public void setAdded(SetChangeEvent event) {
		// does nothing
	}
	

	/** 
	 * The implementation of the method in this class does nothing.
	 * 
	 * @param event The set rename event.
	 * 
	 * @see SetChangeListener#setRenamed(SetChangeEvent)
	 */
	public void setRenamed(SetChangeEvent event) {
		// does nothing
	}
	
	
	/**
	 * The implementation of the method in this class does nothing.
	 * 
	 * @param event The set-as-default event.
	 * @see SetChangeListener#setSetAsDefault(SetChangeEvent)
	 */
	public void setSetAsDefault(SetChangeEvent event) {
		// does nothing
	}
	
} // end class SetChangeAdapter
