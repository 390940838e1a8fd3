/*
 * Holds the cell values of one activity table row in untyped slots; ProcessActivityTableValues
 * fills them and copies them into columns in another order.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.activities.helper;

class TableValueWrapper {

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
