package com.dalnetix.assistance.mexico.csv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;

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
		Estado estado = new Estado();
		estado.setNombre("Guerrero");
		for (String nombre : new String[] { "Taxco", "Acapulco", "Tlapa", "Chilpancingo" }) {
			Ciudad ciudad = new Ciudad();
			ciudad.setNombre(nombre);
			ciudad.setEstado(estado);
			estado.anadirCiudad(ciudad);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CitySelectorActivity.class);
		intent.putExtra(Estado.KEY, estado);
		CitySelectorActivity activity = Robolectric.buildActivity(CitySelectorActivity.class, intent)
				.setup().get();
		HeaderAndSectionedListView list = (HeaderAndSectionedListView) activity.findViewById(R.id.list);
		ListAdapter adapter = list.getAdapter();

		String[] shown = { "A", "Acapulco", "C", "Chilpancingo", "T", "Taxco", "Tlapa" };
		assertEquals(shown.length, adapter.getCount());
		for (int i = 0; i < shown.length; i++) {
			assertEquals(shown[i], ((Item) adapter.getItem(i)).getNombre());
		}

		EditText search = (EditText) activity.getSupportActionBar().getCustomView().findViewById(R.id.search);
		search.setText("t");
		// The search filters 500 ms after the typing, on the filter's own thread
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		for (int i = 0; i < 2000 && adapter.getCount() != 2; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(2, adapter.getCount());
		assertEquals("Taxco", ((Item) adapter.getItem(0)).getNombre());
		assertEquals("Tlapa", ((Item) adapter.getItem(1)).getNombre());
	}
}
