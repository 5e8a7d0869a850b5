package com.evbedex.gjc2sx.win.event;

/** How the timer is used:
&lt;br&gt;
Timer t = new Timer(1000);
t.start();
*/
public class Timer extends Thread
{
  /**
   * Sleep period in milliseconds, also the minimum gap between two timer events.
   */
  private int          waitPhase  = 0;
  private TimerListener listener   = null;
  private java.util.Date   last_access = null;
  private boolean forceStop = false;

public Timer(int time)
{
  waitPhase = time;
} // end of Timer

public synchronized void addTimerListener(TimerListener l)
{
  listener = l;
} // end of addTimerListener

/**
 * True while no listener is set, so the thread idles until one is added.
 */
private synchronized boolean canWait()
{
  return listener == null;
} // end of canWait

public synchronized boolean getForceStop()
{
  return forceStop;
} // end of getForceStop

public synchronized void removeTimerListener(TimerListener l)
{
  if (listener == l)
    listener = null;
} // end of removeTimerListener
  
public void run()
{
  try
  {
    // Runs until setForceStop(true); each pass fires at most one event.
    while (!getForceStop())
    {
      while (!getForceStop() && canWait())
      {
        Thread.sleep(waitPhase);
      }
      // Keeps at least waitPhase milliseconds between events; on the first pass last_access is
      // null, so the first event fires at once.
      while (!getForceStop() && last_access != null &&
             (new java.util.Date()).getTime() - last_access.getTime() < waitPhase)
      {
        Thread.sleep(waitPhase);
      }
      if (!getForceStop())
      {
        // The listener may be removed while sleeping, so it is checked again before firing.
        TimerListener curListener;
        synchronized (this) { curListener = listener; }
        if (curListener != null)
          curListener.timerEvent(new java.util.EventObject(this));
        last_access = new java.util.Date();
      }
    }
  }
  catch (Exception exc)
  {
    System.err.println("Timer.run: failed (" + exc + ")");
  }
} // end of run

/**
 * Stopping also drops the listener, so no event fires after the stop request.
 */
public synchronized void setForceStop(boolean b)
{
  if (b)
    listener = null;

  forceStop = b;
} // end of setForceStop


} // end of Timer
