/*
 * Backs a sectioned city list with the caller's own list, which this adapter both shows and
 * changes. getView draws each Item's name and shows two divider views only on header rows, and
 * getItemViewType reports each row's section type so the pinned-section list can pin headers.
 * getSections adds one header Item for each letter that some name starts with, then sorts the list
 * and asks for a redraw. getPositionForSection maps a fast-scroll section back to a row by
 * scanning the list for a first character that matches.
 */
package com.dalnetix.assistance.mexico.csv;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalnetix.assistance.mexico.R;
import com.dalnetix.assistance.mexico.csv.listview.HeaderAndSectionedListView;
import com.dalnetix.assistance.mexico.csv.listview.util.StringMatcher;
import com.dalnetix.assistance.mexico.csv.model.Item;

import java.util.Collections;
import java.util.List;

public class CityAdapter extends ArrayAdapter<Item>
implements HeaderAndSectionedListView.PinnedSectionListAdapter, SectionIndexer {


	/**
	 * Section labels in fast-scroll order; index 0, "#", groups names that start with a digit.
	 */
	public static final String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final Activity context;
	private final List<Item> lCities;

	public CityAdapter(Activity context, List<Item> lCities) {
		super(context, R.layout.list_item, lCities);
		this.context = context;
		this.lCities = lCities;
		
	}
	
	static class ViewHolder {
		public TextView text;
		public LinearLayout background;
		public View div1;
		public View div2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		View rowView = convertView;
		// A new row is inflated only when the list has no recycled view, and its child views are
		// cached in the tag so reused rows skip the findViewById lookups.
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.list_item, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.text = (TextView) rowView.findViewById(R.id.text);
			viewHolder.background = (LinearLayout) rowView.findViewById(R.id.background);
			viewHolder.div1 = rowView.findViewById(R.id.div1);
			viewHolder.div2 = rowView.findViewById(R.id.div2);
			rowView.setTag(viewHolder);
		}
		
		Item item = lCities.get(position);
		ViewHolder holder = (ViewHolder) rowView.getTag();
		String s = item.getNombre();
		holder.text.setText(s);
		
		Resources r = getContext().getResources();
		
		// Both branches are needed because recycled rows keep the visibility set by whatever row
		// last used them.
		if (item.getSectionType() == Item.TYPE_HEADER) {
			holder.div1.setVisibility(View.VISIBLE);
			holder.div2.setVisibility(View.VISIBLE);
		} else {
			holder.div1.setVisibility(View.GONE);
			holder.div2.setVisibility(View.GONE);
		}
	
		return rowView;
	}
	
	

	@Override
	public int getItemViewType(int position) {
		Item item = lCities.get(position);
		
		// ListView requires this value to fall in 0 to getViewTypeCount()-1, so any section type
		// must stay below the 2 declared here.
		return item.getSectionType();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {


		return viewType == Item.TYPE_HEADER;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getPositionForSection(int section) {
		// Steps backward from the asked section to the nearest one with a match. For example, if
		// section 3 ("C") has no names, i=3 finds nothing, then i=2 tries "B", and so on; at i=0
		// it returns the first name starting with any digit. It returns 0 when nothing matches.
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {				
				if (i == 0) {
					// For numeric section
					for (int k = 0; k <= 9; k++) {						
						if (StringMatcher.match(String.valueOf(getItem(j).getNombre().charAt(0)), String.valueOf(k)))
							return j;
					}
				} else {					
					if (StringMatcher.match(String.valueOf(getItem(j).getNombre().charAt(0)), String.valueOf(mSections.charAt(i))))
						return j;
				}
			}
		}
		return 0;
	}

	@Override
	public Item getItem(int position) {
		return lCities.get(position);
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 0, whatever letter it holds.
		return 0;
	}

	@Override
	public Object[] getSections() {
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++)
		{
			sections[i] = String.valueOf(mSections.charAt(i));
		
			// A header is added only if some name starts with the letter and the list lacks one,
			// so calling this again adds no duplicates.
			if(elementsInSection(String.valueOf(mSections.charAt(i))) && !Item.hasHeader(lCities, String.valueOf(mSections.charAt(i))))
			{
			
				Item header = new Item();
				header.setNombre(String.valueOf(mSections.charAt(i)));			
				lCities.add(header);			
			}			
		}		
		// Item's natural ordering decides where each new header lands among the names, and the
		// notify makes the list show the added rows.
		Collections.sort(lCities);
		
		notifyDataSetChanged();
		
		return sections;
	}
	
	private boolean elementsInSection(String str)
	{
		
		if(lCities != null)
		{			
			for(Item temp : lCities)
			{				
				// startsWith is case-sensitive, and "#" also accepts names whose first character
				// is a digit.
				if(temp.getNombre().startsWith(str) || (str.equals("#") && temp.getNombre().matches("[0-9].*")))
				{
					return true;
				}				
			}			
		}	

		return false;
	}




	/**
	 * Returns the live list, including any headers that getSections has added.
	 */
	public List<Item> getCiudades() {
		return lCities;
	}


	

}
