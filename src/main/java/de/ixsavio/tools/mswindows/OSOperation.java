package de.ixsavio.tools.mswindows;

import de.lorrevia.keytool.exception.KeyToolException;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helper class to manage operating system functions,
 * like lock system.
 */
public class OSOperation 
{
  private static final String className = OSOperation.class.getName();
  private static final Logger logger = Logger.getLogger( className );
  
  /**
   * Create the file lock to find a other running instance of this application.
   * @param fileName the file name of the lock file
   * @throws KeyToolException if an error occures or the file is allready locked
   * @return the locking file structure to release the lock later
   */
  public FileLock createFileLock( String fileName ) throws KeyToolException
  {
    logger.entering( className, "createFileLock" );
    
    // creates a lck file to assure only one running instance exists
    FileLock lock = null;
    
    // The lock file goes in the user's home folder, or in "C:" if that property is not set.
    String tempFolder = System.getProperty("user.home", "C:");
    
    File file = new File( tempFolder  + "\\" + fileName );
    
    
    try
    {
      
      // Mode "rw" creates the file if it does not exist. If it cannot be opened or created,
      // FileNotFoundException is thrown.
      RandomAccessFile raf = new RandomAccessFile( file, "rw" );
      FileChannel channel = raf.getChannel();
      try
      {
        // tryLock returns null when another process holds the lock. It throws
        // OverlappingFileLockException when this JVM already holds it.
        lock = channel.tryLock();
        if ( lock == null )
        {
          closeQuietly( raf );
          throw new KeyToolException( KeyToolException.ID_APPLICATION_ALLREADY_STARTED );
        }
        
        logger.exiting( className, "createFileLock" );
        return lock;
      }
      catch( IOException e )
      {
        logger.log( Level.FINE, e.getLocalizedMessage(), e );
        closeQuietly( raf );
        throw new KeyToolException( KeyToolException.ID_FILE_COMMON_ERROR );
      }
      catch( OverlappingFileLockException ex )
      {
        logger.log( Level.FINE, ex.getLocalizedMessage(), ex );
        closeQuietly( raf );
        throw new KeyToolException( KeyToolException.ID_FILE_COMMON_ERROR );
      }
    }
    catch( FileNotFoundException e )
    {
      logger.log( Level.FINE, e.getLocalizedMessage(), e );
      throw new KeyToolException( KeyToolException.ID_FILE_NOT_FOND_EXCEPTION );
    }
    
    
  }
  
  /**
   * Release the lock of the created file.
   * @param lock the lock created by createFileLock
   * @throws KeyToolException if the lock could not be released
   */
  public void releaseLock( FileLock lock )
    throws KeyToolException
  {
    try
    {
      lock.release();
    }
    catch (IOException e)
    {
      throw new KeyToolException( KeyToolException.ID_FILE_COMMON_ERROR );
    }
    finally
    {
      closeQuietly( lock.channel() );
    }
  }
  
  private void closeQuietly( Closeable closeable )
  {
    try
    {
      closeable.close();
    }
    catch ( IOException e )
    {
      logger.log( Level.FINE, e.getLocalizedMessage(), e );
    }
  }
  
   
   
  /**
   * Test method 
   * @param argv
   */
  public static void main( String[] argv ) 
  {
    OSOperation oSOperation = new OSOperation();
    
    try 
    {
      FileLock lock = oSOperation.createFileLock( "AutoStarter.lck" );
      // Holds the lock until input arrives, so a second instance started in the meantime is
      // refused.
      System.in.read( new byte[ 10 ] );
      oSOperation.releaseLock( lock );
    }
    catch ( KeyToolException ex ) 
    {
      ex.printStackTrace();
    }
    catch ( IOException ex ) 
    {
      ex.printStackTrace();
    }
    
  }
}
