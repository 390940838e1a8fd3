/*
 * Writes a text export with a byte order mark, an optional header row built from column names,
 * then one line per prepared value string.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.imexport;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class Export {

  private String colHeaders = "";
  private String values[] = new String[0];
  private String sepSign = ";";
  private String lineSeparator;

  public Export(String colHeaders[], ArrayList<String> values, String sepSign) {
    lineSeparator = System.getProperty("line.separator");

    this.values = new String[values.size()];
    this.sepSign = sepSign;
    setColHeaders(colHeaders, sepSign);
    for (int i = 0; i < this.values.length; i++) {
      this.values[i] = values.get(i);
    }
  }

  /**
   * The separator follows every header, the last one included: {"Date","Km"} with ";" gives
   * "Date;Km;"; an empty array gives "" and no header line is written.
   */
  private void setColHeaders(String colHeaders[], String sepSign) {
    StringBuilder strBuffer = new StringBuilder();
    for (String colHeader : colHeaders) {
      strBuffer.append(colHeader);
      strBuffer.append(sepSign);
    }
    this.colHeaders = strBuffer.toString();
  }

  public void writeExportfile(String fileName) throws IOException {
    File f = new File(fileName);
    try (FileWriter out = new FileWriter(f)) {
      // Byte order mark for MS excel
      out.write('\ufeff');

      if (this.colHeaders.length() > 0) {
        out.write(colHeaders);
        out.write(lineSeparator);
      }
      // Values are written as given, one per line; the separator is not applied to them, so each
      // value must already be a complete row.
      for (String value : this.values) {
        out.write(value);
        out.write(lineSeparator);
      }
    }
  }
}
