/*
 * Maps a spoken place request to a fixed lowercase category identifier by testing whether the text
 * contains any of a series of localized category names from string resources. The branches are
 * tried in a fixed order and the first whose resource text occurs in the input wins, so earlier
 * categories take precedence over later, more general ones. Input that is null or empty, or that
 * matches nothing, is returned unchanged, and every result is logged.
 */
package com.ixdelix.hud.voice;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.ixdelix.hud.R;

public class nearbyPlaceParser {
    /**
     * Resource strings are fetched lazily branch by branch, so an early match needs few lookups,
     * while unmatched input calls getString once per category. The result replaces the whole input
     * rather than just the matched part: input containing the airport resource text plus other
     * words returns just airport.
     */
    public static String  placeToNearbyKeyWord(Context context, String keyword) {
        // TextUtils.isEmpty treats null and the empty string alike, so both skip the chain and
        // reach the log and return untouched.
        if (!TextUtils.isEmpty(keyword)) {
            // Matching is a plain case-sensitive substring test against the resource text in the
            // current locale, with no trimming or normalisation.
            if (keyword.contains(context.getString(R.string.accounting))) {
                keyword = "accounting";
            } else if (keyword.contains(context.getString(R.string.airport))) {
                keyword = "airport";
            } else if (keyword.contains(context.getString(R.string.amusement_park))) {
                keyword = "amusement_park";
            } else if (keyword.contains(context.getString(R.string.aquarium))) {
                keyword = "aquarium";
            } else if (keyword.contains(context.getString(R.string.art_gallery))) {
                keyword = "art_gallery";
            } else if (keyword.contains(context.getString(R.string.atm))) {
                keyword = "atm";
            } else if (keyword.contains(context.getString(R.string.bakery))) {
                keyword = "bakery";
            } else if (keyword.contains(context.getString(R.string.bank))) {
                keyword = "bank";
            } else if (keyword.contains(context.getString(R.string.bar))) {
                keyword = "bar";
            } else if (keyword.contains(context.getString(R.string.beauty_salon))) {
                keyword = "beauty_salon";
            } else if (keyword.contains(context.getString(R.string.bicycle_store))) {
                keyword = "bicycle_store";
            } else if (keyword.contains(context.getString(R.string.book_store))) {
                keyword = "book_store";
            } else if (keyword.contains(context.getString(R.string.bowling_alley))) {
                keyword = "bowling_alley";
            } else if (keyword.contains(context.getString(R.string.bus_station))) {
                keyword = "bus_station";
            } else if (keyword.contains(context.getString(R.string.cafe))) {
                keyword = "cafe";
            } else if (keyword.contains(context.getString(R.string.campground))) {
                keyword = "campground";
            } else if (keyword.contains(context.getString(R.string.car_dealer))) {
                keyword = "car_dealer";
            } else if (keyword.contains(context.getString(R.string.car_rental))) {
                keyword = "car_rental";
            } else if (keyword.contains(context.getString(R.string.car_repair))) {
                keyword = "car_repair";
            } else if (keyword.contains(context.getString(R.string.car_wash))) {
                keyword = "car_wash";
            } else if (keyword.contains(context.getString(R.string.casino))) {
                keyword = "casino";
            } else if (keyword.contains(context.getString(R.string.cemetery))) {
                keyword = "cemetery";
            } else if (keyword.contains(context.getString(R.string.church))) {
                keyword = "church";
            } else if (keyword.contains(context.getString(R.string.city_hall))) {
                keyword = "city_hall";
            } else if (keyword.contains(context.getString(R.string.clothing_store))) {
                keyword = "clothing_store";
            } else if (keyword.contains(context.getString(R.string.convenience_store))) {
                keyword = "convenience_store";
            } else if (keyword.contains(context.getString(R.string.courthouse))) {
                keyword = "courthouse";
            } else if (keyword.contains(context.getString(R.string.department_store))) {
                keyword = "department_store";
            } else if (keyword.contains(context.getString(R.string.doctor))) {
                keyword = "doctor";
            } else if (keyword.contains(context.getString(R.string.electrician))) {
                keyword = "electrician";
            } else if (keyword.contains(context.getString(R.string.electronics_store))) {
                keyword = "electronics_store";
            } else if (keyword.contains(context.getString(R.string.embassy))) {
                keyword = "embassy";
            } else if (keyword.contains(context.getString(R.string.fire_station))) {
                keyword = "fire_station";
            } else if (keyword.contains(context.getString(R.string.florist))) {
                keyword = "florist";
            } else if (keyword.contains(context.getString(R.string.funeral_home))) {
                keyword = "funeral_home";
            } else if (keyword.contains(context.getString(R.string.furniture_store))) {
                keyword = "furniture_store";
            } else if (keyword.contains(context.getString(R.string.gas_station))) {
                keyword = "gas_station";
            } else if (keyword.contains(context.getString(R.string.gym))) {
                keyword = "gym";
            } else if (keyword.contains(context.getString(R.string.hair_care))) {
                keyword = "hair_care";
            } else if (keyword.contains(context.getString(R.string.hardware_store))) {
                keyword = "hardware_store";
            } else if (keyword.contains(context.getString(R.string.hindu_temple))) {
                keyword = "hindu_temple";
            } else if (keyword.contains(context.getString(R.string.home_goods_store))) {
                keyword = "home_goods_store";
            } else if (keyword.contains(context.getString(R.string.hospital))) {
                keyword = "hospital";
            } else if (keyword.contains(context.getString(R.string.insurance_agency))) {
                keyword = "insurance_agency";
            } else if (keyword.contains(context.getString(R.string.jewelry_store))) {
                keyword = "jewelry_store";
            } else if (keyword.contains(context.getString(R.string.laundry))) {
                keyword = "laundry";
            } else if (keyword.contains(context.getString(R.string.lawyer))) {
                keyword = "lawyer";
            } else if (keyword.contains(context.getString(R.string.library))) {
                keyword = "library";
            } else if (keyword.contains(context.getString(R.string.liquor_store))) {
                keyword = "liquor_store";
            } else if (keyword.contains(context.getString(R.string.local_government_office))) {
                keyword = "local_government_office";
            } else if (keyword.contains(context.getString(R.string.locksmith))) {
                keyword = "locksmith";
            } else if (keyword.contains(context.getString(R.string.lodging))) {
                keyword = "lodging";
            } else if (keyword.contains(context.getString(R.string.meal_delivery))) {
                keyword = "meal_delivery";
            } else if (keyword.contains(context.getString(R.string.meal_takeaway))) {
                keyword = "meal_takeaway";
            } else if (keyword.contains(context.getString(R.string.mosque))) {
                keyword = "mosque";
            } else if (keyword.contains(context.getString(R.string.movie_rental))) {
                keyword = "movie_rental";
            } else if (keyword.contains(context.getString(R.string.movie_theater))) {
                keyword = "movie_theater";
            } else if (keyword.contains(context.getString(R.string.moving_company))) {
                keyword = "moving_company";
            } else if (keyword.contains(context.getString(R.string.museum))) {
                keyword = "museum";
            } else if (keyword.contains(context.getString(R.string.night_club))) {
                keyword = "night_club";
            } else if (keyword.contains(context.getString(R.string.painter))) {
                keyword = "painter";
            } else if (keyword.contains(context.getString(R.string.parking))) {
                keyword = "parking";
            } else if (keyword.contains(context.getString(R.string.park)) && !keyword.contains(context.getString(R.string.rv_park))) {
                keyword = "park";
            } else if (keyword.contains(context.getString(R.string.pet_store))) {
                keyword = "pet_store";
            } else if (keyword.contains(context.getString(R.string.pharmacy))) {
                keyword = "pharmacy";
            } else if (keyword.contains(context.getString(R.string.physiotherapist))) {
                keyword = "physiotherapist";
            } else if (keyword.contains(context.getString(R.string.plumber))) {
                keyword = "plumber";
            } else if (keyword.contains(context.getString(R.string.police))) {
                keyword = "police";
            } else if (keyword.contains(context.getString(R.string.post_office))) {
                keyword = "post_office";
            } else if (keyword.contains(context.getString(R.string.real_estate_agency))) {
                keyword = "real_estate_agency";
            } else if (keyword.contains(context.getString(R.string.restaurant))) {
                keyword = "restaurant";
            } else if (keyword.contains(context.getString(R.string.roofing_contractor))) {
                keyword = "roofing_contractor";
            } else if (keyword.contains(context.getString(R.string.rv_park))) {
                keyword = "rv_park";
            } else if (keyword.contains(context.getString(R.string.school))) {
                keyword = "school";
            } else if (keyword.contains(context.getString(R.string.shoe_store))) {
                keyword = "shoe_store";
            } else if (keyword.contains(context.getString(R.string.shopping_mall))) {
                keyword = "shopping_mall";
            } else if (keyword.contains(context.getString(R.string.spa))) {
                keyword = "spa";
            } else if (keyword.contains(context.getString(R.string.stadium))) {
                keyword = "stadium";
            } else if (keyword.contains(context.getString(R.string.storage))) {
                keyword = "storage";
            } else if (keyword.contains(context.getString(R.string.store))) {
                keyword = "store";
            } else if (keyword.contains(context.getString(R.string.subway_station))) {
                keyword = "subway_station";
            } else if (keyword.contains(context.getString(R.string.synagogue))) {
                keyword = "synagogue";
            } else if (keyword.contains(context.getString(R.string.taxi_stand))) {
                keyword = "taxi_stand";
            } else if (keyword.contains(context.getString(R.string.train_station))) {
                keyword = "train_station";
            } else if (keyword.contains(context.getString(R.string.transit_station))) {
                keyword = "transit_station";
            } else if (keyword.contains(context.getString(R.string.travel_agency))) {
                keyword = "travel_agency";
            } else if (keyword.contains(context.getString(R.string.university))) {
                keyword = "university";
            } else if (keyword.contains(context.getString(R.string.veterinary_care))) {
                keyword = "veterinary_care";
            } else if (keyword.contains(context.getString(R.string.zoo))) {
                keyword = "zoo";
            }
        }
        // Logs the outcome for matched, unmatched and empty input alike.
        LogUtils.i("placeToNearbyKeyWord " + keyword);
        // Callers get back either one of the identifiers above or their own input; null is
        // returned only when null was passed in.
        return keyword;

    }
}
