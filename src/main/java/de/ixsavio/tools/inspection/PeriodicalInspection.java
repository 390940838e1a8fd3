package de.ixsavio.tools.inspection;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class periodically inspects the items of a data provider and informs the
 * registered PeriodicalInspectionInformerIf instances if new or removed items
 * are available.
 * To start
 * <code><pre>
 * PeriodicalInspection inspection = new PeriodicalInspection(dataProvider);
 * inspection.addInformer(this);
 * inspection.start();
 * </pre></code>
 */
public class PeriodicalInspection extends Thread implements PeriodicalInspectionIf
{
  /**
   * Class name is reused as the source class for every entering/exiting trace record.
   */
  private static final String className = PeriodicalInspection.class.getName();
  private static final Logger logger = Logger.getLogger( className );
  
  /**
   * Holds PeriodicalInspectionInformerIf instances, notified in the order they were added.
   */
  LinkedList informers = new LinkedList();
  /**
   * Hashtable contains all known items at the moment.
   */
  Hashtable knownItems = new Hashtable();
  /**
   * Hashtable contains all items with a timestamp which were found in the past
   * but not in the actual inspection.
   */
  Hashtable removedItems = new Hashtable();
  
  /**
   * Default 1500 ms between inspections. It is read on every pass, so a new value applies from the
   * next sleep.
   */
  private long sleepPeriod = 1500;
  
  private boolean stopRequested = false;
  
  /**
   * Falls back to this instance, whose getItems returns an empty array, so every known item would
   * be reported as removed.
   */
  PeriodicalInspectionIf dataProvider = this;
  
  private Object monitor = new Object();
  private boolean locked = false;
  
  /**
   * Creates the inspection thread.
   * @param dataProvider the provider of the items; if null this instance is used
   */
  public PeriodicalInspection( PeriodicalInspectionIf dataProvider )
  {
    logger.entering( className, "PeriodicalInspection" );
    if ( dataProvider !=null )
    {
      this.dataProvider = dataProvider;
    }

    this.setUncaughtExceptionHandler(
        new UncaughtExceptionHandler() {
          @Override
          public void uncaughtException(Thread t, Throwable e) {
            System.err.println("Uncaught Exception in thread " + t.getName() + 
                        " - " + t.getState());
            e.printStackTrace();
          }
        });

    logger.exiting( className, "PeriodicalInspection" );
  }
  
  /**
   * To lock this monitor. 
   * During this locked state no inspection is performed.
   */
  public void lock()
  {
    // Shares the monitor with run(), so lock() waits until an inspection already in progress has
    // finished.
    synchronized ( this.monitor )
    {
      this.locked = true;
    }
  }
  
  /**
   * Releases the lock.
   * A task which locks this class uses the lock to perform atomic actions 
   * witch need more than one call. 
   */
  public void unlock()
  {
    synchronized ( this.monitor )
    {
      this.locked = false;
    }
  }
  
  /**
   * This is the thread executed method - DO NOT CALL DIRECTLY 
   */
  @Override
  public void run()
  {
    
    logger.entering( className, "run" );
    while ( !stopRequested )
    {
      try
      {
        // Inspection runs while holding the monitor, so lock() and unlock() always fall between
        // whole inspections.
        synchronized ( this.monitor )
        {
          if ( !locked )
          {
            inspectItems();
          }
        }
        
        try 
        {
          // An interrupt only cuts the sleep short and the loop goes on; only stopThread ends it,
          // after the current pass.
          Thread.sleep( this.sleepPeriod );
        } 
        catch ( InterruptedException ex ) 
        {
          logger.throwing( className, "run", ex );
        }
      }
      catch (Exception ex)
      {
        // Any other failure is printed and the loop continues, so one bad pass does not end the
        // thread.
        ex.printStackTrace();
      }
    }
    logger.exiting( className, "run" );
  }
  
