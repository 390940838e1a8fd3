/*
 * Copies a file by streaming its bytes into a newly opened output stream, which truncates an
 * existing target first. A move is that copy followed by deleting the source.
 */
package de.ixsavio.tools.filehandling;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * File copy and move; an existing target file is overwritten.
 */
public class Tools
{
  public static void copyFile( String srcFile, String dstFile ) throws IOException
  {
    copyFile( new File( srcFile ), new File( dstFile ) );
  }

  public static void copyFile( File srcFile, File dstFile ) throws IOException
  {
    try ( OutputStream out = new FileOutputStream( dstFile ) )
    {
      Files.copy( srcFile.toPath(), out );
    }
  }

  public static void moveFile( String srcFile, String dstFile ) throws IOException
  {
    copyFile( srcFile, dstFile );
    // If the delete fails, the copy stays in place, so both files exist when the exception is
    // thrown.
    if ( !new File( srcFile ).delete() )
    {
      throw new IOException( "Could not delete " + srcFile );
    }
  }
}
