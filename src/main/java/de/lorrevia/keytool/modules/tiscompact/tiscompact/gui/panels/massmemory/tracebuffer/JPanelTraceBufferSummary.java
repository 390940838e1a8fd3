/*
 * Declares a public class that has no fields, constructors or methods.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.tracebuffer;

public class JPanelTraceBufferSummary {
}
