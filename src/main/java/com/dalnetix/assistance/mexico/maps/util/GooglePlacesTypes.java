/*
 * Maps each PlaceTypes constant to a query string through one static switch. The nested enum lists
 * three custom categories first, then general place types in alphabetical order. getPlaceType
 * returns the string spelled exactly like the constant, and null for a null argument, and callers
 * need no instance.
 */
package com.dalnetix.assistance.mexico.maps.util;

public class GooglePlacesTypes  {

		/**
		 * Declaration order fixes each ordinal: the first three take 0 to 2, accounting is 3 and
		 * zoo is 99, so inserting a constant shifts every later ordinal.
		 */
		public static enum PlaceTypes{
		/**
		 * These three come before the alphabetical block and are handled by the first three cases
		 * of getPlaceType.
		 */
		cristaleras,
		tiendasAXA,
		talleres,

		/**
		 * From here to zoo the constants run in alphabetical order, which the switch below repeats
		 * case for case.
		 */
		accounting,
		airport,
		amusement_park,
		aquarium,
		art_gallery,
		atm,
		bakery,
		bank,
		bar,
		beauty_salon,
		bicycle_store,
		book_store,
		bowling_alley,
		bus_station,
		cafe,
		campground,
		car_dealer,
		car_rental,
		car_repair,
		car_wash,
		casino,
		cemetery,
		church,
		city_hall,
		clothing_store,
		convenience_store,
		courthouse,
		dentist,
		department_store,
		doctor,
		electrician,
		electronics_store,
		embassy,
		establishment,
		finance,
		fire_station,
		florist,
		food,
		funeral_home,
		furniture_store,
		gas_station,
		general_contractor,
		geocode,
		grocery_or_supermarket,
		gym,
		hair_care,
		hardware_store,
		health,
		hindu_temple,
		home_goods_store,
		hospital,
		insurance_agency,
		jewelry_store,
		laundry,
		lawyer,
		library,
		liquor_store,
		local_government_office,
		locksmith,
		lodging,
		meal_delivery,
		meal_takeaway,
		mosque,
		movie_rental,
		movie_theater,
		moving_company,
		museum,
		night_club,
		painter,
		park,
		parking,
		pet_store,
		pharmacy,
		physiotherapist,
		place_of_worship,
		plumber,
		police,
		post_office,
		real_estate_agency,
		restaurant,
		roofing_contractor,
		rv_park,
		school,
		shoe_store,
		shopping_mall,
		spa,
		stadium,
		storage,
		store,
		subway_station,
		synagogue,
		taxi_stand,
		train_station,
		travel_agency,
		university,
		veterinary_care,
		zoo
	}
	
