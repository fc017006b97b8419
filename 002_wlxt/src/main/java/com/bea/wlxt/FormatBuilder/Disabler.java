package com.bea.wlxt.FormatBuilder;

import java.awt.Container;

/**
 * This class implements the interface to disable all the elements inside a container. This is useful when you have a window but don't want the user
 * to do anything.
 */
public class Disabler {
  /**
   * It recursively retrieves each component inside the container and sets its enable property to false.
   * 
   * @param iComp
   *          the container to disable all its components
   */
  public static void disableAll(Container iComp) {
    // Disables depth first, children before the container itself; every child is cast to
    // Container.
    int i = iComp.getComponentCount();
    if (i > 0) {
      for (int j = 0; j < i; j++) {
        disableAll((Container) iComp.getComponent(j));
      }
    }
    iComp.setEnabled(false);
  }
}
