/*
 * Defines a stateless class whose only member is a no-argument constructor.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels.massmemory.speedprofile;

public class JPanelSpeedProfileSummary
{

   /**
    * Calls only Object's constructor, so instances carry no state.
    */
   public JPanelSpeedProfileSummary()
   {
      super();
   }
}
