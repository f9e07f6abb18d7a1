package com.norridex.cumulus.c6.prefs.ui.utils;

import com.norridex.cumulus.utils.JPack;
import com.norridex.cumulus.utils.RecordPackWrapper;

/**
 * Wrapper on a command pack
 *
 */
public class CommandWrapper extends RecordPackWrapper {

    // D E F I N E S --------------------------------------------------------

    private static final int KEY_COMMAND = JPack.buildKey("Comd");
    /**
     * Key of the opaque parameter pack.
     */
    private static final int KEY_PARAM = JPack.buildKey("Parm");
    /**
     * Key of the collection window id used by commands such as jump to.
     */
    private static final int KEY_COLLECTION_WINDOW_ID = JPack.buildKey("CWId");

    // P U B L I C  C O N S T A N T S --------------------------------------

    public static final int COMMAND_NONE = 0;
    /**
     * A jump-to command also needs getCollectionWindowID() to be set.
     */
    public static final int COMMAND_JUMP_TO = 1;

    
    // C O N S T R U C T O R ----------------------------------------------

    /**
     * Creates a new command wrapper with the given JPack object.
     *
     * @param coreData the command pack to wrap
     */
    public CommandWrapper(JPack coreData) {
        super(coreData);
    }


    // P U B L I C  M E T H O D S ----------------------------------------
    
    /**
     * Retrieves the command of the wrapped pack
     * @return the command or <code>COMMAND_NONE</code> if not set
     */
    public int getCommand() {
        // A pack without a command entry reads as COMMAND_NONE.
        return getOption(KEY_COMMAND, COMMAND_NONE);
    }

    /**
     * Each command has an "opaque" parameter. This one represents
     * this parameter
     * @return the parameter or <code>null</code> if there is no parameter
     */
    public JPack getParameter() {
        return getOption(KEY_PARAM, (JPack) null);
    }

    /**
     * Some commands like jump to command require the collection window
     * id the command should be executed on.
     * @return the collection window id or 0 if no collection window id
     * is set.
     */
    public int getCollectionWindowID() {
        // A stored id of 0 cannot be told apart from a missing one.
        return getOption(KEY_COLLECTION_WINDOW_ID, 0);
    }
}
