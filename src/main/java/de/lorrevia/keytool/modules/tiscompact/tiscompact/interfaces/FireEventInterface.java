package de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces;

/** Interface for firing events with attached data.
 * 
 */
public     interface FireEventInterface {
    /**
     * Identifies the event by name; data may be any object, including null.
     */
    public void fireEvent(String event, Object data);
}
