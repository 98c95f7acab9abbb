/*
 * Maps a spoken place-type word in the current UI language to a fixed English search keyword,
 * leaving English-language input and unmatched words unchanged. The input is stored in a static
 * field, overwritten by the English keyword of the first localized string it equals, and that
 * field is returned. The last result therefore stays readable after the call, and concurrent calls
 * share it.
 */
package com.ixdelix.hud.poi;

import com.lorbezo.maps.MwmApplication;
import com.ixdelix.hud.R;
import com.ixdelix.hud.voice.GetStringByLocale;

public class PoiQueryPasear {
	/**
	 * Holds the last input or its English replacement; every call resets it first, so a stale
	 * value never carries into a new lookup.
	 */
	public static String query;

	/**
	 * getStringByLocale supplies the localized text for each category resource and is consulted on
	 * every comparison until a match, so a word near the end of the chain costs dozens of lookups.
	 */
	static public String GetGooglePOISeachQuery(GetStringByLocale getStringByLocale, String QueryWords){
		query = QueryWords;
		{
			// Any language code beginning with en skips all comparisons, for example en or en-GB.
			// Every other code, even an unrecognized one, goes through the chain.
			if (!MwmApplication.Language.startsWith("en"))
			{
				// Each test fetches the localized string afresh and compares it with exact,
				// case-sensitive equality, so extra spaces or different casing in the recognized
				// words fall through to the unchanged query.
				if (getStringByLocale.getString(R.string.accounting).equals(query))
				{
					// A match replaces query and ends the chain, so later branches are never
					// compared against the English keyword.
					query = "accounting";
				}
				else if (getStringByLocale.getString(R.string.airport).equals(query))
				{
					query = "airport";
				}
				else if (getStringByLocale.getString(R.string.amusement_park).equals(query))
				{
					// Multi-word categories return lowercase words separated by spaces rather than
					// the underscores of the resource names; the amusement_park string yields
					// amusement park.
					query = "amusement park";
				}
				else if (getStringByLocale.getString(R.string.aquarium).equals(query))
				{
					query = "aquarium";
				}
				else if (getStringByLocale.getString(R.string.art_gallery).equals(query))
				{
					query = "art gallery";
				}
				else if (getStringByLocale.getString(R.string.bakery).equals(query))
				{
					query = "bakery";
				}
				else if (getStringByLocale.getString(R.string.bar).equals(query))
				{
					query = "bar";
				}
				else if (getStringByLocale.getString(R.string.beauty_salon).equals(query))
				{
					query = "beauty salon";
				}
				else if (getStringByLocale.getString(R.string.bicycle_store).equals(query))
				{
					query = "bicycle store";
				}
				else if (getStringByLocale.getString(R.string.book_store).equals(query))
				{
					query = "book store";
				}
				else if (getStringByLocale.getString(R.string.bowling_alley).equals(query))
				{
					query = "bowling alley";
				}
				else if (getStringByLocale.getString(R.string.bus_station).equals(query))
				{
					// Transport keywords here and further down (subway, train, transit, taxi) are
					// separate entries; a word matches only the one resource whose text equals it.
					query = "bus station";
				}
				else if (getStringByLocale.getString(R.string.cafe).equals(query))
				{
					query = "cafe";
				}
				else if (getStringByLocale.getString(R.string.campground).equals(query))
				{
					query = "campground";
				}
				else if (getStringByLocale.getString(R.string.car_dealer).equals(query))
				{
					query = "car dealer";
				}
				else if (getStringByLocale.getString(R.string.car_rental).equals(query))
				{
					query = "car rental";
				}
				else if (getStringByLocale.getString(R.string.car_repair).equals(query))
				{
					query = "car repair";
				}
				else if (getStringByLocale.getString(R.string.car_wash).equals(query))
				{
					query = "car wash";
				}
				else if (getStringByLocale.getString(R.string.casino).equals(query))
				{
					query = "casino";
				}
				else if (getStringByLocale.getString(R.string.cemetery).equals(query))
				{
					query = "cemetery";
				}
				else if (getStringByLocale.getString(R.string.church).equals(query))
				{
					// Places of worship are separate entries here and below (church, hindu temple,
					// mosque, synagogue), each mapping to its own keyword.
					query = "church";
				}
				else if (getStringByLocale.getString(R.string.city_hall).equals(query))
				{
					query = "city hall";
				}
				else if (getStringByLocale.getString(R.string.clothing_store).equals(query))
				{
					query = "clothing store";
				}
				else if (getStringByLocale.getString(R.string.convenience_store).equals(query))
				{
					query = "convenience store";
				}
				else if (getStringByLocale.getString(R.string.courthouse).equals(query))
				{
					query = "courthouse";
				}
				else if (getStringByLocale.getString(R.string.department_store).equals(query))
				{
					query = "department store";
				}
				else if (getStringByLocale.getString(R.string.doctor).equals(query))
				{
					query = "doctor";
				}
				else if (getStringByLocale.getString(R.string.electrician).equals(query))
				{
					query = "electrician";
				}
				else if (getStringByLocale.getString(R.string.electronics_store).equals(query))
				{
					query = "electronics store";
				}
				else if (getStringByLocale.getString(R.string.embassy).equals(query))
				{
					query = "embassy";
				}
				else if (getStringByLocale.getString(R.string.fire_station).equals(query))
				{
					query = "fire station";
				}
				else if (getStringByLocale.getString(R.string.florist).equals(query))
				{
					query = "florist";
				}
				else if (getStringByLocale.getString(R.string.funeral_home).equals(query))
				{
					query = "funeral home";
				}
				else if (getStringByLocale.getString(R.string.furniture_store).equals(query))
				{
					query = "furniture store";
				}
				else if (getStringByLocale.getString(R.string.gas_station).equals(query))
				{
					// Example: with a non-English language, input equal to the localized
					// gas_station text returns gas station, while input differing in any character
					// is returned as given.
					query = "gas station";
				}
				else if (getStringByLocale.getString(R.string.gym).equals(query))
				{
					query = "gym";
				}
				else if (getStringByLocale.getString(R.string.hair_care).equals(query))
				{
					query = "hair care";
				}
				else if (getStringByLocale.getString(R.string.hardware_store).equals(query))
				{
					query = "hardware store";
				}
				else if (getStringByLocale.getString(R.string.hindu_temple).equals(query))
				{
					query = "hindu temple";
				}
				else if (getStringByLocale.getString(R.string.home_goods_store).equals(query))
				{
					query = "home goods store";
				}
				else if (getStringByLocale.getString(R.string.insurance_agency).equals(query))
				{
					// Agencies are distinct entries: insurance agency here, real estate agency and
					// travel agency further down.
					query = "insurance agency";
				}
				else if (getStringByLocale.getString(R.string.jewelry_store).equals(query))
				{
					query = "jewelry store";
				}
				else if (getStringByLocale.getString(R.string.laundry).equals(query))
				{
					query = "laundry";
				}
				else if (getStringByLocale.getString(R.string.lawyer).equals(query))
				{
					query = "lawyer";
				}
				else if (getStringByLocale.getString(R.string.library).equals(query))
				{
					query = "library";
				}
				else if (getStringByLocale.getString(R.string.liquor_store).equals(query))
				{
					query = "liquor store";
				}
				else if (getStringByLocale.getString(R.string.local_government_office).equals(query))
				{
					// The longest keyword in the chain, returned as three space-separated words.
					query = "local government office";
				}
				else if (getStringByLocale.getString(R.string.locksmith).equals(query))
				{
					query = "locksmith";
				}
				else if (getStringByLocale.getString(R.string.lodging).equals(query))
				{
					query = "lodging";
				}
				else if (getStringByLocale.getString(R.string.meal_delivery).equals(query))
				{
					query = "meal delivery";
				}
				else if (getStringByLocale.getString(R.string.meal_takeaway).equals(query))
				{
					query = "meal takeaway";
				}
				else if (getStringByLocale.getString(R.string.mosque).equals(query))
				{
					query = "mosque";
				}
				else if (getStringByLocale.getString(R.string.movie_rental).equals(query))
				{
					query = "movie rental";
				}
				else if (getStringByLocale.getString(R.string.movie_theater).equals(query))
				{
					query = "movie theater";
				}
				else if (getStringByLocale.getString(R.string.moving_company).equals(query))
				{
					query = "moving company";
				}
				else if (getStringByLocale.getString(R.string.museum).equals(query))
				{
					query = "museum";
				}
				else if (getStringByLocale.getString(R.string.night_club).equals(query))
				{
					query = "night club";
				}
				else if (getStringByLocale.getString(R.string.painter).equals(query))
				{
					query = "painter";
				}
				else if (getStringByLocale.getString(R.string.park).equals(query))
				{
					query = "park";
				}
				else if (getStringByLocale.getString(R.string.pet_store).equals(query))
				{
					query = "pet store";
				}
				else if (getStringByLocale.getString(R.string.physiotherapist).equals(query))
				{
					query = "physiotherapist";
				}
				else if (getStringByLocale.getString(R.string.plumber).equals(query))
				{
					query = "plumber";
				}
				else if (getStringByLocale.getString(R.string.post_office).equals(query))
				{
					query = "post office";
				}
				else if (getStringByLocale.getString(R.string.real_estate_agency).equals(query))
				{
					query = "real estate agency";
				}
				else if (getStringByLocale.getString(R.string.restaurant).equals(query))
				{
					query = "restaurant";
				}
				else if (getStringByLocale.getString(R.string.roofing_contractor).equals(query))
				{
					query = "roofing contractor";
				}
				else if (getStringByLocale.getString(R.string.rv_park).equals(query))
				{
					// Returned as rv park in lowercase, like every other keyword in this chain.
					query = "rv park";
				}
				else if (getStringByLocale.getString(R.string.school).equals(query))
				{
					query = "school";
				}
				else if (getStringByLocale.getString(R.string.shoe_store).equals(query))
				{
					query = "shoe store";
				}
				else if (getStringByLocale.getString(R.string.shopping_mall).equals(query))
				{
					query = "shopping mall";
				}
				else if (getStringByLocale.getString(R.string.spa).equals(query))
				{
					query = "spa";
				}
				else if (getStringByLocale.getString(R.string.stadium).equals(query))
				{
					query = "stadium";
				}
				else if (getStringByLocale.getString(R.string.storage).equals(query))
				{
					query = "storage";
				}
				else if (getStringByLocale.getString(R.string.store).equals(query))
				{
					// The generic store entry comes after the specific store types. Because
					// matching is by full equality, order matters only if two resources share the
					// same localized text, and then the earlier one wins.
					query = "store";
				}
				else if (getStringByLocale.getString(R.string.subway_station).equals(query))
				{
					query = "subway station";
				}
				else if (getStringByLocale.getString(R.string.synagogue).equals(query))
				{
					query = "synagogue";
				}
				else if (getStringByLocale.getString(R.string.taxi_stand).equals(query))
				{
					query = "taxi stand";
				}
				else if (getStringByLocale.getString(R.string.train_station).equals(query))
				{
					query = "train station";
				}
				else if (getStringByLocale.getString(R.string.transit_station).equals(query))
				{
					query = "transit station";
				}
				else if (getStringByLocale.getString(R.string.travel_agency).equals(query))
				{
					query = "travel agency";
				}
				else if (getStringByLocale.getString(R.string.university).equals(query))
				{
					query = "university";
				}
				else if (getStringByLocale.getString(R.string.veterinary_care).equals(query))
				{
					query = "veterinary care";
				}
				else if (getStringByLocale.getString(R.string.zoo).equals(query))
				{
					// zoo is the final entry; input matching none of the resources keeps its
					// original value.
					query = "zoo";
				}
			}
		}
		// Returns the static field rather than a local, so the value seen here is the one last
		// written by any call.
		return query;
	}
}
