/*
 * Runs a voice-driven place search that combines the map engine's local search with a Google
 * Places request and hands one merged list to the dialogue manager. onStartSearch starts the local
 * search through SearchEngine, whose callbacks fill nativemresults, and a worker thread that fills
 * googleSearchResults and placeidlist, either from autocomplete predictions or from a nearby
 * search by place type. The flags mLocalSearchRunning and googleSearchResultComplete tell which
 * side finishes last, and that side calls onFinalSearchEnd, which puts local results first and
 * deduplicated Google results after them. A later spoken choice is mapped back by its 1-based
 * position to either part and sent out as a navigation broadcast.
 */
package com.ixdelix.hud.poi;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.lorbezo.maps.MwmApplication;
import com.lorbezo.maps.bookmarks.data.Bookmark;
import com.lorbezo.maps.bookmarks.data.BookmarkCategory;
import com.lorbezo.maps.bookmarks.data.BookmarkManager;
import com.lorbezo.maps.search.NativeSearchListener;
import com.lorbezo.maps.search.SearchEngine;
import com.lorbezo.maps.search.SearchResult;
import com.ixdelix.hud.GooglePlaceBean;
import com.ixdelix.hud.GooglePoiBean;
import com.ixdelix.hud.R;
import com.ixdelix.hud.enums.MapTypes;
import com.ixdelix.hud.utils.Sputils;
import com.ixdelix.hud.utils.ToastUtil;
import com.ixdelix.hud.voice.DialogueManager;
import com.ixdelix.hud.voice.GetStringByLocale;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends the AMap PoiSearch so the AMAP map type can use the inherited search, while the MAPSME
 * type runs the combined local and Google search; the same object is the Google API connection
 * listener and the local search listener.
 */
public class HudPoiSearch extends PoiSearch implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, NativeSearchListener {

    private Context context;
    private String queryKeyword;
    private static final String TAG = "voice";

    /**
     * Static, so each new instance replaces the shared reference; it receives the merged POI list
     * when a search ends.
     */
    private static DialogueManager dialogueManager;
    private MapTypes mapTypes = MwmApplication.mapType;

    /**
     * Earth radius in metres used by GetDistance, so its results are in metres.
     */
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * Static, so it is shared by every instance; the worker threads fill it and onFinalSearchEnd
     * empties it after merging. Index i matches index i of placeidlist.
     */
    public static ArrayList<SearchResult> googleSearchResults = new ArrayList<>();
    private GooglePlaceBean googlePlaceBean;

	private GooglePoiBean googlePoiBean;

    /**
     * Set only by handler code 0 when the local search is already over, and reset by
     * onStartSearch.
     */
    public static boolean hasGoogleSearchResult = false;
    private HttpURLConnection httpURLConnection = null;
    private InputStream is;
	/**
	 * Index into tempresults of the Google result picked in onSelectedOnePlace, read again by
	 * setlonadnlat once the place lookup answers.
	 */
	private int tempindex;
	private GetStringByLocale getStringByLocale;
	/**
	 * Size of the latest local batch, reset to 0 when a search starts.
	 */
	protected int nativeresultssize=0;
    // A setting: the system property "google.places.base" points the search at another Google Places service.
    private static final String GOOGLE_PLACES = System.getProperty("google.places.base", "https://maps.googleapis.com/maps/api/place/");
    /**
     * Autocomplete request; the URL-encoded keyword is appended right after input=.
     */
    private String googleSearchUrl = GOOGLE_PLACES + "queryautocomplete/json?&key=YOUR_GOOGLE_PLACES_API_KEY&input=";
    private Gson gson = new Gson();
	private String getDisplayLanguage = "";
	private boolean bNearbySearch = false;
	private String key="&radius=50000&key=YOUR_GOOGLE_PLACES_API_KEY&input=";
	/**
	 * Pieces of the nearby-search URL, joined in rungooglePoisearch as base, location "lat,lon",
	 * radius 5000, type, language and key; GooglePoiType and GooglePoiMyLocation are overwritten
	 * on each POI search.
	 */
	private String GooglePoi=GOOGLE_PLACES + "nearbysearch/json?location=";
	private String GooglePoiMyLocation = "";
	private String GooglePoi_ = "&radius=5000&type=";
	private String GooglePoiType = "atm";
	private String GooglePoi_I = "&key=YOUR_GOOGLE_POI_API_KEY";
	private String GooglePoilanguage = "&language=";
	/**
	 * Copy of the deduplicated Google results taken in refreshTotalData, kept after
	 * googleSearchResults is cleared so a later pick can still reach them; aligned by index with
	 * placeidlist.
	 */
	private ArrayList<SearchResult> tempresults = new ArrayList<>();
	/**
	 * Latest batch of local results; replaced on each update and emptied once merged.
	 */
	private ArrayList<SearchResult> nativemresults = new ArrayList<SearchResult>();
	/**
	 * Merged list with local results first, then Google ones; a spoken order n maps to index n-1
	 * here.
	 */
	private ArrayList<SearchResult> totalSearchResults=new ArrayList<>();
	/**
	 * Number of local results at the head of totalSearchResults, used to tell a local pick from a
	 * Google pick.
	 */
	int nativeresultsize=0;
	/**
	 * Google place ids, one per entry of googleSearchResults and in the same order.
	 */
	public ArrayList<String> placeidlist = new ArrayList<>();

    private GoogleApiClient mGoogleApiClient;

