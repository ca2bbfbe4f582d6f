/*
 * Checks that an Item given a single-letter name acts as an upper-cased header while an Estado
 * keeps its name as set, and that sorting a mixed list puts the header among the state names.
 */
package com.dalnetix.assistance.mexico.csv.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class ItemTest {

	@Test
	public void headerNameIsUpperCasedAndContentNameKept() {
		Item header = new Item();
		header.setNombre("m");
		Estado estado = new Estado();
		estado.setNombre("Morelos");

		assertEquals("M", header.getNombre());
		assertEquals("Morelos", estado.getNombre());
	}

	@Test
	public void sortingPutsTheHeaderBeforeItsNames() {
		Estado morelos = new Estado();
		morelos.setNombre("Morelos");
		Estado jalisco = new Estado();
		jalisco.setNombre("Jalisco");
		Item header = new Item();
		header.setNombre("m");
		List<Item> items = new ArrayList<Item>();
		items.add(morelos);
		items.add(header);
		items.add(jalisco);

		// Sorting relies on the items' own ordering, with no comparator passed.
		Collections.sort(items);

		// The expected order is the one plain string comparison gives: "Jalisco" before "M", and
		// "M" before "Morelos", because a prefix sorts ahead of any longer string that starts with
		// it.
		assertSame(jalisco, items.get(0));
		assertSame(header, items.get(1));
		assertSame(morelos, items.get(2));
	}
}
