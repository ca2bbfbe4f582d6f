/*
 * Holds two lists: lEstados, a full copy of the given items, and filteredItems, the rows shown
 * now. getCount, getItem, getView and getItemViewType all read filteredItems. NamesFilter builds a
 * new visible list from lEstados by a case-insensitive name prefix, and publishResults swaps it
 * in. getSections adds letter headers to both lists and sorts them, so headers come back after a
 * filter is cleared.
 */
package com.dalnetix.assistance.mexico.csv;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalnetix.assistance.mexico.R;
import com.dalnetix.assistance.mexico.csv.listview.HeaderAndSectionedListView;
import com.dalnetix.assistance.mexico.csv.listview.util.StringMatcher;
import com.dalnetix.assistance.mexico.csv.model.Item;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StateAdapter extends ArrayAdapter<Item>   implements HeaderAndSectionedListView.PinnedSectionListAdapter, SectionIndexer{


	public static final String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private final Activity context;
	private final List<Item> lEstados;
	private List<Item> filteredItems;
	private NamesFilter filter;

	public StateAdapter(Activity context, List<Item> lEstados) {
		// No list is given to the superclass, so its own storage starts empty; getCount and
		// getItem are overridden to read filteredItems instead.
		super(context, R.layout.list_item);
		this.context = context;
		// Copying keeps the caller's list free of the headers and filtering done here.
		this.lEstados = new ArrayList<Item>();
		this.lEstados.addAll(lEstados);		
		this.filteredItems = new ArrayList<Item>();
		filteredItems.addAll(lEstados);
		// Creates the single filter instance up front.
		getFilter();
	}

	@Override
	public int getCount() {
		// An empty list and a null list both count as zero rows.
		return filteredItems == null ? 0 : filteredItems.size();
	}

	@Override
	public long getItemId(int position) {		
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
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
		
		// Position indexes the visible rows, not the full list.
		Item item = filteredItems.get(position);
		ViewHolder holder = (ViewHolder) rowView.getTag();
		String s = item.getNombre();
		holder.text.setText(s);
		
		Resources r = getContext().getResources();
		
		// Both branches are needed because recycled rows keep the divider visibility of the row
		// that used them last.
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
	public Item getItem(int position) {
		return filteredItems.get(position);
	}
	
	@Override
	public Filter getFilter() {
		// One filter is created lazily and reused by every later call.
		if (filter == null){
			filter = new NamesFilter();
		}
		return filter;
	}
	
	private class NamesFilter extends Filter {
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// The query is lowercased here and each name below as well, so the prefix match
			// ignores case.
			constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			if(constraint != null && constraint.toString().length() > 0)
			{
				List<Item> filteredItems = new ArrayList<Item>();				
				for(int i = 0, l = lEstados.size(); i < l; i++)
				{
					Item estado = lEstados.get(i);
					String nombre = estado.getNombre().toLowerCase();
					String comienzo = constraint.toString();
					
					
					// The length check drops one-character names, so the letter headers never
					// appear in a search result. For example, the query "m" keeps "Morelos" but
					// drops the header "M".
					if(nombre.startsWith(comienzo)&&nombre.length()>1)
						filteredItems.add(estado);
				}
				result.count = filteredItems.size();
				result.values = filteredItems;
			}
			else if(constraint != null && constraint.toString().equals(""))
			{
				// add all objects
				result.count = lEstados.size();
				// An empty query yields a copy of lEstados, headers included.
				result.values = new ArrayList<Item>(lEstados);
			}
			else {
				synchronized(this) {
					result.values = new ArrayList<Item>();
					result.count = lEstados.size();
				}
			}
			return result;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			
			// Filter delivers results on the UI thread. This call replaces the visible list with
			// the newly built one.
			filteredItems = (ArrayList<Item>) results.values;
			
			notifyDataSetChanged();				
			// clear and add refill the superclass's own storage to mirror the visible rows, and by
			// default each add also calls notifyDataSetChanged.
			clear();			
			for(int i = 0, l = filteredItems.size(); i < l; i++)				
				add(filteredItems.get(i));	
			
			notifyDataSetChanged();		
			// Invalidating makes the list rebuild its rows from scratch rather than treat the
			// change as an update.
			notifyDataSetInvalidated();			
		}
	}	
	
	@Override
	public int getItemViewType(int position) {
		// The type comes from the visible row at this position.
		Item item = filteredItems.get(position);
		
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
		// Same backward search as in CityAdapter, but over the visible rows only: the nearest
		// earlier section with a match wins, and 0 is returned when none matches.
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
	public int getSectionForPosition(int position) {
		// Every position reports section 0.
		return 0;
	}

	@Override
	public Object[] getSections() {
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++)
		{
			sections[i] = String.valueOf(mSections.charAt(i));
		
			// A header is added only when a shown name starts with the letter. It goes into each
			// list that lacks it, and both lists are then sorted.
			if(elementsInSection(String.valueOf(mSections.charAt(i))))
			{
			
				Item header = new Item();
				header.setNombre(String.valueOf(mSections.charAt(i)));			
				if(!Item.hasHeader(lEstados, header.getNombre()))
					lEstados.add(header);
				if(!Item.hasHeader(filteredItems, header.getNombre()))
					filteredItems.add(header);
			}			
		}		
		// Sorting both lists keeps each header next to its names under Item's natural ordering, in
		// the full list as well as the visible one.
		Collections.sort(lEstados);
		Collections.sort(filteredItems);
		notifyDataSetChanged();
		
		return sections;
	}
	
	private boolean elementsInSection(String str)
	{
		
		if(filteredItems != null)
		{			
			for(Item temp : filteredItems)
			{				
				// Because this reads filteredItems, a header is added only for letters present in
				// the current visible rows. "#" also accepts names that start with a digit.
				if(temp.getNombre().startsWith(str) || (str.equals("#") && temp.getNombre().matches("[0-9].*")))
				{
					return true;
				}				
			}			
		}	

		return false;
	}

	/**
	 * Returns the full list, including any headers that getSections has added.
	 */
	public List<Item> getEstados() {
		return lEstados;
	}
	
	

}
