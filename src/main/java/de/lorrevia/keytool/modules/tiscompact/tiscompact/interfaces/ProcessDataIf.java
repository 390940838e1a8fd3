package de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedList;

/**
 * This interface is for notifing the class where it is implemented about the
 * processing of various commands like: copy or delete.
 * 
 */
public interface ProcessDataIf {
    /**
     * File copy mode index
     */
    public static final int ID_COPY = 1;

    /**
     * File delete mode index
     */
    public static final int ID_DELETE = 2;

    /**
     * File move mode index
     */
    public static final int ID_MOVE = 3;

    /**
     * Key explorer mode index
     */
    public static final int ID_KEYEXPLORER = 4;



    /** Processes a requested command. */
    public void processCommand(int command, String sourceFile,
            String destFile, String text) throws FileNotFoundException,
            IOException;



    /**
     * Batch form of processCommand; command is one of the ID_ constants above. The list is
     * raw-typed, so element types are not checked.
     */
    public void processCommand(int command, LinkedList files);
}
