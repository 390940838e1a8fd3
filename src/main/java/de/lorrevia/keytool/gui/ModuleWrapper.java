/*
 * Pairs a module with a tab flag and an order number, so module lists sort by ascending order
 * number and, when numbers tie, by module name.
 */
package de.lorrevia.keytool.gui;

import de.lorrevia.keytool.modules.ModuleManagementIf;

/**
 * Wrapper class for handling/sorting modules
 */
class ModuleWrapper implements Comparable<ModuleWrapper> {

  public boolean hasTab = false;
  public ModuleManagementIf module;
  public int orderId = -1;

  public ModuleWrapper(ModuleManagementIf module, boolean hasTab, int orderNumber) {
    this.module = module;
    this.hasTab = hasTab;
    this.orderId = orderNumber;
  }

  /* (non-Javadoc)
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  public int compareTo(ModuleWrapper moduleWrapper) {
    int retVal = 0;
    // Equal order numbers fall back to the name, e.g. two modules with orderId 2 sort
    // alphabetically by getModuleName().
    if(this.orderId == moduleWrapper.orderId) {
      retVal = this.module.getModuleName().compareTo(moduleWrapper.module.getModuleName());
    } else {
      retVal = new Integer(this.orderId).compareTo(new Integer(moduleWrapper.orderId));
    }
    return retVal;
  }

  @Override
  public String toString() {
    return this.module.getModuleName();
  }
}