	/**
	 * Example: getPlaceType(PlaceTypes.car_repair) sets cad to car_repair and returns it; the
	 * result equals name() for every constant here.
	 */
	public static String getPlaceType(PlaceTypes name){
		// The guard is needed because switching on a null enum throws NullPointerException before
		// any case is tested.
		if (name==null)
			return null;
			
		// cad keeps this initial value only for a constant with no case; each of the 100 constants
		// has one now, so only a new constant added without a case would return it.
		String cad="";
		// Each case assigns and then breaks; dropping a break would fall through and overwrite cad
		// with the next constant's string.
		switch(name){
		// Case labels use the bare constant name, as Java requires in a switch on an enum.
		case cristaleras:
			cad= "cristaleras";
			break;
		case tiendasAXA:
			cad= "tiendasAXA";
			break;
		case talleres:
			cad= "talleres";
			break;
			
		// Each literal is typed by hand, so a misspelling here changes the returned string without
		// any compile error.
		case accounting:
			cad= "accounting";
			break;
		case airport:
			cad= "airport";
			break;
		case amusement_park:
			cad= "amusement_park";
			break;
		case aquarium:
			cad= "aquarium";
			break;
		case art_gallery:
			cad= "art_gallery";
			break;
		case atm:
			cad= "atm";
			break;
		case bakery:
			cad= "bakery";
			break;
		case bank:
			cad= "bank";
			break;
		case bar:
			cad= "bar";
			break;
		case beauty_salon:
			cad= "beauty_salon";
			break;
		case bicycle_store:
			cad= "bicycle_store";
			break;
		case book_store:
			cad= "book_store";
			break;
		case bowling_alley:
			cad= "bowling_alley";
			break;
		case bus_station:
			cad= "bus_station";
			break;
		case cafe:
			cad= "cafe";
			break;
		case campground:
			cad= "campground";
			break;
		case car_dealer:
			cad= "car_dealer";
			break;
		case car_rental:
			cad= "car_rental";
			break;
		case car_repair:
			cad= "car_repair";
			break;
		case car_wash:
			cad= "car_wash";
			break;
		case casino:
			cad= "casino";
			break;
		case cemetery:
			cad= "cemetery";
			break;
		case church:
			cad= "church";
			break;
		case city_hall:
			cad= "city_hall";
			break;
		case clothing_store:
			cad= "clothing_store";
			break;
		case convenience_store:
			cad= "convenience_store";
			break;
		case courthouse:
			cad= "courthouse";
			break;
		case dentist:
			cad= "dentist";
			break;
		case department_store:
			cad= "department_store";
			break;
		case doctor:
			cad= "doctor";
			break;
		case electrician:
			cad= "electrician";
			break;
		case electronics_store:
			cad= "electronics_store";
			break;
		case embassy:
			cad= "embassy";
			break;
		case establishment:
			cad= "establishment";
			break;
		case finance:
			cad= "finance";
			break;
		case fire_station:
			cad= "fire_station";
			break;
		case florist:
			cad= "florist";
			break;
		case food:
			cad= "food";
			break;
		case funeral_home:
			cad= "funeral_home";
			break;
		case furniture_store:
			cad= "furniture_store";
			break;
		case gas_station:
			cad= "gas_station";
			break;
		case general_contractor:
			cad= "general_contractor";
			break;
		case geocode:
			cad= "geocode";
			break;
		case grocery_or_supermarket:
			cad= "grocery_or_supermarket";
			break;
		case gym:
			cad= "gym";
			break;
		case hair_care:
			cad= "hair_care";
			break;
		case hardware_store:
			cad= "hardware_store";
			break;
		case health:
			cad= "health";
			break;
		case hindu_temple:
			cad= "hindu_temple";
			break;
		case home_goods_store:
			cad= "home_goods_store";
			break;
		case hospital:
			cad= "hospital";
			break;
		case insurance_agency:
			cad= "insurance_agency";
			break;
		case jewelry_store:
			cad= "jewelry_store";
			break;
		case laundry:
			cad= "laundry";
			break;
		case lawyer:
			cad= "lawyer";
			break;
		case library:
			cad= "library";
			break;
		case liquor_store:
			cad= "liquor_store";
			break;
		case local_government_office:
			cad= "local_government_office";
			break;
		case locksmith:
			cad= "locksmith";
			break;
		case lodging:
			cad= "lodging";
			break;
		case meal_delivery:
			cad= "meal_delivery";
			break;
		case meal_takeaway:
			cad= "meal_takeaway";
			break;
		case mosque:
			cad= "mosque";
			break;
		case movie_rental:
			cad= "movie_rental";
			break;
		case movie_theater:
			cad= "movie_theater";
			break;
		case moving_company:
			cad= "moving_company";
			break;
		case museum:
			cad= "museum";
			break;
		case night_club:
			cad= "night_club";
			break;
		case painter:
			cad= "painter";
			break;
		case park:
			cad= "park";
			break;
		case parking:
			cad= "parking";
			break;
		case pet_store:
			cad= "pet_store";
			break;
		case pharmacy:
			cad= "pharmacy";
			break;
		case physiotherapist:
			cad= "physiotherapist";
			break;
		case place_of_worship:
			cad= "place_of_worship";
			break;
		case plumber:
			cad= "plumber";
			break;
		case police:
			cad= "police";
			break;
		case post_office:
			cad= "post_office";
			break;
		case real_estate_agency:
			cad= "real_estate_agency";
			break;
		case restaurant:
			cad= "restaurant";
			break;
		case roofing_contractor:
			cad= "roofing_contractor";
			break;
		case rv_park:
			cad= "rv_park";
			break;
		case school:
			cad= "school";
			break;
		case shoe_store:
			cad= "shoe_store";
			break;
		case shopping_mall:
			cad= "shopping_mall";
			break;
		case spa:
			cad= "spa";
			break;
		case stadium:
			cad= "stadium";
			break;
		case storage:
			cad= "storage";
			break;
		case store:
			cad= "store";
			break;
		case subway_station:
			cad= "subway_station";
			break;
		case synagogue:
			cad= "synagogue";
			break;
		case taxi_stand:
			cad= "taxi_stand";
			break;
		case train_station:
			cad= "train_station";
			break;
		case travel_agency:
			cad= "travel_agency";
			break;
		case university:
			cad= "university";
			break;
		case veterinary_care:
			cad= "veterinary_care";
			break;
		// zoo is the last constant; its break ends the switch with cad set.
		case zoo:
			cad= "zoo";
			break;
			
		}
		
		// No default branch exists, and the compiler does not require one in a switch statement,
		// so it never flags a constant that lacks a case.
		return cad;
		
	
}
	
}
