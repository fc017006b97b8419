package com.bea.wlxt.FormatBuilder;

import com.bea.wlxt.mfl.MFLChildNode;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/* MFL supports no standard DataFlavor, so this Transferable uses its own
   flavor that stores the node as a local object reference.
*/

public class MFLChildNodeTransferable
  implements Transferable {

  /**
   * The node is held by reference, so a drop receives this same instance, not a copy.
   */
  public MFLChildNodeTransferable(MFLChildNode node) {
    this.node = node;
  }

  // Local object reference flavor.
  public static final DataFlavor MFLChildNodeFlavor =
    new DataFlavor("application/x-java-local-objectref",
                   "MFLChildNode");

  // List of drag flavors for this Transferable
  private static final DataFlavor[] flavors = {
    MFLChildNodeTransferable.MFLChildNodeFlavor
  };

  // Node that can be dragged.
  private MFLChildNode node;

  public DataFlavor[] getTransferDataFlavors() {
    return flavors;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    if(flavor.equals(MFLChildNodeFlavor)) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Any other flavor yields null instead of throwing UnsupportedFlavorException.
   */
  public Object getTransferData(DataFlavor flavor) {
    if (isDataFlavorSupported(flavor)) {
      return node;
    }
    else {
      return null;
    }
  }

}
