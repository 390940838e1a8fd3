package de.ixsavio.networking.http;

/**
 * Told by FileRequest how many bytes of a transfer are read.
 */
public interface FileRequestIf
{
    public void informReadStatus(int readBytes, int totalBytes);
}
