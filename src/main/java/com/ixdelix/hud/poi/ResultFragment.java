/*
 * Keeps a list of HudPoiItem and a MapTypes choice for a support-library fragment. While the
 * fragment has a view, it listens on the host activity for "INFORM_ADAPTER_DATA_CHANGE"
 * broadcasts. The inner RouteSearchAdapter keeps its own item list and map type, set through its
 * constructor and setters, apart from the fragment's fields.
 */
package com.ixdelix.hud.poi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixdelix.hud.enums.MapTypes;

import java.util.ArrayList;

public class ResultFragment extends Fragment {

	private static boolean tag = false;
	/**
	 * Same value as Activity.RESULT_OK.
	 */
	protected static final int RESULT_OK = -1;
	private RouteSearchAdapter adapter;
	private ArrayList<HudPoiItem> hudPoiItems = new ArrayList<HudPoiItem>();
	/**
	 * The fragment starts on HERE, while each RouteSearchAdapter starts on AMAP in its
	 * constructor.
	 */
	private MapTypes mapTypes = MapTypes.HERE;
	/**
	 * Stays null until onViewCreated runs, so onDestroyView unregisters only a receiver that was
	 * registered.
	 */
	private ResultReceiver receiver;

	public void setHudPoiItems(ArrayList<HudPoiItem> hudPoiItems) {
		// Stores the given list reference; the adapter's list is not touched and is set through
		// the adapter's own setter or constructor.
		this.hudPoiItems = hudPoiItems;
	}

	public MapTypes getMapTypes() {
		return mapTypes;
	}

	public void setMapTypes(MapTypes mapTypes) {
		this.mapTypes = mapTypes;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return null;
	}

	public class RouteSearchAdapter extends BaseAdapter {

		private MapTypes mapTypes;

		public void setHudPoiItems(ArrayList<HudPoiItem> hudPoiItems) {
			this.hudPoiItems = hudPoiItems;
		}

		public MapTypes getMapTypes() {
			return mapTypes;
		}

		public void setMapTypes(MapTypes mapTypes) {
			this.mapTypes = mapTypes;
		}

		private LayoutInflater mInflater;

		private Context context;

		private ArrayList<HudPoiItem> hudPoiItems = new ArrayList<HudPoiItem>();

		@SuppressWarnings("deprecation")
		public RouteSearchAdapter(Context context,
				ArrayList<HudPoiItem> hudPoiItems) {
			this.context = context;
			this.mapTypes = MapTypes.AMAP;
			this.hudPoiItems = hudPoiItems;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			// A null list counts as zero rows.
			return hudPoiItems != null ? hudPoiItems.size() : 0;
		}

		public Object getItem(int position) {
			// Returns the position boxed as an Integer rather than the HudPoiItem, so callers that
			// need the item must index the list themselves.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			return convertView;
		}

	}

	public ResultFragment() {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onViewCreated, which runs only when there is a view;
		// both go through the host activity.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		// A new receiver is created each time a view is made; the previous one is released in
		// onDestroyView.
		receiver = new ResultReceiver();
     	final IntentFilter filter = new IntentFilter();
     	// Only broadcasts whose action is exactly this string reach the receiver.
     	filter.addAction("INFORM_ADAPTER_DATA_CHANGE");
     	getActivity().registerReceiver(receiver, filter);
	
	}
	
	private class ResultReceiver extends BroadcastReceiver {

		public ResultReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// getBundleExtra yields null when the sender attached no Bundle under the key
			// "bundle".
			Bundle bundle = intent.getBundleExtra("bundle");
		}

	}

}