    /**
     * Set by handler codes 0 to 4 and cleared when a Google search starts; onLocalSearchEnd
     * finalizes only once it is true.
     */
    private boolean googleSearchResultComplete = false;
    /**
     * True while the local search may still report; set by runLocalSearch and onResultsUpdate,
     * cleared in onLocalSearchEnd.
     */
    private boolean mLocalSearchRunning = false;
    /**
     * With true a selection is broadcast for navigation; with false it is instead shown by index
     * through SearchEngine.showResult.
     */
    private boolean mFromRoutePlan = true;
    
    /**
     * Receives the outcome code from both Google workers. Built with the no-argument Handler
     * constructor, it runs on the looper of the thread that created this object, so the merge in
     * onFinalSearchEnd happens there and not on a worker. Each code finalizes at once only when
     * the local search is not running; otherwise onLocalSearchEnd finalizes later.
     */
    Handler googleSearchhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Code 0: Google finished, with or without results; hasGoogleSearchResult is set
                // only when the list can be delivered right away.
                case 0:

                    LogUtils.i("googleSearchResults size2" + googleSearchResults.size());
                    LogUtils.i("sssssss2 " + mLocalSearchRunning);

                    googleSearchResultComplete = true;
                    if (!mLocalSearchRunning) {
                        LogUtils.i(" size2" + googleSearchResults.size());
                        LogUtils.i("sssssss3" + mLocalSearchRunning);
                        hasGoogleSearchResult = true;
                        onFinalSearchEnd();
                    }
                    break;
                // Code 1: the response body was empty while the local search was over.
                case 1:
                	googleSearchResultComplete = true;
                    if (!mLocalSearchRunning) {
                        onFinalSearchEnd();
                    }
                    LogUtils.i("googleSearchResults null");
                    break;
                // Code 2: the autocomplete request failed with a non-200 status or an exception;
                // code 3 is the same for the nearby search.
                case 2:
                    LogUtils.i("googleSearchResults case 2");
                    googleSearchResultComplete = true;
                    if (!mLocalSearchRunning) {
                        onFinalSearchEnd();
                    }
                    break;
                case 3:
                    LogUtils.i("googleSearchResults case 2");
                    googleSearchResultComplete = true;
                    if (!mLocalSearchRunning) {
                        onFinalSearchEnd();
                    }
                    break;
                // Code 4 is sent when a nearby search has no current position, and also shows the
                // no-start toast.
                case 4:
                    LogUtils.i("googleSearchResults case 2");
                    googleSearchResultComplete = true;
                    if (!mLocalSearchRunning) {
                        onFinalSearchEnd();
                    }
					ToastUtil.show(context,getStringByLocale.getString(R.string.no_start));
                    break;
                // Code 5 is sent only when the nearby status was not OK and the local search had
                // already ended, so it finalizes without marking the Google side complete.
                case 5:
				
                    if (!mLocalSearchRunning) {
                        onFinalSearchEnd();
                    }
					break;
                default:

