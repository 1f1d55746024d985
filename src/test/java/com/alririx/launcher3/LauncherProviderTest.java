/*
 * Tests the favorites table that LauncherProvider keeps for home-screen widgets, loaded with its
 * six defaults before each test. It checks which widget is the first free one, the repacking of
 * slots after a delete, and the -1 answers for a full table or an unknown widget.
 */
package com.alririx.launcher3;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LauncherProviderTest {
	private LauncherProvider provider;

	@Before
	public void setUp() {
		// The provider comes from a static getter on LauncherAppState, and loading with 0 fills
		// its table with widgets 1 to 6, as the first assertion shows.
		provider = LauncherAppState.getLauncherProvider();
		provider.loadDefaultFavoritesIfNecessary(0);
	}

	@Test
	public void contactsFillTheFirstFreeSlotAndRepackAfterADelete() {
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6), provider.getAllWidgetID());
		for (int widgetId = 1; widgetId <= 3; widgetId++) {
			// The widget IDs start in slot order, so occupying widgets 1, 2 and 3 in turn makes
			// each one the first free widget when its turn comes.
			assertEquals(widgetId, provider.getTopLeftEmptyID());
			// The call returns 1 for a widget the table knows and -1 for one it doesn't.
			assertEquals(1, provider.setThisPBWPositionWhetherOccupied(widgetId, true));
		}
		assertEquals(4, provider.getTopLeftEmptyID());

		// The contact of widget 1 goes: 2 and 3 move up, 1 is free at the end.
		provider.updataPositionAfterDelete(1);
		assertEquals(Arrays.asList(2, 3, 4, 5, 6, 1), provider.getAllWidgetID());
		assertEquals(1, provider.getPositionByWidgetID(2));
		// The freed widget moves to position 6, behind every other widget, whether those are
		// occupied or not.
		assertEquals(6, provider.getPositionByWidgetID(1));
		assertEquals(4, provider.getTopLeftEmptyID());

		// Freeing the last occupied slot frees widget 3, now at position 2.
		assertEquals(3, provider.setLastWidgetPositionNotOccupied());
		assertEquals(3, provider.getTopLeftEmptyID());
	}

	@Test
	public void noFreeSlotAndUnknownWidgets() {
		for (int widgetId = 1; widgetId <= 6; widgetId++) {
			provider.setThisPBWPositionWhetherOccupied(widgetId, true);
		}
		// Once all six are occupied there is no free widget, and the provider reports that as -1.
		assertEquals(-1, provider.getTopLeftEmptyID());
		assertEquals(-1, provider.getPositionByWidgetID(7));
		assertEquals(-1, provider.setThisPBWPositionWhetherOccupied(7, true));
		for (int widgetId = 1; widgetId <= 6; widgetId++) {
			provider.setLastWidgetPositionNotOccupied();
		}
		// Six frees empty every slot, so a seventh has nothing left to free and returns -1.
		assertEquals(-1, provider.setLastWidgetPositionNotOccupied());
		// A second load leaves a filled table as it is.
		provider.loadDefaultFavoritesIfNecessary(0);
		assertEquals(6, provider.getAllWidgetID().size());
	}
}
