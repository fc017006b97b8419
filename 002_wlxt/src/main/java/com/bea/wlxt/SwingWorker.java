package com.bea.wlxt;

import javax.swing.SwingUtilities;

/**
 * Runs <code>construct()</code> on its own thread once <code>start()</code> is called, and then
 * <code>finished()</code> on the event-dispatching thread.
 */
public abstract class SwingWorker
{
  /**
   * Creates the worker; nothing runs until <code>start()</code>.
   */
  public SwingWorker()
  {
    final Runnable doFinished = new Runnable()
    {
      public void run()
      {
        finished();
      }
    };
    thread = new Thread(new Runnable()
    {
      public void run()
      {
        try
        {
          construct();
        }
        finally
        {
          // finished() also runs when construct() fails, so the caller can restore its state.
          SwingUtilities.invokeLater(doFinished);
        }
      }
    });
  }

  /**
   * The work done on the worker's own thread.
   * @return The result of the work.
   */
  public abstract Object construct();

  /**
   * Called on the event-dispatching thread after <code>construct()</code> has returned.
   */
  public void finished()
  {
  }

  /**
   * Starts the worker's thread.
   */
  public void start()
  {
    thread.start();
  }

  private Thread thread;
}
