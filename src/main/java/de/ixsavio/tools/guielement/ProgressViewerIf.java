package de.ixsavio.tools.guielement;

/**
 * Type of ProgressViewer.
 */
public interface ProgressViewerIf
{
}
