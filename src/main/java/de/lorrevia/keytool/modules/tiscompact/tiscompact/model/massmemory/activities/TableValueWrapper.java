package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.activities;

/**
 * Kl&auml;sschen, um einfach Eintr&auml;ge in Tabellen schreiben zu k&ouml;nnen.
 */
class TableValueWrapper {
  /**
   * Fields are untyped, so readers must cast to whatever type was stored.
   */
  public Object val1;
  public Object val2;
  public Object val3;
  public Object val4;
  public Object val5;
  public Object val6;
  public Object val7;
  public Object val8;
  public Object val9;
  public Object val10;
}
