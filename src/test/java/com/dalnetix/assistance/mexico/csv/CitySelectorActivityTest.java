/*
 * Opens CitySelectorActivity over a state built in the test and checks its sectioned list. Cities
 * are sorted under one header per initial; a prefix search keeps only the matching cities, shown
 * without headers. Asking the SectionIndexer for sections again, before or after a search, adds no
 * duplicate headers, both in the activity and in a CityAdapter built directly.
 */
package com.dalnetix.assistance.mexico.csv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.SectionIndexer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dalnetix.assistance.mexico.R;
import com.dalnetix.assistance.mexico.csv.listview.HeaderAndSectionedListView;
import com.dalnetix.assistance.mexico.csv.model.Ciudad;
import com.dalnetix.assistance.mexico.csv.model.Estado;
import com.dalnetix.assistance.mexico.csv.model.Item;

@RunWith(RobolectricTestRunner.class)
public class CitySelectorActivityTest {

	@Test
	public void listsTheCitiesUnderTheirInitialsAndFiltersByPrefix() throws Exception {
		CitySelectorActivity activity = open(guerrero());
		ListAdapter adapter = adapter(activity);

		// The four cities sorted, with a header before each initial: A, C and T give 3 headers
		// plus 4 cities, 7 rows.
		String[] shown = { "A", "Acapulco", "C", "Chilpancingo", "T", "Taxco", "Tlapa" };
		assertEquals(shown.length, adapter.getCount());
		for (int i = 0; i < shown.length; i++) {
			assertEquals(shown[i], ((Item) adapter.getItem(i)).getNombre());
		}

		// Filtering by "t" leaves Taxco and Tlapa as the only two rows; the T header is not among
		// them.
		search(activity, "t", 2);
		assertEquals(2, adapter.getCount());
		assertEquals("Taxco", ((Item) adapter.getItem(0)).getNombre());
		assertEquals("Tlapa", ((Item) adapter.getItem(1)).getNombre());
	}

	@Test
	public void sectionsAskedAgainAddNoHeaderTwiceAlsoAfterTheSearchIsCleared() throws Exception {
		CitySelectorActivity activity = open(guerrero());
		ListAdapter adapter = adapter(activity);
		((SectionIndexer) adapter).getSections(); // the fast scroller asks again
		// Still 7 rows: asking again must not insert the headers a second time.
		assertEquals(7, adapter.getCount());

		search(activity, "t", 2);
		// Clearing the search must bring back the full 7 rows, and a later sections call must not
		// add to them.
		search(activity, "", 7);
		((SectionIndexer) adapter).getSections();
		assertEquals(7, adapter.getCount());
	}

	@Test
	public void cityAdapterAddsEachHeaderOnceWhenTheSectionsAreAskedAgain() {
		// Built over a new state's cities, with a set-up activity as its context, so the adapter
		// is tested apart from the activity's own list.
		CityAdapter adapter = new CityAdapter(open(guerrero()), guerrero().getCiudades());
		adapter.getSections();
		adapter.getSections();
		assertEquals(7, adapter.getCount());
	}

	private static Estado guerrero() {
		Estado estado = new Estado();
		estado.setNombre("Guerrero");
		// The cities are added out of order, so the list's order shows that it sorts them.
		for (String nombre : new String[] { "Taxco", "Acapulco", "Tlapa", "Chilpancingo" }) {
			Ciudad ciudad = new Ciudad();
			ciudad.setNombre(nombre);
			ciudad.setEstado(estado);
			estado.anadirCiudad(ciudad);
		}
		return estado;
	}

	/**
	 * The state reaches the activity as the Estado.KEY extra of the intent it is built with.
	 */
	private static CitySelectorActivity open(Estado estado) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CitySelectorActivity.class);
		intent.putExtra(Estado.KEY, estado);
		return Robolectric.buildActivity(CitySelectorActivity.class, intent).setup().get();
	}

	private static ListAdapter adapter(CitySelectorActivity activity) {
		return ((HeaderAndSectionedListView) activity.findViewById(R.id.list)).getAdapter();
	}

	/** Types the text in the search box and waits until the list shows count rows. */
	private static void search(CitySelectorActivity activity, String text, int count) throws InterruptedException {
		EditText search = (EditText) activity.getSupportActionBar().getCustomView().findViewById(R.id.search);
		search.setText(text);
		// The search filters 500 ms after the typing, on the filter's own thread
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// Waits up to 2000 times 10 ms for the filter thread to deliver, idling the main looper
		// after each sleep so the adapter's update runs.
		for (int i = 0; i < 2000 && adapter(activity).getCount() != count; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
