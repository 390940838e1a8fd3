package de.lorrevia.keytool.managedownloadkey.handleconfigfiles.rebuild;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Base for the classes that write config XML files.
 */
public abstract class AbstractRebuildXml
{
    /**
     * Written in place of every '\n' in the data, so files carry the platform line ending. Falls
     * back to "\n" if the property is unset.
     */
    public static final String nl = System.getProperty( "line.separator", "\n" );


    public static final void writeConfigFile( String path, String fileName, String data ) throws IOException
    {
        writeConfigFile( path, fileName, data, false );
    }// public static final void writeConfigFile( String path, String fileName, String data ) throws IOException


    /**
     * Creates the folder if needed and writes data as UTF-8; append false truncates an existing
     * file. Path and file name are joined with a backslash, not File.separator, unless the path
     * already ends with one.
     */
    public static final void writeConfigFile( String path, String fileName, String data, boolean append ) throws IOException
    {
        File configFolder = new File( path );
        if ( !configFolder.exists() )
        {
            configFolder.mkdirs();
        }// if ( !configFolder.exists() )
        String lFileName = path.endsWith( "\\" ) ? path + fileName : path + "\\" + fileName;
        File file = new File( lFileName );
        boolean isWriteable = file.canWrite();
        if ( !isWriteable )
        {
            // Clears a read-only flag before opening so an existing file can be overwritten. The
            // result is not checked; if the file stays read-only, opening it throws an
            // IOException.
            file.setWritable( true );
        }// if ( !isWriteable )
        Writer out = new BufferedWriter( new OutputStreamWriter( new FileOutputStream( lFileName, append ), "UTF8" ) );
        try
        {
            char[] outputData = data.toCharArray();
            for ( int i = 0; i < outputData.length; i++ )
            {
                // Only '\n' is translated; a '\r' in the data is written unchanged.
                if ( outputData[i] == '\n' )
                {
                    out.write( nl );
                }// if ( outputData[i] == '\n' )
                else
                {
                    out.write( outputData[i] );
                }// else
            }
        }// try
        finally
        {
            out.close();
        }// finally
    }// public static final void writeConfigFile( String path, String fileName, String data, boolean append ) throws IOException
}// public abstract class AbstractRebuildXml
