/*
 * Takes text to show in a log view through a single method.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces;

public interface LogViewerIf {
    
    void showText(String text);
    
}
