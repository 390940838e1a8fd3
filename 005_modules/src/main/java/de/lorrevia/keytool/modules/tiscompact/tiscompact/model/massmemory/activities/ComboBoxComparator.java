package de.lorrevia.keytool.modules.tiscompact.tiscompact.model.massmemory.activities;

import java.util.Comparator;

class ComboBoxComparator implements Comparator<ComboBoxObject> {
  @Override
  public int compare(ComboBoxObject o1, ComboBoxObject o2) {
    // When o2 is the driving-without-card entry, o1 is always ordered after it.
    if (o2.getCardOwner().equals(MassmemoryActivitiesDataProvider.DRIVING_WITHOUT_CARD_STR)) {
      return 1;
    }
    return o1.compareTo(o2);
  }
}
