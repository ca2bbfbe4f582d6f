/*
 * Builds an ordered list of map point-of-interest categories, each pairing a place type with icon
 * and title resource IDs. The one-argument constructor fills ten fixed entries through init, while
 * the two-argument constructor adopts a caller's list instead. size, getItem and getPois all read
 * that same list, so positions are list indices.
 */
package com.dalnetix.assistance.mexico.user;

import android.content.res.Resources;

import com.dalnetix.assistance.mexico.R;
import com.dalnetix.assistance.mexico.maps.util.GooglePlacesTypes.PlaceTypes;

import java.util.ArrayList;
import java.util.List;

public class DealerCategory {

	/**
	 * Replaced, not appended to, by the two-argument constructor, which keeps the caller's list by
	 * reference.
	 */
	private List<PoiCategory> mPois = new ArrayList<PoiCategory>();

	private Resources mResource;

	/**
	 * Inner (non-static) class, so creating one from outside needs an enclosing DealerCategory
	 * instance. In every init entry keyword and name are empty and drawableIcon equals
	 * rowDrawableIcon.
	 */
	public class PoiCategory {
		public String keyword;
		public String name;
		public PlaceTypes placeType;
		public int drawableIcon;
		public int title;
		public int rowDrawableIcon;

		
		public PoiCategory() {
			
		}
		public PoiCategory(String keyword, String name, PlaceTypes placeType,
				int drawableIcon, int title, int rowDrawableIcon) {
			super();
			this.keyword = keyword;
			this.name = name;
			this.placeType = placeType;
			this.drawableIcon = drawableIcon;
			this.title = title;
			this.rowDrawableIcon = rowDrawableIcon;
		}

	}
	
	public DealerCategory(Resources res) {
		mResource = res;
		init();
	}

	public DealerCategory(Resources res, List<PoiCategory> mPois) {
		mResource = res;
		this.mPois = mPois;
	}

	public int size() {
		return mPois.size();
	}

	/**
	 * Returns Object, so callers cast to PoiCategory; an index outside 0..size()-1 throws
	 * IndexOutOfBoundsException from the list.
	 */
	public Object getItem(int position) {
		return mPois.get(position);
	}

	/**
	 * Hands out the live list, so changes a caller makes show up in size and getItem.
	 */
	public List<PoiCategory> getPois() {
		return mPois;
	}

	/**
	 * Adds exactly ten entries, and their order fixes the positions getItem uses, so reordering
	 * these calls shifts every later position.
	 */
	private void init() {
		mPois.add(new PoiCategory("", "", PlaceTypes.tiendasAXA,
				R.drawable.location_map_icon_opc0,
				R.string.layout_dealers_text_tiendasaxa,
				R.drawable.location_map_icon_opc0));
		mPois.add(new PoiCategory("", "", PlaceTypes.talleres,
				R.drawable.talleres, R.string.layout_dealers_text_talleres,
				R.drawable.talleres));
		mPois.add(new PoiCategory("", "", PlaceTypes.cristaleras,
				R.drawable.location_map_icon_opc1,
				R.string.layout_dealers_text_cristalerias,
				R.drawable.location_map_icon_opc1));
		mPois.add(new PoiCategory("", "", PlaceTypes.restaurant,
				R.drawable.location_map_icon_opc2,
				R.string.layout_dealers_text_restaurant,
				R.drawable.location_map_icon_opc2));
		// This entry has a null place type, so code reading placeType must allow for null.
		mPois.add(new PoiCategory("",
				"", null,
				R.drawable.location_map_icon_opc3,
				R.string.layout_dealers_text_hotels,
				R.drawable.location_map_icon_opc3));
		mPois.add(new PoiCategory("", "", PlaceTypes.gas_station,
				R.drawable.location_map_icon_opc4,
				R.string.layout_dealers_text_petrol_stations,
				R.drawable.location_map_icon_opc4));
		mPois.add(new PoiCategory("", "", PlaceTypes.movie_theater,
				R.drawable.location_map_icon_opc5,
				R.string.layout_dealers_text_theatres,
				R.drawable.location_map_icon_opc5));
		mPois.add(new PoiCategory("", "", PlaceTypes.movie_theater,
				R.drawable.location_map_icon_opc6,
				R.string.layout_dealers_text_cinema,
				R.drawable.location_map_icon_opc6));
		mPois.add(new PoiCategory("", "", PlaceTypes.hospital,
				R.drawable.location_map_icon_opc7,
				R.string.layout_dealers_text_hospitales,
				R.drawable.location_map_icon_opc7));
		mPois.add(new PoiCategory("", "", PlaceTypes.pharmacy,
				R.drawable.location_map_icon_opc8,
				R.string.layout_dealers_text_farmacias,
				R.drawable.location_map_icon_opc8));
	}

}