  /**
   * stop the infinite loop in the run method
   *
   */
  public void stopThread()
  {
    logger.entering( className, "stopThread" );
    // The loop checks this flag only at the top of each pass, so the thread can still finish one
    // inspection and one sleep.
    this.stopRequested = true;
    logger.exiting( className, "stopThread" );
  }
  

  /**
   * Setting Sleep Period in ms.
   * @param sleepPeriod
   */
  public void setSleepPeriod( long sleepPeriod )
  {
    logger.entering( className, "setSleepPeriod", Long.valueOf( sleepPeriod ) );
    this.sleepPeriod = sleepPeriod;
    logger.exiting( className, "setSleepPeriod" );
  }
  
  

  /**
   * Inspect drives
   */
  public void inspectItems()
  {
    logger.entering( className, "inspectItems" );
    try
    {
      
      ArrayList foundItems = new ArrayList();
      String[] items = this.dataProvider.getItems();
      
      if ( items != null )
      {
        
        for ( int i = 0; i < items.length; i++ )
        {
          logger.log( Level.FINE, 
              "Found drive: " + items[ i ] );
          // Every item found in this pass gets the current time. Only items not yet known keep it,
          // as their entry time.
          foundItems.add( new ItemEntry( System.currentTimeMillis(), items[ i ] ) );
        }
      }
      
      // An empty or null result still goes through the update, so every known item then counts as
      // removed.
      updateItems( foundItems );
    }
    catch( Exception ex )
    {
      ex.printStackTrace();
    }
    logger.exiting( className, "inspectItems" );
  }
  
  /**
   * Updates the known and removed items from the found items.
   * Its looking for new, removed and still known items.
   *
   */
  private void updateItems( ArrayList foundItems )
  {
    logger.entering( PeriodicalInspection.className, "updateItems" );
    
    // Known items are first marked not updated. Any still unmarked after matching the found items
    // are the removed ones.
    Enumeration enumItems = this.knownItems.elements();
    
    boolean newFilesAvailable = false;
    boolean removedFilesAvailable = false;
    
    // reset updated flags of all currently known items
    while( enumItems.hasMoreElements() )
    {
      ((ItemEntry)enumItems.nextElement()).setUpdated( false ); 
    }
    
    if ( foundItems.size() > 0 )
    {
      // search for all new item names
      for ( int i = 0; i < foundItems.size(); i++ )
      {
        // Matching is by exact item name. A duplicate name within one pass is added once, then
        // marked updated.
        ItemEntry actItem = (ItemEntry)this.knownItems.get( ((ItemEntry)foundItems.get( i )).getItemName() );
        if ( actItem == null )
        {
          logger.log( Level.FINE, 
              "New item found: " + ((ItemEntry)foundItems.get( i )).getItemName() );
          // new item found
          this.knownItems.put( ((ItemEntry)foundItems.get( i )).getItemName(), foundItems.get( i ) );
          newFilesAvailable = true;
        }
        else
        {
          logger.log( Level.FINE, 
              "Allready known item found: " + actItem.getItemName() );
          // item name found in the known items
          actItem.setUpdated( true );
        }
      }
        
    }
    
    
    // Second pass: moves every known item that was not seen in this inspection into removedItems.
    enumItems = this.knownItems.elements();
    
    while( enumItems.hasMoreElements() )
    {
      ItemEntry actItem = (ItemEntry)enumItems.nextElement();
      // remove all items not found in the actual inspection from the knownItems
      // set and add it to the removedItems set
      if ( !actItem.isUpdated() )
      {
        
        logger.log( Level.FINE, 
            "Removed item found: " + actItem.getItemName() );
        // no more updated from the last inspection
        ItemEntry removedItem = (ItemEntry)this.knownItems.remove( actItem.getItemName() );
        // The entry time is overwritten with the removal time, which getRemovedItems compares
        // against.
        removedItem.setEntryTime( System.currentTimeMillis() );
        this.removedItems.put( removedItem.getItemName(), removedItem );
        removedFilesAvailable = true;
      }
    }
    
    // Third pass: a name that is known again is no longer reported as removed.
    enumItems = this.removedItems.elements();
    
    while( enumItems.hasMoreElements() )
    {
      ItemEntry actItem = (ItemEntry)enumItems.nextElement();
      if ( this.knownItems.get( actItem.getItemName() ) != null )
      {
        this.removedItems.remove( actItem.getItemName() );
      }
    }
    
    if ( newFilesAvailable || removedFilesAvailable )
    {
      logger.log( Level.FINE, "New files available: " + Boolean.toString( newFilesAvailable ) );
      logger.log( Level.FINE, "Removed files available: " + Boolean.toString( removedFilesAvailable ) );
      for ( int i = 0; i < this.informers.size(); i++ )
      {
        // When items were both added and removed in one pass, each informer gets
        // newItemsAvailable and then removedItemsAvailable.
        if ( newFilesAvailable )
          ((PeriodicalInspectionInformerIf)this.informers.get( i )).newItemsAvailable();
        if ( removedFilesAvailable )
          ((PeriodicalInspectionInformerIf)this.informers.get( i )).removedItemsAvailable();
      }
    }
    
    logger.exiting( PeriodicalInspection.className, "updateItems" );
  }
  
