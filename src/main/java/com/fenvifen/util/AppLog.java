package com.fenvifen.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;

import com.fenvifen.session.SessionState;

/**
 * This class provides a utility method by which log messages can be persisted
 * for analysis at a later time.
 * 
 *
 */
public abstract class AppLog {

    /**
     * The FileWriter used to write log messages to the log file.
     * 
     */
    protected static FileWriter logWriter = null;

    /**
     * Writes the given message to the log file (only in debug mode).
     * 
     * @param message The message to write to the log file.
     * @param isBeginning True when the log file should be created.
     * @param isMiddle True when the log file message should be written.
     * @param isEnd True when the log file should be closed.
     */
    public static void log(String message, boolean isBeginning, boolean isMiddle, boolean isEnd) {
        // Nothing is written unless debug mode is on, so the begin, write and end calls must all
        // run in debug mode for the log file to be opened, filled and closed.
        if (SessionState.isDebugMode()) {
            writeLog(message, isBeginning, isMiddle, isEnd);
        }
    }
    /**
     * Save the given ArrayList to disk under the given file name.
     *
     * @param list The ArrayList to save to disk.
     * @param filename The file name under which to save the list.
     */
    @SuppressWarnings("unchecked")
    public static synchronized void saveList(ArrayList list, String filename) {
    	try (FileOutputStream fos = new FileOutputStream(filename)) {
    		
    		// Closing the object stream flushes its buffered serialized bytes. The
    		// try-with-resources block then closes the file stream again, which has no further
    		// effect.
    		ObjectOutputStream oosSettings = new ObjectOutputStream(fos);
    		oosSettings.writeObject(list);
    		oosSettings.close();
    		
    	}
    	catch (Throwable t) {
    		if (SessionState.isDebugMode()) {
        		t.printStackTrace();
                // This passes only the write flag, so the message goes to a log file opened
                // earlier by a begin call.
                AppLog.log(t.getMessage() + "\n", false, true, false);
    		}
    	}
    }
    
    /**
     * Load the ArrayList with the given filename from disk.
     *
     * @param filename The filename of the list to load.
     *
     * @return The ArrayList represented by the filename.
     */
    public static synchronized ArrayList loadList(String filename) {
    	// This stays null when the file is missing, unreadable or not an ArrayList, so callers
    	// must check for null.
    	ArrayList list = null;
    	
        try (FileInputStream fis = new FileInputStream(filename)) {

            // Read settings from disk with the given filename.
            ObjectInputStream ois = new ObjectInputStream(fis);
            // A ClassCastException from this unchecked cast is caught by the Throwable handler
            // below, and the method returns null.
            list = (ArrayList) ois.readObject();
            ois.close();

        } catch (Throwable t) {
            if (SessionState.isDebugMode()) {
                System.out.println("Data file cannot be loaded - a new one will be created");
                AppLog.log("Data file cannot be loaded - a new one will be created\n", 
                        false, true, false);
            }
        }
        
        return list;
    }
    
    /**
     * Do the actual file writing (only if isDebugMode() has returned true).
     * 
     * @param message The string message to write to the log file.
     * @param isBeginning True when the log file should be created.
     * @param isMiddle True when the log file message should be written.
     * @param isEnd True when the log file should be closed.
     * 
     * @see com.fenvifen.session.SessionState#isDebugMode()
     */
    protected static synchronized void writeLog(String message, boolean isBeginning, boolean isMiddle, boolean isEnd) {
        // The flags are handled in the order open, write, close, so a single call with all three
        // set creates, fills and closes a file.
        try {
            // Open the log file.
            if (isBeginning) {
                Date now = new Date();
                // The file name is the current epoch milliseconds plus a suffix, e.g. 12345 gives
                // "12345_appstate.txt". A new begin call replaces the writer reference.
                logWriter = new FileWriter(now.getTime() + "_appstate.txt");

            }

            // Write the log message to the file (if applicable).
            if (isMiddle) {
                // If no begin call has run, logWriter is null and the NullPointerException is
                // swallowed by the catch below.
                logWriter.write(message);
                
            }

            // Close the log file.
            if (isEnd) {
                logWriter.close();

            }
        } catch (Exception e) {
            if (SessionState.isDebugMode()) {
                e.printStackTrace();
            }
        }
    }

}
