/*
 * Eagerly created singleton that only returns two fixed absolute resource paths, to the success
 * and failure WAV files; nothing here loads or plays them.
 */
package de.lorrevia.keytool.gui;

public class SoundHandling
{
  private SoundHandling()
  {

  }
  
  public final static SoundHandling getInstance()
  {
    return instance;
  }

  public String getOKSound()
  {
    return okSoundPath;
  }

  public String getNotOKSound()
  {
    return notOkSoundPath;
  }
  
  private final static SoundHandling instance = new SoundHandling();
  
  private final static String okSoundPath = "/de/lorrevia/keytool/resources/wav/ok.wav";
  private final static String notOkSoundPath = "/de/lorrevia/keytool/resources/wav/notok.wav";
}