                    break;
            }

        }
    };

    /**
     * The keyword is read from the query once; setQueryKeyword can change it before a search
     * starts. The Google client connects asynchronously, and the place-id lookups made later go
     * through it.
     */
    public HudPoiSearch(Context context, Query query) {
        super(context, query);
        queryKeyword = query.getQueryString();
        this.context = context;
		dialogueManager = DialogueManager.getInstance(context);
		getStringByLocale=new GetStringByLocale(context);
        // Registers this instance for local search callbacks until its search ends;
        // onResultsUpdate and onResultsEnd arrive through it.
        SearchEngine.INSTANCE.addListener(this);
		// Read once, at construction, and used as the language of the nearby-search URL.
		getDisplayLanguage = MwmApplication.Language;
        if(isEnableGoogleSearch()) {
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(com.google.android.gms.location.places.Places.GEO_DATA_API)
                    .addApi(Places.PLACE_DETECTION_API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
            mGoogleApiClient.connect();
        }
    }

    public String getQueryKeyword() {
        return queryKeyword;
    }

    public void setQueryKeyword(String queryKeyword) {
        this.queryKeyword = queryKeyword;
    }

    /**
     * Called by SearchEngine with each local batch. It marks the local search running again, so a
     * Google reply that arrives between batches does not finalize, and keeps only the newest
     * batch.
     */
    @Override
    public void onResultsUpdate(SearchResult[] results, long timestamp) {
        LogUtils.d("voice, search, onResultsUpdate(), results size:" + results.length);
        LogUtils.i("voice,HudPoiSearch onResultsUpdate,toString:" + results.toString());

        LogUtils.i("voice,HudPoiSearch onResultsUpdate,name " + results[0].name);
        LogUtils.i("voice,HudPoiSearch onResultsUpdate,dis " + (results[0].description == null ? "" : results[0].description.distance));
        LogUtils.i("voice,HudPoiSearch onResultsUpdate,lon " + results[0].lon);

        mLocalSearchRunning = true;

		refreshLocalData(results);//刷新本地搜索结果，存入本地搜索结果列表
    }

	/**
	 * Replaces nativemresults with a copy of the batch; a null or empty batch leaves the previous
	 * list, so the last non-empty update is what gets merged. Example: updates of 3 and then 5
	 * results leave 5 entries, not 8.
	 */
	void refreshLocalData(SearchResult[] results) {

		if (results != null && results.length > 0) {
			LogUtils.i("voice,addresultTolist1  mResults = results " + results.length);

			if(nativemresults.size()>0)	{
				nativemresults.clear();
			}


			for (int x = 0; x < results.length; x++) {
				nativemresults.add(results[x]);

			}
			nativeresultssize=nativemresults.size();
			LogUtils.i("voice,addresultTolist1 nativemresults " + nativemresults.size());
		}
	}
//刷新本地搜索结果与谷歌搜索结果
	void refreshTotalData(ArrayList<SearchResult> googleSearchResults) {
		if (googleSearchResults != null) {
			LogUtils.i("voice,addresultTolist2 " + googleSearchResults.size());
		}
		if(totalSearchResults.size()>0){
			totalSearchResults.clear();//先清空总的数据
		}
		LogUtils.i("voiceaddresultTolist2 nativemresults " + nativemresults.size());

		if (nativemresults!=null) {
			LogUtils.i("addLocalResultToList nativemresults1 " + nativemresults.size());
			addLocalResultToList(nativemresults);//先将本地搜索结果放入总的数据中
			LogUtils.i("addLocalResultToList totalSearchResults " + totalSearchResults.size());
			LogUtils.i("addresultTolist3 nativemresults " + nativemresults.size());
			nativemresults.clear();//清空实时数据
		}

		if (googleSearchResults != null) {
			// Has to run after the locals are added, since it compares against totalSearchResults.
			removeDuplicate(googleSearchResults);//删除重复项
			LogUtils.i("voicerunGooglePlaceSearch refreshTotalData results " + googleSearchResults.size());

			// A copy, so the picked Google entry survives the clear of googleSearchResults below.
			tempresults.clear();
			for (int i = 0; i < googleSearchResults.size(); i++) {
				tempresults.add(googleSearchResults.get(i));
			}
			LogUtils.i("voicetempresults " + tempresults.size());
			addgoogleresultTolist(googleSearchResults);//将谷歌搜索结果加入到总的结果中来
			LogUtils.i("voicetotalSearchResults size：" + totalSearchResults.size() + "，google result size: " + googleSearchResults.size());
			googleSearchResults.clear();//清空实时数据
		}

	}

	/**
	 * Appends in order and records the total as nativeresultsize; since the total list was just
	 * cleared, that equals the local count.
	 */
	void addLocalResultToList(ArrayList<SearchResult> nativemresults) {
		for (int x = 0; x < nativemresults.size(); x++) {
			totalSearchResults.add(nativemresults.get(x));

		}
		LogUtils.i("addLocalResultToList bendi " + totalSearchResults.size());
		nativeresultsize=totalSearchResults.size();
	}

	/**
	 * Continues a Google pick once its coordinates are known: registers tempresults with the
	 * native engine, then shows a bare result built from the name and coordinates. The parameters
	 * put longitude before latitude, while SearchResult takes latitude first. order is passed on
	 * as the index for SearchEngine.showResult.
	 */
	public void setlonadnlat(String name,int order,double lon,double lat) {
		LogUtils.i("voiceshow  order " + order);
		LogUtils.i("show  lat " + lon);
		LogUtils.i("show  lon " + lon);

		LogUtils.i("show  tempindex " + tempindex);
		addSelectedResultToNative(tempresults, tempindex,lon,lat);

		LogUtils.i("voiceshow  tempresults " + tempresults.size());
		SearchResult.Description description1 = new SearchResult.Description("", "", "", "", "", "", 0, 0);
		SearchResult googleresult = new SearchResult(name, description1,lat, lon, null);
		showSingleResultOnMap(googleresult,order);
		SearchEngine.nativeClearCache();
	}


	/**
	 * 将谷歌搜索结果添加到本地数据库
	 */
	private void addSelectedResultToNative(ArrayList<SearchResult> results, int order,double lon,double lat) {
		LogUtils.i("voicerunGooglePlaceSearch addresultTonative order: " + order + "  lat : " + lat + " lon : " + lon);
		for (int x = 0; x < results.size(); x++) {
			LogUtils.i("voiceaddResultTonative  order" + results.get(x).name + " XmaX" + lat + " " + lon);
			SearchEngine.nativeAddExternalResult(results.get(x).name, "XmaX", lat, lon);
		}

	}


	//进行总的结果集的去重
	private void removeDuplicate(ArrayList<SearchResult> results) {
		ArrayList<Integer> integers = new ArrayList<>();
		for (int i=0;i<results.size(); i++) {
			for (int s=0; s < totalSearchResults.size(); s++) {
				if (results.get(i).name.equals(totalSearchResults.get(s).name)) {
					LogUtils.i("voiceremoveDuplicate " + results.get(i).name);
					integers.add(i);
					break;
				}
			}
		}
		// By index, from the last, and with the place id of the same position.
		for (int x = integers.size() - 1; x >= 0; x--) {
			results.remove((int) integers.get(x));
			placeidlist.remove((int) integers.get(x));
		}
	}
    //将谷歌搜索结果加入到总的结果集中
	void addgoogleresultTolist(ArrayList<SearchResult> googleSearchResults) {
		for (int x = 0; x < googleSearchResults.size(); x++) {
			totalSearchResults.add(googleSearchResults.get(x));
		}
	}


    /**
     * Looks up the coordinates of the given Google place id and shows the result.
     */
    public void searchGoogleResultLanLon(final SearchResult googleresults,String query,final int order) {
		PendingResult<PlaceBuffer> placeBufferPendingResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient,query);
       placeBufferPendingResult.setResultCallback(new ResultCallback<PlaceBuffer>() {
           @Override
           public void onResult(PlaceBuffer places) {
               if (!places.getStatus().isSuccess() || places.getCount() <= 0) {
				   LogUtils.d("google search, Longitude nnnnnnnnnnnnnnn");
                   return;
               }else{
				   // Get the Place object from the buffer.
				   final Place myPlace = places.get(0);
				   LatLng queriedLocation = myPlace.getLatLng();
				   Log.v("search, Latitude is", "" + queriedLocation.latitude);
				   Log.v("search, Longitude is", "" + queriedLocation.longitude);

				   LogUtils.d("google search, Latitude is:" + queriedLocation.latitude);
				   LogUtils.d("google search, Longitude is:" + queriedLocation.longitude);
				   double lat = queriedLocation.latitude;
				   double lon = queriedLocation.longitude;


				   LogUtils.d("google search, Lon is:" + lon);
				   LogUtils.d("google search, lat is:" + lat);

				   setlonadnlat(googleresults.name,order,lon,lat);
			   places.release();
               }

           }
       });
		return;

    }





    /**
     * order is 1-based over totalSearchResults. Orders up to the local count show the local entry
     * directly; higher ones fall in the Google part and need a place-id lookup first. Example:
     * with 3 local results, order 2 shows totalSearchResults[1], and order 5 gives tempindex
     * 5-3-1=1, the second Google entry with placeidlist[1].
     */
    public void onSelectedOnePlace(int order) {
		LogUtils.i("voice, totalSearchResults size：" + totalSearchResults.size() + ", selected item:" + order);
		int localResultNum=nativeresultsize;
		LogUtils.i("show1  localResultNum  " + localResultNum);
		if(order > localResultNum){
			tempindex=order - localResultNum-1;
			searchGoogleResultLanLon(tempresults.get(tempindex) ,placeidlist.get(tempindex).toString(),order);
			LogUtils.i("show  localResult length " + localResultNum);
			LogUtils.i("show  index " +tempindex);
			LogUtils.i("show  order " + order);
		} else{
			showSingleResultOnMap(totalSearchResults.get(order-1), order-1);
		}
	}


    /**
     * Cancels the pending engine API call, then either shows the result by index or broadcasts it,
     * and stores the destination as a LatLng and as a "lat,lon" string, with the start taken from
     * the current position in the same form. Example: lat 35.5 and lon 139.7 give end_destination
     * "35.5,139.7".
     */
    void showSingleResultOnMap(SearchResult result, int resultIndex) {
        LogUtils.i("search Fragment  processSelected showSingleResultOnMap");
		SearchEngine.cancelApiCall();
		LogUtils.i("search Fragment  processSelected cancelApiCall() ");
        if (!mFromRoutePlan) {
        	LogUtils.i("search Fragment  processSelected !mFromRoutePlan " +resultIndex);
            SearchEngine.showResult(resultIndex);
            LogUtils.i("search Fragment  processSelected showResult  " +resultIndex);
        }
		LogUtils.i("search Fragment  boolean processSelected  " +result.name + " " + result.lat + " " + result.lon);
        processSelected(result);
        MwmApplication.end_point = new  LatLng(result.lat, result.lon);
        MwmApplication.end_destination = result.lat + "," + result.lon;
        MwmApplication.start_origin = MwmApplication.myPosition.getLatitude() + "," + MwmApplication.myPosition.getLongitude();
		SearchEngine.nativeClearCache();
    }

    /**
     * When mFromRoutePlan is true, sends the START_NAVI broadcast carrying an AMap PoiItem built
     * from the result's name and coordinates; nothing is sent when it is false.
     */
    private void processSelected(SearchResult result) {
        if (mFromRoutePlan) {
            LogUtils.i("poi search ,send  STRAT_NAVI intent to plan and navi to :" + result.name + " " + result.lat + " " + result.lon);
            Intent naviIntent = new Intent("com.ixdelix.ACTION.START_NAVI");
            PoiItem poiItem = new PoiItem(result.name, new LatLonPoint(result.lat, result.lon), "", "");
            naviIntent.putExtra("poiItem", poiItem);
            context.sendBroadcast(naviIntent);
        }
        LogUtils.i("search Fragment ");

    }

    /**
     * Ignored unless a local search is marked running, so an end signal after the local side was
     * already closed does not finalize a second time.
     */
    @Override
    public void onResultsEnd(long timestamp) {//本地搜索结束
        if(mLocalSearchRunning) {
            onLocalSearchEnd();
            LogUtils.i("addLocalResultToList onResultsEnd");
        }
    }

    /**
     * Finalizes only when the Google side has already reported; otherwise the handler finalizes
     * when its message arrives. As isEnableGoogleSearch returns true, the test reduces to
     * googleSearchResultComplete.
     */
    private void onLocalSearchEnd() {
        mLocalSearchRunning = false;
        LogUtils.i("runGooglePlaceSearch googlesearchresuletcomplete: " + googleSearchResultComplete + ",enableGoogleSearch：" + isEnableGoogleSearch());
        if (!isEnableGoogleSearch() || (isEnableGoogleSearch() && googleSearchResultComplete)) {
            onFinalSearchEnd();
            LogUtils.i("addLocalResultToList e");
        }
    }

    public MapTypes getMapTypes() {
        return mapTypes;
    }

    public void setMapTypes(MapTypes mapTypes) {
        this.mapTypes = mapTypes;
    }

    @Override
    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        super.setOnPoiSearchListener(listener);
    }

	/**
	 * Nearby variant: for MAPSME the Google half uses the nearby search by type, for AMAP the
	 * inherited AMap search runs, and other map types start nothing.
	 */
	public void searchAroundPOI() {
    	bNearbySearch = true;
		if (mapTypes == MapTypes.AMAP) {
			super.searchPOIAsyn();
		}
		else if (mapTypes == MapTypes.MAPSME){
			onStartSearch();
		}
    }
    /**
     * Keyword variant: for MAPSME the Google half uses autocomplete, for AMAP the inherited search
     * runs, and HERE starts nothing.
     */
    @Override
    public void searchPOIAsyn() {
    	bNearbySearch = false;
        if (mapTypes == MapTypes.AMAP) {
            super.searchPOIAsyn();
        } else if (mapTypes == MapTypes.HERE)
        {
        }
        else if (mapTypes == MapTypes.MAPSME){
       	 onStartSearch();
        }

    }

    protected boolean onStartSearch() {
        // Resets per-search state. The local search starts first, so with a current position
        // mLocalSearchRunning is already true when a fast Google reply reaches the handler.
        SearchEngine.nativeClearCache();
        hasGoogleSearchResult = false;//没有谷歌搜索结果
        LogUtils.i("voice, onstartsearch getQuery "+getQuery());
        nativeresultssize=0;//默认为0，即本地没有搜索到结果
		runLocalSearch();//跑本地搜索

		// googleSearchResultComplete is cleared before the worker starts, so a true left from the
		// previous search cannot finalize this one early.
		if (isEnableGoogleSearch()) {
	        LogUtils.i("voice, runGooglePlaceSearch  " + getQuery());
			googleSearchResultComplete = false;

	        if (bNearbySearch) {
		        rungooglePoisearch();
	        }
	         else{
		         runGooglePlaceSearch();//跑谷歌地区搜索
	        }
        }

         return true;
    }

    /**
     * Returns true on every call, so every search runs a Google half and the constructor builds
     * the client each time.
     */
    boolean isEnableGoogleSearch() {
        if (Sputils.getSpBoolean(context, "hud_serial_statue", false) && MwmApplication.Language.startsWith("ja")) {
        }
        return true;
    }

    /**
     * The three connection callbacks only log; no search step waits on them.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        LogUtils.d("voice,google api connection succeed.");

    }

    @Override
    public void onConnectionSuspended(int i) {
        LogUtils.d("voice,google api on Connection Suspended,errorcode:" + i);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        LogUtils.d("voice,google api connection failed." + connectionResult.getErrorMessage());
    }

    /**
     * Both branches make the same SearchEngine.search call around the current position with a
     * nanoTime stamp; bNearbySearch only changes the Google half.
     */
    private void runLocalSearch() {

		// Without a current position no local search is started.
		mLocalSearchRunning = MwmApplication.myPosition != null;
		LogUtils.i("voice, search Fragment run search");
		final long mLastQueryTimestamp;
		mLastQueryTimestamp = System.nanoTime();
		if(!bNearbySearch) {

			LogUtils.i("voice, search Fragment run search getActivity() instanceof MwmActivity " + getQuery());

			if (MwmApplication.myPosition != null) {
				LogUtils.i("voice, local nearby search  " + getQuery() + ", lalo:" + MwmApplication.myPosition.getLatitude() + "," + MwmApplication.myPosition.getLongitude());
				SearchEngine.search(getQueryKeyword(), mLastQueryTimestamp, true, MwmApplication.myPosition.getLatitude(), MwmApplication.myPosition.getLongitude());
			}
		}
		else {
			if (MwmApplication.myPosition != null) {
				LogUtils.i("voice, local nearby search  " + getQuery() + ", lalo:" + MwmApplication.myPosition.getLatitude() + "," + MwmApplication.myPosition.getLongitude());
				SearchEngine.search(getQueryKeyword(), mLastQueryTimestamp, true, MwmApplication.myPosition.getLatitude(), MwmApplication.myPosition.getLongitude());
			}
		}

    }
