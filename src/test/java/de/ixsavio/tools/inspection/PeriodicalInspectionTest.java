/*
 * Runs inspection passes by hand against a source whose item list the test swaps between passes.
 * Each pass compares the current items with the previous ones and calls the informer for additions
 * and removals.
 */
package de.ixsavio.tools.inspection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * One inspection pass after the other, as the inspection thread runs them.
 */
public class PeriodicalInspectionTest {

	private String[] items;
	private final List<String> calls = new ArrayList<String>();

	@Test
	public void reportsNewAndRemovedItems() {
		PeriodicalInspection inspection = new PeriodicalInspection(new PeriodicalInspectionIf() {
			public String[] getItems() {
				return items;
			}
		});
		inspection.addInformer(new PeriodicalInspectionInformerIf() {
			public void newItemsAvailable() {
				calls.add("new");
			}

			public void removedItemsAvailable() {
				calls.add("removed");
			}
		});
		// One millisecond earlier, so items found within the same millisecond still count as newer
		// than start.
		long start = System.currentTimeMillis() - 1;

		items = new String[] { "KEYTOOLS\\E:\\", "DOWNLOAD\\F:\\" };
		inspection.inspectItems();
		String[] found = inspection.getNewItems(start);
		Arrays.sort(found);
		assertArrayEquals(new String[] { "DOWNLOAD\\F:\\", "KEYTOOLS\\E:\\" }, found);

		inspection.inspectItems();
		// The second pass sees no change, so only the first pass's "new" call is recorded.
		assertEquals(Arrays.asList("new"), calls);

		items = new String[] { "KEYTOOLS\\E:\\" };
		inspection.inspectItems();
		assertEquals(Arrays.asList("new", "removed"), calls);
		assertArrayEquals(new String[] { "DOWNLOAD\\F:\\" }, inspection.getRemovedItems(start));
		// KEYTOOLS still counts as new, because it was found after start.
		assertArrayEquals(new String[] { "KEYTOOLS\\E:\\" }, inspection.getNewItems(start));

		// one key pulled and another plugged in between two passes: both are reported
		items = new String[] { "KEYTOOLS\\G:\\" };
		inspection.inspectItems();
		assertEquals(Arrays.asList("new", "removed", "new", "removed"), calls);
	}
}
