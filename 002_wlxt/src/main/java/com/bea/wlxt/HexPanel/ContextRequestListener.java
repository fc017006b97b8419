package com.bea.wlxt.HexPanel;

import java.util.EventListener;

/**
 * Told when the user asks for a context menu on a HexPanel.
 */
public interface ContextRequestListener extends EventListener {

    public void contextRequest(ContextRequestEvent event);
}