/**
 * 谷歌搜索地点
 */
    void runGooglePlaceSearch() {
        Log.d(TAG, "run google search");
        new Thread(new Runnable() {
            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void run() {
                try {
                    placeidlist.clear();
                    googleSearchResults.clear();

                    googleSearchResultComplete = false;
                    LogUtils.i("getQuery() " + queryKeyword);


                    // An empty keyword starts no request and sends code 0, as the POI search does.
                    if (!queryKeyword.isEmpty()) {
						URL url = new URL(googleSearchUrl + Uri.encode(queryKeyword));//搜索地点
                        LogUtils.i("urlurlurl " + url.getHost() + url.getPath());
                        LogUtils.i("urlurlurl2 " + queryKeyword);
                        try {

                            // Each timeout is 10 s. getInputStream throws for HTTP statuses of 400
                            // and above, so those reach the outer catch and become code 2 without
                            // delay; other non-200 statuses get code 2 after 200 ms.
                            httpURLConnection = (HttpURLConnection) url.openConnection();
                            httpURLConnection.setConnectTimeout(10 * 1000);
                            httpURLConnection.setReadTimeout(10 * 1000);
                            is = httpURLConnection.getInputStream();
                            LogUtils.i(" httpURLConnection.getResponseCode()" + +httpURLConnection.getResponseCode());
                            if (httpURLConnection.getResponseCode() == 200) {


                                InputStreamReader isr = new InputStreamReader(is);
                                BufferedReader bufferedReader = new BufferedReader(isr);
                                String inputLine = "";

                                String googleSearchResult = "";
                                // Lines are joined without separators before the JSON is parsed.
                                while ((inputLine = bufferedReader.readLine()) != null) {
                                    googleSearchResult += inputLine;
                                }
                                LogUtils.i("google search, json result: " + googleSearchResult);
                                is.close();
                                httpURLConnection.disconnect();


                                if (!googleSearchResult.isEmpty()) {
                                    googlePlaceBean = gson.fromJson(googleSearchResult, GooglePlaceBean.class);
                                    LogUtils.i("ccccc" + googlePlaceBean.getStatus() + " place id ");
                                    // Predictions are read when the status is "OK" or the local
                                    // search is still running. With any other status after the
                                    // local search has ended, none are read and the search ends
                                    // with the local results.
                                    if ("OK".equals(googlePlaceBean.getStatus()) || mLocalSearchRunning) {//如果返回状态ok或者本地搜索正在运行
                                        // Each prediction costs one blocking lookup, so the
                                        // worker's run time grows with the number of predictions.
                                        List<GooglePlaceBean.PredictionsBean> predictionsList = googlePlaceBean.getPredictions();
                                        for (int c = 0; c < predictionsList.size(); c++) {
                                            String descrip=predictionsList.get(c).getDescription();
                                            LogUtils.i("ccccc getPredictions getPlace_id() " + predictionsList.get(c).getPlace_id());
                                            LogUtils.i("ccccc getPredictions getDescription() " + predictionsList.get(c).getDescription());
											SearchResult.Description description1 = new SearchResult.Description("", "", "", "", "", "", 0, 0);
                                            // Blocks this worker thread until the place-details
                                            // callback answers, one lookup per prediction. A null
                                            // result leaves that prediction out of
                                            // googleSearchResults and placeidlist alike.
                                            LatLng latLng = googleSearchSinglePlaceLanLon2(predictionsList.get(c).getPlace_id());
                                            if (latLng != null) {
                                                placeidlist.add(predictionsList.get(c).getPlace_id());
												SearchResult googleresult =new SearchResult(descrip, description1,latLng.latitude, latLng.longitude, null);
												googleSearchResults.add(googleresult);
                                            }

                                        }

                                        LogUtils.i("googleSearchResults size" + googleSearchResults.size());
                                    }
                                }
                                // An empty body leads to code 1 only when the local search is
                                // over; otherwise code 0 is sent, and the handler then leaves the
                                // finish to the local side if it is still running.
                                if (googleSearchResult.isEmpty() && !mLocalSearchRunning) {
                                    LogUtils.i(" googleSearchhandler.sendMessageDelayed(message1,500);");
                                    Message message1 = new Message();
                                    message1.what = 1;
                                    googleSearchhandler.sendMessageDelayed(message1, 200);
                                } else {
                                    if (mLocalSearchRunning) {
                                        LogUtils.i("  while (mLocalSearchRunning) " + mLocalSearchRunning);
                                    }
                                    LogUtils.i("sssssss " + mLocalSearchRunning);
                                    Message message = new Message();
                                    message.what = 0;
                                    googleSearchhandler.sendMessageDelayed(message, 200);
                                }
                            }else {
                                Message message2 = new Message();
                                message2.what = 2;
                                googleSearchhandler.sendMessageDelayed(message2, 200);
                            }
                        } catch (MalformedURLException e) {
                            LogUtils.i("sssssss MalformedURLException " + e);
                            Message message2 = new Message();
                            message2.what = 2;
                            googleSearchhandler.sendMessage(message2);
                            e.printStackTrace();
                        }
                    } else {
                        googleSearchhandler.sendEmptyMessageDelayed(0, 200);
                    }

            } catch (Exception e) {
            LogUtils.i("sssssss MalformedURLException " + e);
            Message message2 = new Message();
            message2.what = 2;
            googleSearchhandler.sendMessage(message2);
                                LogUtils.i("sssssss Exception " + e);
						}
			}

		}).start();
	}

	/**
	 * 返回谷歌地点搜索的经纬度信息
	 */

	public LatLng googleSearchSinglePlaceLanLon2(String query) {

		LogUtils.i("getgooglequery " + query);

		// One-element arrays let the anonymous callback write values that the enclosing method
		// reads.
		final LatLng[] latLng = new LatLng[1];
		final boolean[] googlegetplacebyid = {true};
		PendingResult<PlaceBuffer> placeBufferPendingResult = Places.GeoDataApi.getPlaceById(mGoogleApiClient, query);
		placeBufferPendingResult.setResultCallback(new ResultCallback<PlaceBuffer>() {
			@Override
			public void onResult(com.google.android.gms.location.places.PlaceBuffer places) {

				if (!places.getStatus().isSuccess() || places.getCount() <= 0) {
					LogUtils.d("google search, Longitude nnnnnnnnnnnnnnn");
					googlegetplacebyid[0] = false;
					return;
				}else {
					// Get the Place object from the buffer.
					final Place myPlace = places.get(0);
					LatLng queriedLocation = myPlace.getLatLng();
					Log.v("search, Latitude is", "" + queriedLocation.latitude);
					Log.v("search, Longitude is", "" + queriedLocation.longitude);

					LogUtils.d("google search, Latitude is:" + queriedLocation.latitude);
					LogUtils.d("google search, Longitude is:" + queriedLocation.longitude);
					double lat = queriedLocation.latitude;
					double lon = queriedLocation.longitude;

					LogUtils.d("google search, Lon is:" + lon);
					LogUtils.d("google search, lat is:" + lat);

					latLng[0] = new LatLng(lat, lon);
					googlegetplacebyid[0] = false;
					places.release();
				}
			}

		});
		// 等待回调返回结果
		while (googlegetplacebyid[0]) {
			LogUtils.i("谷歌placebyid没有返回");
		}
		return latLng[0];
	}

	/**
	 * 搜索POI
	 */

	private void rungooglePoisearch() {

		placeidlist.clear();
		googleSearchResults.clear();

		googleSearchResultComplete = false;

		String query = queryKeyword.trim();

		LogUtils.i("queryKeyword " + query);
		if (query.isEmpty()) {
			Message message1 = new Message();
			message1.what = 0;
			googleSearchhandler.sendMessageDelayed(message1, 200);
		} else if(MwmApplication.myPosition == null){
			Message message1 = new Message();
			message1.what = 4;
			googleSearchhandler.sendMessageDelayed(message1, 200);
		} else {
			GooglePoiType = PoiQueryPasear.GetGooglePOISeachQuery(getStringByLocale, query);
			LogUtils.i("谷歌POI搜索地址 GooglePoiType转换后 " + GooglePoiType);
			GooglePoiMyLocation = MwmApplication.myPosition.getLatitude() + "," + MwmApplication.myPosition.getLongitude();
			// Example: at 35.1,139.2 with type atm and language en the URL ends in
			// nearbysearch/json?location=35.1,139.2&radius=5000&type=atm&language=en followed by
			// the key.
			final String poiUrl = GooglePoi + GooglePoiMyLocation + GooglePoi_ + Uri.encode(GooglePoiType) + GooglePoilanguage + getDisplayLanguage + GooglePoi_I;

			// The key part is cut out before logging.
			LogUtils.i("谷歌POI搜索地址 " + poiUrl.replace(GooglePoi_I, ""));

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						LogUtils.i("谷歌POI搜索地址 " + poiUrl.replace(GooglePoi_I, ""));

						HttpURLConnection conn = (HttpURLConnection) (new URL(poiUrl).openConnection());
						conn.setConnectTimeout(10 * 1000);
						conn.setReadTimeout(10 * 1000);
						conn.setDoOutput(true);
						InputStream is = conn.getInputStream();
						LogUtils.i("谷歌POI搜索地址 " + is);
						if (conn.getResponseCode() == 200) {

							InputStreamReader isr = new InputStreamReader(is);
							BufferedReader bufferedReader = new BufferedReader(isr);
							String inputLine = "";
							String googleSearchResult = "";
							while ((inputLine = bufferedReader.readLine()) != null) {
								googleSearchResult += inputLine;
							}
							LogUtils.i("谷歌POI搜索地址 search, json result: " + googleSearchResult);
							is.close();
							conn.disconnect();

							if (!googleSearchResult.isEmpty()) {
								googlePoiBean = gson.fromJson(googleSearchResult, GooglePoiBean.class);
								LogUtils.i("谷歌POI搜索地址ccccc" + googlePoiBean.getStatus() + " place id ");

								// A non-OK status with the local search over ends through code 5
								// and returns; while the local search is running, the results are
								// still read and code 0 follows.
								if (!"OK".equals(googlePoiBean.getStatus()) && !mLocalSearchRunning) {
									Message message0 = new Message();
									message0.what = 5;
									Bundle message0data=new Bundle();
									message0data.putString("status",googlePoiBean.getStatus());
									message0.setData(message0data);
									googleSearchhandler.sendMessage(message0);
									LogUtils.i("谷歌POI搜索地址!\"OK\".equals(googlePlaceBean.getStatus())&&!mLocalSearchRunning");
									return;
								}
								{
									LogUtils.i("谷歌POI搜索地址  getHtml_attributions " + googlePoiBean.getHtml_attributions().size() );
									for (int j = 0; j < googlePoiBean.getHtml_attributions().size(); j++) {

										LogUtils.i("谷歌POI搜索地址 "  + googlePoiBean.getHtml_attributions().get(j).toString());
									}


									LogUtils.i("谷歌POI搜索地址 getResults " + googlePoiBean.getResults().size());
									for (int b = 0; b < googlePoiBean.getResults().size(); b++) {

										LogUtils.i("谷歌POI搜索地址 getResults getPlace_id " + googlePoiBean.getResults().get(b).getPlace_id());
										LogUtils.i("谷歌POI搜索地址 getResults getGeometry().getLocation() " + googlePoiBean.getResults().get(b).getGeometry().getLocation().getLat() + " " + googlePoiBean.getResults().get(b).getGeometry().getLocation().getLng());
										LogUtils.i("谷歌POI搜索地址 getResults getName " + googlePoiBean.getResults().get(b).getName());
										LogUtils.i("谷歌POI搜索地址 getResults getReference " + googlePoiBean.getResults().get(b).getReference());
										LogUtils.i("谷歌POI搜索地址 getResults getId " + googlePoiBean.getResults().get(b).getId());
										LogUtils.i("谷歌POI搜索地址 getResults getIcon " + googlePoiBean.getResults().get(b).getIcon());
										LogUtils.i("谷歌POI搜索地址 getResults getScope " + googlePoiBean.getResults().get(b).getScope());
										LogUtils.i("谷歌POI搜索地址 getResults getVicinity " + googlePoiBean.getResults().get(b).getVicinity());

										// Only results with a non-empty place id are kept, and the
										// id and the result are added together, which keeps
										// placeidlist aligned with googleSearchResults.
										if(null != googlePoiBean.getResults().get(b).getPlace_id() && !TextUtils.isEmpty(googlePoiBean.getResults().get(b).getPlace_id())) {
											String main_text = googlePoiBean.getResults().get(b).getName();
											String secondary_text = googlePoiBean.getResults().get(b).getVicinity();
											placeidlist.add(googlePoiBean.getResults().get(b).getPlace_id());

											double lat = googlePoiBean.getResults().get(b).getGeometry().getLocation().getLat();
											double lon = googlePoiBean.getResults().get(b).getGeometry().getLocation().getLng();
											LatLng latLng = new LatLng(lat, lon);
											LogUtils.i("谷歌POI搜索地址 getResults googleSearchSinglePlaceLanLon2 " + (latLng == null));
											String distence = "";
											// Distance in metres from the current position;
											// GetDistance takes longitude before latitude.
											int mdis= GetDistance(MwmApplication.myPosition.getLongitude(), MwmApplication.myPosition.getLatitude(), lon, lat);
											// Unit setting: 0 is kilometres and 1 miles; any other
											// value leaves the distance text empty. With the "#.0"
											// pattern, 850 m shows as "850 m", 2345 m as 2.345 km
											// shown "2.3km", and in miles 2345 m gives 1.456 shown
											// "1.5mi" while 800 m gives 0.497 shown ".5mi".
											int disunit = Sputils.getSpInt(context, "xmaxdisunit", 0);//0->公里 1->英里
											DecimalFormat formatdis = new DecimalFormat("#.0");
											switch (disunit) {
												case 0://公里
													if (mdis < 1000) {
														distence = mdis + " m";
													} else {
														float fdis = mdis / 1000f;
														distence = formatdis.format(fdis) + "km";
													}
													break;
												case 1://英里
													float mfdis = (mdis / 1000f) * 0.621f;
													distence = formatdis.format(mfdis) + "mi";
													break;
											}

											// The vicinity goes in the second slot of the
											// Description and the distance text in the third.
											SearchResult.Description description1 = new SearchResult.Description("", secondary_text, distence, "", "", "", 0, 0);
											if (latLng != null) {
												SearchResult googleresult = new SearchResult(main_text, description1,latLng.latitude, latLng.longitude, null);
												LogUtils.i("谷歌POI搜索地址 getResults googleSearchSinglePlaceLanLon2 " + latLng.latitude + " "+latLng.longitude);
												googleSearchResults.add(googleresult);
											}

										}
									}
								}


							}
							// Same end rule as the autocomplete worker: code 1 for an empty body
							// with the local search over, code 0 otherwise.
							if (googleSearchResult.isEmpty() && !mLocalSearchRunning) {
								LogUtils.i(" handler.sendMessageDelayed(message1,500);");
								Message message1 = new Message();
								message1.what = 1;
								googleSearchhandler.sendMessageDelayed(message1, 200);

							} else {
								if (mLocalSearchRunning) {
									LogUtils.i("  while (mLocalSearchRunning) " + mLocalSearchRunning);

								}
								LogUtils.i("sssssss " + mLocalSearchRunning);

								Message message1 = new Message();
								message1.what = 0;
								googleSearchhandler.sendMessageDelayed(message1, 200);

							}
						} else {
							// Failures send code 3: after 500 ms for a non-200 status and after
							// 200 ms for an exception.
							LogUtils.i(" 谷歌POI搜索地址.getResponseCode()" + +conn.getResponseCode());
							Message message2 = new Message();
							message2.what = 3;
							googleSearchhandler.sendMessageDelayed(message2, 500);
						}
					} catch (Exception t) {
						t.printStackTrace();

						LogUtils.i("谷歌POI搜索地址 t: " + t.toString());
						Message message2 = new Message();
						message2.what = 3;
						googleSearchhandler.sendMessageDelayed(message2, 200);

					}
				}
			}).start();
		}

	}

	/**
	 * Degrees to radians; 180 gives pi.
	 */
	private double rad(double d)
	{
		return d * Math.PI / 180.0;
	}

	/**
	 * Haversine great-circle distance in whole metres, truncated by the int cast. Each point is
	 * given as longitude, then latitude. Example: two points one degree of latitude apart on the
	 * same meridian give rad(1) times 6378137, about 111319.5, returned as 111319.
	 */
	public int GetDistance(double lng1, double lat1, double lng2, double lat2)
	{
		double radLat1 = rad(lat1);
		double radLat2 = rad(lat2);
		double a = radLat1 - radLat2;
		double b = rad(lng1) - rad(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
				Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		return (int)s;
	}


	/**
	 * Runs once both sides are done: merges into totalSearchResults, converts to HudPoiItem, hands
	 * the list to the dialogue manager with 0 as the second argument, and unregisters from
	 * SearchEngine, so this instance gets no further local callbacks.
	 */
	private void onFinalSearchEnd() {
        refreshTotalData(googleSearchResults);//刷新谷歌搜索与本地搜索
        ArrayList<HudPoiItem> searchresult = HudPoiUtil.ConvertFromSearchResult(totalSearchResults);//使用搜索结果
        dialogueManager.processPoiResult(searchresult, 0);
        googleSearchResults.clear();
        SearchEngine.INSTANCE.removeListener(this);
    }

    /**
     * Holds a latitude and longitude pair; set stores both and marks it valid.
     */
    private static class LastPosition {
        boolean valid;
        double lat;
        double lon;
        public void set(double lat_, double lon_) {
            lat = lat_;
            lon = lon_;
            valid = true;
        }
    }

    /**
     * 搜索书签,精确查找
     */

    public SearchResult searchBookmark(String bookmarkName) {
        boolean findBookMark = false;
        int catCount = BookmarkManager.INSTANCE.nativeGetCategoriesCount();

        String title = "";
        String desc = "";
        double lat = 0.;
        double lon = 0.;
        SearchResult result = null;
        for (int c=0; c<catCount && !findBookMark; c++) {
            BookmarkCategory category = BookmarkManager.INSTANCE.getCategory(c);
            for (int b=0; b< category.getBookmarksCount(); b++) {
                Bookmark bookmark = category.getBookmark(b);
                LogUtils.i("voice, bookmark :  " + bookmark.getTitle());
                if (bookmark.getTitle().equalsIgnoreCase(bookmarkName)) {
                    LogUtils.i("voice, find bookmark." + bookmark.getTitle());
                    findBookMark = true;
                    title = bookmark.getTitle();
                    desc = bookmark.getBookmarkDescription();
                    lat = bookmark.getLat();
                    lon = bookmark.getLon();
                    break;
                }
            }
        }

        if (findBookMark == true) {
            SearchResult.Description description1 = new SearchResult.Description("", desc, "", "", "", "", 0, 0);
            result = new SearchResult(title, description1, lat, lon, null);

        }
        return result;
    }


    /**
     * 导航到书签
     */
    public void navigate2Bookmark(SearchResult result) {
        LogUtils.i("voice, navigate to bookmark :  " + result.name + " " + result.lat + " " +  result.lon);
        processSelected(result);

    }

}