  /**
   * Returns the names of the known items entered after the given time stamp.
   */
  public String[] getNewItems( long timeStamp )
  {
    logger.entering( className, "getNewItems" );
    ArrayList newItems = new ArrayList();
    
    Iterator it = new ArrayList( this.knownItems.values() ).iterator();
    while ( it.hasNext() )
    {
      ItemEntry item = (ItemEntry)it.next();
      // The comparison is strict. An item first seen at 1000 is returned for timeStamp 999 but not
      // for 1000.
      if ( item.getEntryTime() > timeStamp )
      {
        newItems.add( item.getItemName() );
      }
    }
    
    String[] retVal = new String[ newItems.size() ];
    for ( int i = 0; i < newItems.size(); i++ )
    {
      retVal[ i ] = (String)newItems.get( i );
    }
    logger.exiting( className, "getNewItems", (Object[])retVal );
    return retVal;
  }
  
  /**
   * Returns the names of the items removed after the given time stamp.
   */
  public String[] getRemovedItems( long timeStamp )
  {
    logger.entering( className, "getRemovedItems" );
    ArrayList newRemovedItems = new ArrayList();
    
    Iterator it = new ArrayList( this.removedItems.values() ).iterator();
    while ( it.hasNext() )
    {
      ItemEntry item = (ItemEntry)it.next();
      // The comparison is strict, as in getNewItems, so a removal at exactly timeStamp is not
      // returned.
      if ( item.getEntryTime() > timeStamp )
      {
        newRemovedItems.add( item.getItemName() );
      }
    }
    
    String[] retVal = new String[ newRemovedItems.size() ];
    for ( int i = 0; i < newRemovedItems.size(); i++ )
    {
      retVal[ i ] = (String)newRemovedItems.get( i );
    }
    logger.exiting( className, "getRemovedItems", (Object[])retVal );
    return retVal;
  }
  
  /**
   * add a new informer instance
   * @see PeriodicalInspectionInformerIf
   * @param informer
   */
  public void addInformer( PeriodicalInspectionInformerIf informer )
  {
    logger.entering( className, "addInformer" );
    this.informers.add( informer );
    logger.exiting( className, "addInformer" );
  }
  
  /**
   * remove the informer instance
   * @see PeriodicalInspectionInformerIf
   * @param informer
   */
  public void removeInformer( PeriodicalInspectionInformerIf informer )
  {
    logger.entering( className, "removeInformer" );
    this.informers.remove( informer );
    logger.exiting( className, "removeInformer" );
  }
  
  /**
   * Empty dummy method.
   * This method should be reimplemented in a derived class.
   * @see PeriodicalInspectionIf
   */
  @Override
  public String[] getItems()
  {
    logger.entering( className, "getItems" );
    logger.exiting( className, "getItems" );
    return new String[0];
  }

}
