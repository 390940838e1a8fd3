/*
 * Wraps a card number and its owner as a combo box entry that shows only the owner name. Equality,
 * hashing and ordering all use the owner plus just the first 14 characters of the number. So two
 * entries whose numbers differ only after the fourteenth character count as the same entry and
 * sort together.
 */
package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.activities;

import java.util.Comparator;

/**
 * Class for a combobox entry. Entries are compared by card owner and the first 14 characters of the card number.
 */
class ComboBoxObject implements Comparable<ComboBoxObject> {
  /**
   * Places null before any non-null string; compareTo uses it for both keys.
   */
  private static final Comparator<String> NULLS_FIRST = Comparator.nullsFirst(Comparator.naturalOrder());
  private String cardNumber;
  private String cardOwner;

  public ComboBoxObject(String cardNumber, String cardOwner) {
    this.cardNumber = cardNumber;
    this.cardOwner = cardOwner;
  }

  @Override
  public String toString() {
    return cardOwner;
  }

  public String getCardNumber() {
    return cardNumber;
  }

  public String getCardOwner() {
    return cardOwner;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    // This is cut the same way as in equals, so equal objects hash alike; a 16-character number
    // and its first 14 characters give the same hash.
    String shortNum =
        cardNumber != null && cardNumber.length() > 14 ? cardNumber.substring(0, 14) : cardNumber;
    int result = 1;
    result = prime * result + (cardOwner == null ? 0 : cardOwner.hashCode());
    result = prime * result + (shortNum == null ? 0 : shortNum.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    ComboBoxObject other = (ComboBoxObject) obj;
    // A null number stays null, and a number of 14 characters or fewer is kept whole.
    String shortNumA = this.cardNumber != null ? this.cardNumber.length() > 14
        ? this.cardNumber.substring(0, 14) : this.cardNumber : null;
    String shortNumB = other.cardNumber != null ? other.cardNumber.length() > 14
        ? other.cardNumber.substring(0, 14) : other.cardNumber : null;
    if (cardOwner == null) {
      if (other.cardOwner != null)
        return false;
    } else if (!cardOwner.equals(other.cardOwner))
      return false;
    if (shortNumA == null) {
      if (shortNumB != null)
        return false;
    } else if (!shortNumA.equals(shortNumB))
      return false;
    return true;
  }

  @Override
  public int compareTo(ComboBoxObject o) {
    // Using the same truncation as equals, compareTo returns 0 exactly when equals returns true.
    String shortNumA = cardNumber != null ? (cardNumber.length() > 14 ? cardNumber.substring(0, 14) : cardNumber) : null;
    String shortNumB = o.cardNumber != null ? (o.cardNumber.length() > 14 ? o.cardNumber.substring(0, 14) : o.cardNumber) : null;
    // A null owner or number sorts before any other value. The order is by owner first,
    // then by the shortened number.
    int c = NULLS_FIRST.compare(cardOwner, o.cardOwner);
    return c != 0 ? c : NULLS_FIRST.compare(shortNumA, shortNumB);
  }
}
