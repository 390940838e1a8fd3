/*
 * Counts down in a background loop and, when the countdown set by setTime runs out, blanks one
 * part of a StatusLoggerIf: the message when statusPart is ID_MESSAGE, the progress status when it
 * is ID_PROGRESSSTATUS. The loop sleeps 100 ms per tick and ends once stopThread clears loop.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.gui.panels;

import de.lorrevia.keytool.modules.tiscompact.tiscompact.interfaces.StatusLoggerIf;

class ClearStatusBarTimer extends Thread{
  public static final int ID_MESSAGE=0;
  public static final int ID_PROGRESSSTATUS=1;

  int remainingTicks=-1;
  volatile boolean loop=true;

  StatusLoggerIf statusLogger;
  int statusPart=1;

  public ClearStatusBarTimer(StatusLoggerIf statusLogger, int statusPart) {
    this.statusLogger=statusLogger;
    this.statusPart=statusPart;
  }

  public synchronized void setTime(int time){
    synchronized (getClass()) {
      // Ten ticks of 100 ms per unit, so setTime(3) gives 30 ticks; a negative time such as -1
      // gives -10, which run neither counts down nor acts on.
      this.remainingTicks = time*10;
    }
  }

  public void stopThread(){
    setTime(-1);
    loop=false;
  }

  public void run(){

    while(loop){
      synchronized (getClass()) {
        if(remainingTicks>0){
          remainingTicks--;
        }else if(remainingTicks==0){
          if(statusPart==ID_MESSAGE){
            this.statusLogger.showMessage("", -1);
          }else if(statusPart==ID_PROGRESSSTATUS){
            this.statusLogger.setProgressStatus("", -1);
          }
          // Resetting to -1 makes the clear happen once; the logger calls pass -1 as time, so they
          // do not re-arm this countdown.
          remainingTicks=-1;
        }
      }

      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
      }
    }
  }

}
