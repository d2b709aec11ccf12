/*
 * Maps icon names to drawable resource ids, maps localized month names to and from zero-based
 * month numbers, shows popup windows over a screen, and checks four-digit year strings. The two
 * icon maps are built once, on the first call to their getters, and then kept in static fields,
 * while the icon name list and the month maps are built fresh on every call. The popup methods all
 * follow the same steps: build a PopupWindow, make touches outside it close it, then show it only
 * if the host is not finishing, reports itself running and, in most overloads, has an anchor
 * attached to a window. Every popup method stores its new window in one shared static field, which
 * the outside-touch handlers read when a touch arrives.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Static helpers only; nothing here is tied to an instance, so all state lives in the static
 * fields below and is shared by every caller in the process.
 */
public class QEMUtility {
    /**
     * Holds the popup from the most recent displayPopup* call; each call overwrites it, and the
     * outside-touch listeners dismiss whatever it points to at the moment of the touch.
     */
    private static PopupWindow mwindow;
    /**
     * Cache for the icon-name-with-_white-suffix to foreground drawable mapping; null until
     * getCategoryImageMap is first called.
     */
    private static Map<String,Integer> map;
    /**
     * Cache for the plain icon name to background drawable mapping; null until
     * getImageBackgroundMap is first called.
     */
    private static Map<String,Integer> imageBackgroundMap;
    /**
     * Builds the foreground icon map on the first call and returns that same instance afterwards,
     * so any change a caller makes to it is seen by all later callers. Keys carry a _white suffix,
     * for example "ic_bus_white"; a key not present makes get return null, and unboxing that null
     * into an int throws NullPointerException.
     */
    public static Map<String,Integer> getCategoryImageMap(){
        if(map==null){
            map=createCategoryImageMapping();
        }
        return map;
    }
    /**
     * Same lazy build-and-cache pattern as getCategoryImageMap, but keyed by the bare icon name
     * such as "ic_bus". Lookups of names not in the map, for example "ic_help_white" with the
     * suffix, return null, so callers must strip the suffix and handle a null result.
     */
    public static Map<String,Integer> getImageBackgroundMap(){
        if(imageBackgroundMap==null){
            imageBackgroundMap=createImageBackgroundMapping();
        }
        return imageBackgroundMap;
    }
    

    /**
     * Returns the icon names in one fixed order; the strings are the bare names, without the
     * _white suffix, so they can be used directly as keys of the background map or, with "_white"
     * appended, as keys of the foreground map.
     */
    public static List<String> getIconStringList(){
        // A new ArrayList is created on each call, so a caller may sort, filter or add to its copy
        // without affecting the list that any other caller gets.
        List<String> iconStringList=new ArrayList<>();
        iconStringList.add("ic_savings");
        iconStringList.add("ic_card");
        iconStringList.add("ic_cash");
        iconStringList.add("ic_salary");
        iconStringList.add("ic_loan");
        iconStringList.add("ic_style");
        iconStringList.add("ic_initial_amount");
        iconStringList.add("ic_current");
        iconStringList.add("ic_transfer");
        iconStringList.add("ic_sales");
        iconStringList.add("baseline_business_center_white_24");
        iconStringList.add("baseline_euro_white_24");
        iconStringList.add("baseline_museum_white_24");
        iconStringList.add("baseline_work_white_24");
        iconStringList.add("baseline_home_work_white_24");
        iconStringList.add("baseline_house_white_24");
        iconStringList.add("baseline_network_check_white_24");
        iconStringList.add("ic_cart");
        iconStringList.add("ic_library");
        iconStringList.add("ic_shopping");
        iconStringList.add("ic_theatre");
        iconStringList.add("baseline_bathtub_white_24");
        iconStringList.add("baseline_beach_access_white_24");
        iconStringList.add("ic_weekend");
        iconStringList.add("ic_personal");
        iconStringList.add("ic_basket");
        iconStringList.add("ic_internet");
        iconStringList.add("ic_pets");
        iconStringList.add("ic_toys");
        iconStringList.add("ic_laundry");
        iconStringList.add("ic_gift");
        iconStringList.add("ic_child");
        iconStringList.add("ic_school");
        iconStringList.add("ic_hotel");
        iconStringList.add("ic_cigarette");
        iconStringList.add("ic_groccery");
        iconStringList.add("ic_rent");
        iconStringList.add("ic_security");
        iconStringList.add("ic_power");
        iconStringList.add("ic_room");
        iconStringList.add("ic_paint");
        iconStringList.add("ic_key");
        iconStringList.add("ic_build");
        iconStringList.add("ic_hospital");
        iconStringList.add("ic_pharmacy");
        iconStringList.add("ic_casino");
        iconStringList.add("ic_spa");
        iconStringList.add("baseline_face_white_24");
        iconStringList.add("baseline_emoji_objects_white_24");
        iconStringList.add("baseline_king_bed_white_24");
        iconStringList.add("baseline_kitchen_white_24");
        iconStringList.add("baseline_local_mall_white_24");
        iconStringList.add("baseline_location_city_white_24");
        iconStringList.add("baseline_pregnant_woman_white_24");
        iconStringList.add("baseline_supervisor_account_white_24");
        iconStringList.add("ic_mobile");
        iconStringList.add("ic_phonebill");
        iconStringList.add("ic_tv");
        iconStringList.add("baseline_computer_white_24");
        iconStringList.add("baseline_desktop_mac_white_24");
        iconStringList.add("baseline_devices_other_white_24");
        iconStringList.add("baseline_device_hub_white_24");
        iconStringList.add("baseline_dock_white_24");
        iconStringList.add("baseline_gamepad_white_24");
        iconStringList.add("baseline_headset_white_24");
        iconStringList.add("baseline_headset_mic_white_24");
        iconStringList.add("baseline_keyboard_white_24");
        iconStringList.add("baseline_mouse_white_24");
        iconStringList.add("baseline_scanner_white_24");
        iconStringList.add("baseline_sim_card_white_24");
        iconStringList.add("baseline_speaker_white_24");
        iconStringList.add("baseline_speaker_group_white_24");
        iconStringList.add("baseline_tablet_mac_white_24");
        iconStringList.add("baseline_videogame_asset_white_24");
        iconStringList.add("baseline_watch_white_24");
        iconStringList.add("baseline_highlight_white_24");
        iconStringList.add("baseline_videocam_white_24");
        iconStringList.add("baseline_voicemail_white_24");
        iconStringList.add("ic_food");
        iconStringList.add("ic_restaurant");
        iconStringList.add("ic_dining");
        iconStringList.add("ic_cafe");
        iconStringList.add("ic_birthday");
        iconStringList.add("ic_bar");
        iconStringList.add("ic_pizza");
        iconStringList.add("baseline_deck_white_24");
        iconStringList.add("baseline_emoji_food_beverage_white_24");
        iconStringList.add("baseline_fastfood_white_24");
        iconStringList.add("baseline_fireplace_white_24");
        iconStringList.add("baseline_local_drink_white_24");
        iconStringList.add("baseline_outdoor_grill_white_24");
        iconStringList.add("baseline_storefront_white_24");
        iconStringList.add("ic_gym");
        iconStringList.add("ic_pool");
        iconStringList.add("baseline_sports_white_24");
        iconStringList.add("baseline_sports_baseball_white_24");
        iconStringList.add("baseline_sports_basketball_white_24");
        iconStringList.add("baseline_sports_cricket_white_24");
        iconStringList.add("baseline_sports_football_white_24");
        iconStringList.add("baseline_sports_golf_white_24");
        iconStringList.add("baseline_sports_handball_white_24");
        iconStringList.add("baseline_sports_hockey_white_24");
        iconStringList.add("baseline_sports_kabaddi_white_24");
        iconStringList.add("baseline_sports_mma_white_24");
        iconStringList.add("baseline_sports_motorsports_white_24");
        iconStringList.add("baseline_sports_rugby_white_24");
        iconStringList.add("baseline_sports_soccer_white_24");
        iconStringList.add("baseline_sports_tennis_white_24");
        iconStringList.add("baseline_sports_volleyball_white_24");
        iconStringList.add("ic_golf");
        iconStringList.add("baseline_rowing_white_24");
        iconStringList.add("baseline_airport_shuttle_white_24");
        iconStringList.add("ic_bike");
        iconStringList.add("ic_shipping");
        iconStringList.add("ic_taxi");
        iconStringList.add("ic_car_wash");
        iconStringList.add("ic_parking");
        iconStringList.add("ic_bus");
        iconStringList.add("ic_gas");
        iconStringList.add("ic_flight");
        iconStringList.add("baseline_add_location_white_24");
        iconStringList.add("baseline_departure_board_white_24");
        iconStringList.add("baseline_directions_bike_white_24");
        iconStringList.add("baseline_directions_boat_white_24");
        iconStringList.add("baseline_directions_car_white_24");
        iconStringList.add("baseline_directions_railway_white_24");
        iconStringList.add("baseline_directions_subway_white_24");
        iconStringList.add("baseline_my_location_white_24");
        iconStringList.add("baseline_near_me_white_24");
        iconStringList.add("baseline_subway_white_24");
        iconStringList.add("baseline_traffic_white_24");
        iconStringList.add("ic_train");
        iconStringList.add("baseline_tram_white_24");
        iconStringList.add("baseline_transfer_within_a_station_white_24");
        iconStringList.add("baseline_two_wheeler_white_24");
        iconStringList.add("ic_offer");
        iconStringList.add("ic_music");
        iconStringList.add("ic_stars");
        iconStringList.add("ic_fav");
        iconStringList.add("ic_initial_expense");
        iconStringList.add("ic_other");
        iconStringList.add("ic_unknown");
        iconStringList.add("outline_bedroom_baby_white_24");
        iconStringList.add("outline_bungalow_white_24");
        iconStringList.add("outline_carpenter_white_24");
        iconStringList.add("outline_checkroom_white_24");
        iconStringList.add("outline_commute_white_24");
        iconStringList.add("outline_donut_small_white_24");
        iconStringList.add("outline_food_bank_white_24");
        iconStringList.add("outline_plumbing_white_24");
        iconStringList.add("outline_savings_white_24");
        iconStringList.add("outline_sports_bar_white_24");
        iconStringList.add("outline_touch_app_white_24");
        return iconStringList;
    }

    /**
     * Builds the background map used by getImageBackgroundMap; only called from there, once per
     * process while the cached field stays non-null.
     */
    private static Map<String,Integer> createImageBackgroundMapping(){
        // A plain HashMap: iteration order is unspecified, so callers that need icons in display
        // order should walk getIconStringList and look each name up here.
        Map<String,Integer> map=new HashMap<>();
        map.put("ic_school",R.drawable.ic_school_background);
        map.put("ic_bus",R.drawable.ic_bus_background);
        map.put("ic_gas",R.drawable.ic_gas_background);
        map.put("ic_flight", R.drawable.account_circle_blue);
        map.put("ic_hotel",R.drawable.ic_hotel_background);
        map.put("ic_bar",R.drawable.ic_bar_background);
        map.put("ic_car_wash",R.drawable.ic_car_wash_background);
        map.put("ic_library",R.drawable.ic_library_background);
        map.put("ic_parking",R.drawable.ic_parking_background);
        map.put("ic_pizza",R.drawable.ic_pizza_background);
        map.put("ic_taxi",R.drawable.ic_taxi_background);
        map.put("ic_pets",R.drawable.ic_pets_background);
        map.put("ic_shopping",R.drawable.ic_shopping_background);
        map.put("ic_theatre",R.drawable.ic_theatre_background);
        map.put("ic_restaurant",R.drawable.ic_restaurant_background);
        map.put("ic_salary",R.drawable.ic_salary_background);
        map.put("ic_loan",R.drawable.ic_loan_background);
        map.put("ic_offer",R.drawable.ic_offer_background);
        map.put("ic_transfer",R.drawable.ic_transfer_background);
        map.put("ic_sales",R.drawable.ic_sales_background);
        map.put("ic_personal",R.drawable.ic_personal_background);
        map.put("ic_hospital",R.drawable.ic_initial_expense_background);
        map.put("ic_pharmacy",R.drawable.ic_pharmacy_background);
        map.put("ic_phonebill",R.drawable.ic_phonebill_background);
        map.put("ic_gym",R.drawable.ic_gym_background);
        map.put("ic_casino",R.drawable.ic_casino_background);
        map.put("ic_spa",R.drawable.ic_spa_background);
        map.put("ic_birthday",R.drawable.ic_birthday_background);
        map.put("ic_train",R.drawable.ic_train_background);
        map.put("ic_internet",R.drawable.ic_internet_background);
        map.put("ic_toys",R.drawable.ic_toys_background);
        map.put("ic_cafe",R.drawable.ic_cafe_background);
        map.put("ic_laundry",R.drawable.ic_laundry_background);
        map.put("ic_gift",R.drawable.ic_current_background);
        map.put("ic_child",R.drawable.ic_child_background);
        map.put("ic_help",R.drawable.ic_other_background);
        map.put("ic_security",R.drawable.ic_security_background);
        map.put("ic_cigarette",R.drawable.ic_cigarette_background);
        map.put("ic_groccery",R.drawable.ic_groccery_background);
        map.put("ic_rent",R.drawable.ic_rent_background);
        map.put("ic_savings",R.drawable.ic_savings_background);
        map.put("ic_card",R.drawable.ic_card_background);
        map.put("ic_cash",R.drawable.ic_cash_background);
        map.put("ic_current",R.drawable.ic_current_background);
        map.put("ic_dining",R.drawable.ic_dining_background);
        map.put("ic_basket",R.drawable.ic_basket_background);
        map.put("ic_build",R.drawable.ic_build_background);
        map.put("ic_food",R.drawable.ic_food_background);
        map.put("ic_pool",R.drawable.ic_pool_background);
        map.put("ic_power",R.drawable.ic_savings_background);
        map.put("ic_bike",R.drawable.ic_bike_background);
        map.put("ic_cart",R.drawable.ic_cart_background);
        map.put("ic_music",R.drawable.ic_music_background);
        map.put("ic_shipping",R.drawable.ic_shipping_background);
        map.put("ic_weekend",R.drawable.ic_weekend_background);
        map.put("ic_style",R.drawable.ic_style_background);
        map.put("ic_golf",R.drawable.ic_golf_background);
        map.put("ic_key",R.drawable.ic_key_background);
        map.put("ic_stars",R.drawable.ic_stars_background);
        map.put("ic_room",R.drawable.ic_room_background);
        map.put("ic_paint",R.drawable.ic_paint_background);
        map.put("ic_fav",R.drawable.ic_fav_background);
        map.put("ic_mobile",R.drawable.ic_mobile_background);
        map.put("ic_tv",R.drawable.ic_tv_background);
        map.put("ic_initial_amount",R.drawable.ic_initial_amount_background);
        // Several keys share one background drawable, for example "ic_other" and "ic_unknown"
        // here, so a background id cannot be turned back into a single icon name.
        map.put("ic_other",R.drawable.ic_other_background);
        map.put("ic_unknown",R.drawable.ic_other_background);
        map.put("ic_initial_expense",R.drawable.ic_initial_expense_background);
        map.put("ic_all_expense",R.drawable.account_circle_purple);
        // From here on the keys are the longer baseline_ and outline_ names, and each reuses one
        // of the ic_*_background drawables listed above rather than a drawable of its own.
        map.put("baseline_airport_shuttle_white_24",R.drawable.ic_dining_background);
        map.put("baseline_bathtub_white_24",R.drawable.ic_hotel_background);
        map.put("baseline_beach_access_white_24",R.drawable.ic_sales_background);
        map.put("baseline_business_center_white_24",R.drawable.ic_cigarette_background);
        map.put("baseline_emoji_objects_white_24",R.drawable.ic_hotel_background);
        map.put("baseline_euro_white_24",R.drawable.ic_internet_background);
        map.put("baseline_face_white_24",R.drawable.ic_cafe_background);
        map.put("baseline_highlight_white_24",R.drawable.ic_style_background);
        map.put("baseline_home_work_white_24",R.drawable.ic_train_background);
        map.put("baseline_house_white_24",R.drawable.ic_fav_background);
        map.put("baseline_king_bed_white_24",R.drawable.ic_food_background);
        map.put("baseline_kitchen_white_24",R.drawable.ic_other_background);
        map.put("baseline_local_mall_white_24",R.drawable.ic_current_background);
        map.put("baseline_location_city_white_24",R.drawable.ic_gift_background);
        map.put("baseline_museum_white_24",R.drawable.ic_current_background);
        map.put("baseline_network_check_white_24",R.drawable.ic_restaurant_background);
        map.put("baseline_pregnant_woman_white_24",R.drawable.ic_car_wash_background);
        map.put("baseline_rowing_white_24",R.drawable.ic_fav_background);
        map.put("baseline_supervisor_account_white_24",R.drawable.ic_other_background);
        map.put("baseline_videocam_white_24",R.drawable.ic_cash_background);
        map.put("baseline_voicemail_white_24",R.drawable.ic_key_background);
        map.put("baseline_work_white_24",R.drawable.ic_gas_background);
        map.put("baseline_computer_white_24",R.drawable.ic_shipping_background);
        map.put("baseline_desktop_mac_white_24",R.drawable.ic_gas_background);
        map.put("baseline_devices_other_white_24",R.drawable.ic_car_wash_background);
        map.put("baseline_device_hub_white_24",R.drawable.ic_pizza_background);
        map.put("baseline_dock_white_24",R.drawable.ic_paint_background);
        map.put("baseline_gamepad_white_24",R.drawable.ic_security_background);
        map.put("baseline_headset_white_24",R.drawable.ic_other_background);
        map.put("baseline_headset_mic_white_24",R.drawable.ic_groccery_background);
        map.put("baseline_keyboard_white_24",R.drawable.ic_cigarette_background);
        map.put("baseline_mouse_white_24",R.drawable.ic_casino_background);
        map.put("baseline_scanner_white_24",R.drawable.ic_room_background);
        map.put("baseline_sim_card_white_24",R.drawable.ic_style_background);
        map.put("baseline_speaker_white_24",R.drawable.ic_other_background);
        map.put("baseline_speaker_group_white_24",R.drawable.ic_paint_background);
        map.put("baseline_tablet_mac_white_24",R.drawable.ic_fav_background);
        map.put("baseline_videogame_asset_white_24",R.drawable.ic_salary_background);
        map.put("baseline_watch_white_24",R.drawable.ic_bike_background);
        map.put("baseline_deck_white_24",R.drawable.ic_gym_background);
        map.put("baseline_emoji_food_beverage_white_24",R.drawable.ic_pets_background);
        map.put("baseline_fastfood_white_24",R.drawable.ic_train_background);
        map.put("baseline_fireplace_white_24",R.drawable.ic_loan_background);
        map.put("baseline_local_drink_white_24",R.drawable.ic_cafe_background);
        map.put("baseline_outdoor_grill_white_24",R.drawable.ic_bus_background);
        map.put("baseline_storefront_white_24",R.drawable.ic_weekend_background);
        map.put("baseline_sports_white_24",R.drawable.ic_personal_background);
        map.put("baseline_sports_baseball_white_24",R.drawable.ic_taxi_background);
        map.put("baseline_sports_basketball_white_24",R.drawable.ic_cart_background);
        map.put("baseline_sports_cricket_white_24",R.drawable.ic_fav_background);
        map.put("baseline_sports_football_white_24",R.drawable.ic_personal_background);
        map.put("baseline_sports_golf_white_24",R.drawable.ic_toys_background);
        map.put("baseline_sports_handball_white_24",R.drawable.ic_current_background);
        map.put("baseline_sports_hockey_white_24",R.drawable.ic_key_background);
        map.put("baseline_sports_kabaddi_white_24",R.drawable.ic_laundry_background);
        map.put("baseline_sports_mma_white_24",R.drawable.ic_personal_background);
        map.put("baseline_sports_motorsports_white_24",R.drawable.ic_card_background);
        map.put("baseline_sports_rugby_white_24",R.drawable.ic_food_background);
        map.put("baseline_sports_soccer_white_24",R.drawable.ic_initial_expense_background);
        map.put("baseline_sports_tennis_white_24",R.drawable.ic_sales_background);
        map.put("baseline_sports_volleyball_white_24",R.drawable.ic_personal_background);
        map.put("baseline_add_location_white_24",R.drawable.ic_cafe_background);
        map.put("baseline_departure_board_white_24",R.drawable.ic_basket_background);
        map.put("baseline_directions_bike_white_24",R.drawable.ic_restaurant_background);
        map.put("baseline_directions_boat_white_24",R.drawable.ic_gas_background);
        map.put("baseline_directions_car_white_24",R.drawable.ic_gas_background);
        map.put("baseline_directions_railway_white_24",R.drawable.ic_taxi_background);
        map.put("baseline_directions_subway_white_24",R.drawable.ic_salary_background);
        map.put("baseline_my_location_white_24",R.drawable.ic_cafe_background);
        map.put("baseline_near_me_white_24",R.drawable.ic_sales_background);
        map.put("baseline_subway_white_24",R.drawable.ic_tv_background);
        map.put("baseline_traffic_white_24",R.drawable.ic_loan_background);
        map.put("baseline_tram_white_24",R.drawable.ic_child_background);
        map.put("baseline_transfer_within_a_station_white_24",R.drawable.ic_library_background);
        map.put("baseline_two_wheeler_white_24",R.drawable.ic_casino_background);
        map.put("outline_bedroom_baby_white_24",R.drawable.ic_cafe_background);
        map.put("outline_bungalow_white_24",R.drawable.ic_basket_background);
        map.put("outline_carpenter_white_24",R.drawable.ic_restaurant_background);
        map.put("outline_checkroom_white_24",R.drawable.ic_gas_background);
        map.put("outline_commute_white_24",R.drawable.ic_taxi_background);
        map.put("outline_donut_small_white_24",R.drawable.ic_sales_background);
        map.put("outline_food_bank_white_24",R.drawable.ic_loan_background);
        map.put("outline_plumbing_white_24",R.drawable.ic_library_background);
        map.put("outline_savings_white_24",R.drawable.ic_child_background);
        map.put("outline_sports_bar_white_24",R.drawable.ic_tv_background);
        map.put("outline_touch_app_white_24",R.drawable.ic_casino_background);

        // The returned map is stored by the caller in imageBackgroundMap and is not copied, so it
        // is the one shared instance.
        return map;
    }

    /**
     * Builds the foreground map used by getCategoryImageMap; each key is an icon name with
     * "_white" appended, and each value is the drawable id drawn on top of the background.
     */
    private static Map<String,Integer> createCategoryImageMapping(){
        Map<String,Integer> map=new HashMap<>();
        // Worked lookup: the bare name "ic_salary" becomes the key "ic_salary_white", which yields
        // R.drawable.ic_attach_money_white_24dp, while "ic_salary" itself yields
        // R.drawable.ic_salary_background from the other map.
        map.put("ic_salary_white", R.drawable.ic_attach_money_white_24dp);
        map.put("ic_loan_white", R.drawable.baseline_work_white_24);
        map.put("ic_offer_white", R.drawable.ic_local_offer_white_24dp);
        map.put("ic_transfer_white", R.drawable.ic_swap_horiz_white_24dp);
        map.put("ic_sales_white", R.drawable.ic_trending_up_white_24dp);
        map.put("ic_initial_amount_white", R.drawable.ic_note_add_white_24dp);
        map.put("ic_savings_white", R.drawable.ic_account_balance_white_24dp);
        map.put("ic_card_white", R.drawable.ic_credit_card_white_24dp);
        map.put("ic_cash_white", R.drawable.baseline_account_balance_wallet_white_24);
        map.put("ic_school_white", R.drawable.ic_school_white_24dp);
        map.put("ic_bus_white", R.drawable.ic_directions_bus_white_24dp);
        map.put("ic_gas_white", R.drawable.ic_local_gas_station_white_24dp);
        map.put("ic_flight_white", R.drawable.ic_flight_white_24dp);
        map.put("ic_hotel_white", R.drawable.ic_hotel_white_24dp);
        map.put("ic_bar_white", R.drawable.ic_local_bar_white_24dp);
        map.put("ic_car_wash_white", R.drawable.ic_local_car_wash_white_24dp);
        map.put("ic_library_white", R.drawable.ic_local_library_white_24dp);
        map.put("ic_parking_white", R.drawable.ic_local_parking_white_24dp);
        map.put("ic_pizza_white", R.drawable.ic_local_pizza_white_24dp);
        map.put("ic_taxi_white", R.drawable.ic_local_taxi_white_24dp);
        map.put("ic_pets_white", R.drawable.ic_pets_white_24dp);
        map.put("ic_shopping_white", R.drawable.baseline_local_mall_white_24);
        map.put("ic_theatre_white", R.drawable.ic_theaters_white_24dp);
        map.put("ic_restaurant_white", R.drawable.ic_restaurant_white_24dp);
        map.put("ic_personal_white", R.drawable.ic_pan_tool_white_24dp);
        map.put("ic_hospital_white", R.drawable.ic_local_hospital_white_24dp);
        map.put("ic_pharmacy_white", R.drawable.ic_local_pharmacy_white_24dp);
        map.put("ic_phonebill_white", R.drawable.ic_phone_white_24dp);
        map.put("ic_gym_white", R.drawable.ic_fitness_center_white_24dp);
        map.put("ic_casino_white", R.drawable.ic_casino_white_24dp);
        map.put("ic_spa_white", R.drawable.ic_spa_white_24dp);
        map.put("ic_birthday_white", R.drawable.ic_cake_white_24dp);
        map.put("ic_train_white", R.drawable.ic_train_white_24dp);
        map.put("ic_internet_white", R.drawable.ic_router_white_24dp);
        map.put("ic_toys_white", R.drawable.ic_toys_white_24dp);
        map.put("ic_cafe_white", R.drawable.ic_local_cafe_white_24dp);
        map.put("ic_laundry_white", R.drawable.ic_local_laundry_service_white_24dp);
        map.put("ic_gift_white", R.drawable.ic_card_giftcard_white_24dp);
        map.put("ic_child_white", R.drawable.ic_child_care_white_24dp);
        // "ic_help_white" and "ic_other_white" further down both resolve to ic_help_white_24dp, so
        // two keys can show the same foreground icon.
        map.put("ic_help_white", R.drawable.ic_help_white_24dp);
        map.put("ic_security_white", R.drawable.ic_security_white_24dp);
        map.put("ic_cigarette_white", R.drawable.ic_smoking_rooms_white_24dp);
        map.put("ic_groccery_white", R.drawable.ic_shopping_cart_white_24dp);
        map.put("ic_rent_white", R.drawable.ic_store_white_24dp);
        map.put("ic_dining_white", R.drawable.ic_local_dining_white_24dp);
        map.put("ic_basket_white", R.drawable.ic_shopping_basket_white_24dp);
        map.put("ic_build_white", R.drawable.ic_build_white_24dp);
        map.put("ic_food_white", R.drawable.ic_room_service_white_24dp);
        map.put("ic_pool_white", R.drawable.ic_pool_white_24dp);
        map.put("ic_power_white", R.drawable.ic_power_white_24dp);
        map.put("ic_bike_white", R.drawable.ic_motorcycle_white_24dp);
        map.put("ic_cart_white", R.drawable.ic_add_shopping_cart_white_24dp);
        map.put("ic_music_white", R.drawable.ic_audiotrack_white_24dp);
        map.put("ic_shipping_white", R.drawable.ic_local_shipping_white_24dp);
        map.put("ic_weekend_white", R.drawable.ic_weekend_white_24dp);
        map.put("ic_style_white", R.drawable.ic_style_white_24dp);
        map.put("ic_golf_white", R.drawable.ic_golf_course_white_24dp);
        map.put("ic_key_white", R.drawable.ic_vpn_key_white_24dp);
        map.put("ic_stars_white", R.drawable.ic_stars_white_24dp);
        map.put("ic_room_white", R.drawable.ic_room_white_24dp);
        map.put("ic_paint_white", R.drawable.ic_format_paint_white_24dp);
        map.put("ic_fav_white", R.drawable.ic_favorite_white_24dp);
        map.put("ic_mobile_white", R.drawable.ic_phone_android_white_24dp);
        map.put("ic_tv_white", R.drawable.ic_tv_white_24dp);
        map.put("ic_other_white", R.drawable.ic_help_white_24dp);
        map.put("ic_current_white", R.drawable.ic_monetization_on_white_24dp);
        map.put("ic_unknown_white",R.drawable.baseline_bug_report_white_24);
        map.put("ic_initial_expense_white",R.drawable.baseline_remove_circle_outline_white_24);
        map.put("ic_all_expense_white", R.drawable.baseline_filter_b_and_w_white_24);
        // For baseline_ and outline_ names the pattern is regular: the key is the drawable name
        // plus "_white" and the value is the drawable of that exact name, so
        // "baseline_tram_white_24_white" gives R.drawable.baseline_tram_white_24.
        map.put("baseline_computer_white_24_white",R.drawable.baseline_computer_white_24);
        map.put("baseline_desktop_mac_white_24_white",R.drawable.baseline_desktop_mac_white_24);
        map.put("baseline_devices_other_white_24_white",R.drawable.baseline_devices_other_white_24);
        map.put("baseline_device_hub_white_24_white",R.drawable.baseline_device_hub_white_24);
        map.put("baseline_dock_white_24_white",R.drawable.baseline_dock_white_24);
        map.put("baseline_gamepad_white_24_white",R.drawable.baseline_gamepad_white_24);
        map.put("baseline_headset_white_24_white",R.drawable.baseline_headset_white_24);
        map.put("baseline_headset_mic_white_24_white",R.drawable.baseline_headset_mic_white_24);
        map.put("baseline_keyboard_white_24_white",R.drawable.baseline_keyboard_white_24);
        map.put("baseline_mouse_white_24_white",R.drawable.baseline_mouse_white_24);
        map.put("baseline_scanner_white_24_white",R.drawable.baseline_scanner_white_24);
        map.put("baseline_sim_card_white_24_white",R.drawable.baseline_sim_card_white_24);
        map.put("baseline_speaker_white_24_white",R.drawable.baseline_speaker_white_24);
        map.put("baseline_speaker_group_white_24_white",R.drawable.baseline_speaker_group_white_24);
        map.put("baseline_tablet_mac_white_24_white",R.drawable.baseline_tablet_mac_white_24);
        map.put("baseline_videogame_asset_white_24_white",R.drawable.baseline_videogame_asset_white_24);
        map.put("baseline_watch_white_24_white",R.drawable.baseline_watch_white_24);
        map.put("baseline_deck_white_24_white",R.drawable.baseline_deck_white_24);
        map.put("baseline_emoji_food_beverage_white_24_white",R.drawable.baseline_emoji_food_beverage_white_24);
        map.put("baseline_fastfood_white_24_white",R.drawable.baseline_fastfood_white_24);
        map.put("baseline_fireplace_white_24_white",R.drawable.baseline_fireplace_white_24);
        map.put("baseline_local_drink_white_24_white",R.drawable.baseline_local_drink_white_24);
        map.put("baseline_outdoor_grill_white_24_white",R.drawable.baseline_outdoor_grill_white_24);
        map.put("baseline_storefront_white_24_white",R.drawable.baseline_storefront_white_24);
        map.put("baseline_sports_white_24_white",R.drawable.baseline_sports_white_24);
        map.put("baseline_sports_baseball_white_24_white",R.drawable.baseline_sports_baseball_white_24);
        map.put("baseline_sports_basketball_white_24_white",R.drawable.baseline_sports_basketball_white_24);
        map.put("baseline_sports_cricket_white_24_white",R.drawable.baseline_sports_cricket_white_24);
        map.put("baseline_sports_football_white_24_white",R.drawable.baseline_sports_football_white_24);
        map.put("baseline_sports_golf_white_24_white",R.drawable.baseline_sports_golf_white_24);
        map.put("baseline_sports_handball_white_24_white",R.drawable.baseline_sports_handball_white_24);
        map.put("baseline_sports_hockey_white_24_white",R.drawable.baseline_sports_hockey_white_24);
        map.put("baseline_sports_kabaddi_white_24_white",R.drawable.baseline_sports_kabaddi_white_24);
        map.put("baseline_sports_mma_white_24_white",R.drawable.baseline_sports_mma_white_24);
        map.put("baseline_sports_motorsports_white_24_white",R.drawable.baseline_sports_motorsports_white_24);
        map.put("baseline_sports_rugby_white_24_white",R.drawable.baseline_sports_rugby_white_24);
        map.put("baseline_sports_soccer_white_24_white",R.drawable.baseline_sports_soccer_white_24);
        map.put("baseline_sports_tennis_white_24_white",R.drawable.baseline_sports_tennis_white_24);
        map.put("baseline_sports_volleyball_white_24_white",R.drawable.baseline_sports_volleyball_white_24);
        map.put("baseline_add_location_white_24_white",R.drawable.baseline_add_location_white_24);
        map.put("baseline_departure_board_white_24_white",R.drawable.baseline_departure_board_white_24);
        map.put("baseline_directions_bike_white_24_white",R.drawable.baseline_directions_bike_white_24);
        map.put("baseline_directions_boat_white_24_white",R.drawable.baseline_directions_boat_white_24);
        map.put("baseline_directions_car_white_24_white",R.drawable.baseline_directions_car_white_24);
        map.put("baseline_directions_railway_white_24_white",R.drawable.baseline_directions_railway_white_24);
        map.put("baseline_directions_subway_white_24_white",R.drawable.baseline_directions_subway_white_24);
        map.put("baseline_my_location_white_24_white",R.drawable.baseline_my_location_white_24);
        map.put("baseline_near_me_white_24_white",R.drawable.baseline_near_me_white_24);
        map.put("baseline_subway_white_24_white",R.drawable.baseline_subway_white_24);
        map.put("baseline_traffic_white_24_white",R.drawable.baseline_traffic_white_24);
        map.put("baseline_tram_white_24_white",R.drawable.baseline_tram_white_24);
        map.put("baseline_transfer_within_a_station_white_24_white",R.drawable.baseline_transfer_within_a_station_white_24);
        map.put("baseline_two_wheeler_white_24_white",R.drawable.baseline_two_wheeler_white_24);
        map.put("baseline_airport_shuttle_white_24_white",R.drawable.baseline_airport_shuttle_white_24);
        map.put("baseline_bathtub_white_24_white",R.drawable.baseline_bathtub_white_24);
        map.put("baseline_beach_access_white_24_white",R.drawable.baseline_beach_access_white_24);
        map.put("baseline_business_center_white_24_white",R.drawable.baseline_business_center_white_24);
        map.put("baseline_emoji_objects_white_24_white",R.drawable.baseline_emoji_objects_white_24);
        map.put("baseline_euro_white_24_white",R.drawable.baseline_euro_white_24);
        map.put("baseline_face_white_24_white",R.drawable.baseline_face_white_24);
        map.put("baseline_highlight_white_24_white",R.drawable.baseline_highlight_white_24);
        map.put("baseline_home_work_white_24_white",R.drawable.baseline_home_work_white_24);
        map.put("baseline_house_white_24_white",R.drawable.baseline_house_white_24);
        map.put("baseline_king_bed_white_24_white",R.drawable.baseline_king_bed_white_24);
        map.put("baseline_kitchen_white_24_white",R.drawable.baseline_kitchen_white_24);
        map.put("baseline_local_mall_white_24_white",R.drawable.baseline_local_mall_white_24);
        map.put("baseline_location_city_white_24_white",R.drawable.baseline_location_city_white_24);
        map.put("baseline_museum_white_24_white",R.drawable.baseline_museum_white_24);
        map.put("baseline_network_check_white_24_white",R.drawable.baseline_network_check_white_24);
        map.put("baseline_pregnant_woman_white_24_white",R.drawable.baseline_pregnant_woman_white_24);
        map.put("baseline_rowing_white_24_white",R.drawable.baseline_rowing_white_24);
        map.put("baseline_supervisor_account_white_24_white",R.drawable.baseline_supervisor_account_white_24);
        map.put("baseline_videocam_white_24_white",R.drawable.baseline_videocam_white_24);
        map.put("baseline_voicemail_white_24_white",R.drawable.baseline_voicemail_white_24);
        map.put("baseline_work_white_24_white",R.drawable.baseline_work_white_24);
        map.put("outline_bedroom_baby_white_24_white",R.drawable.outline_bedroom_baby_white_24);
        map.put("outline_bungalow_white_24_white",R.drawable.outline_bungalow_white_24);
        map.put("outline_carpenter_white_24_white",R.drawable.outline_carpenter_white_24);
        map.put("outline_checkroom_white_24_white",R.drawable.outline_checkroom_white_24);
        map.put("outline_commute_white_24_white",R.drawable.outline_commute_white_24);
        map.put("outline_donut_small_white_24_white",R.drawable.outline_donut_small_white_24);
        map.put("outline_food_bank_white_24_white",R.drawable.outline_food_bank_white_24);
        map.put("outline_plumbing_white_24_white",R.drawable.outline_plumbing_white_24);
        map.put("outline_savings_white_24_white",R.drawable.outline_savings_white_24);
        map.put("outline_sports_bar_white_24_white",R.drawable.outline_sports_bar_white_24);
        map.put("outline_touch_app_white_24_white",R.drawable.outline_touch_app_white_24);
        return map;
    }

    /**
     * Maps the localized month names, as they appear in the string resources, to 0 for January
     * through 11 for December; the names are resolved through the passed context, so the result
     * depends on that context's resources and language.
     */
    public static LinkedHashMap<String, Integer> getMonthToSequenceMapping(Context context){
        // A LinkedHashMap keeps insertion order, so iterating keys gives the months in calendar
        // order from January to December, which a HashMap would not guarantee.
        LinkedHashMap<String,Integer> map=new LinkedHashMap<>();
        // Keys are case-sensitive exact resource strings; a lookup with different case or spacing
        // returns null. If two month resources ever resolved to the same text, the later put would
        // replace the earlier number.
        map.put(context.getResources().getString(R.string.jan),0);
        map.put(context.getResources().getString(R.string.feb),1);
        map.put(context.getResources().getString(R.string.mar),2);
        map.put(context.getResources().getString(R.string.apr),3);
        map.put(context.getResources().getString(R.string.may),4);
        map.put(context.getResources().getString(R.string.jun),5);
        map.put(context.getResources().getString(R.string.jul),6);
        map.put(context.getResources().getString(R.string.aug),7);
        map.put(context.getResources().getString(R.string.sep),8);
        map.put(context.getResources().getString(R.string.oct),9);
        map.put(context.getResources().getString(R.string.nov),10);
        map.put(context.getResources().getString(R.string.dec),11);

        return map;
    }

    /**
     * Variant for matching stored month text: keys are lowercased, so a caller must lowercase the
     * lookup string with the same locale before calling get, otherwise a match on case alone
     * fails.
     */
    public static Map<String, Integer> getMonthToSequenceMappingFromDb(Context context){
        // The locale comes from LanguageUtil rather than the platform default, so lowercasing
        // follows the app's language setting; this matters for letters whose lowercase form
        // differs by language, such as I.
        Locale locale=LanguageUtil.getLocale(context);
        // A HashMap is enough here because this map is only used for lookups by name, not for
        // ordered iteration.
        Map<String,Integer> map=new HashMap<>();
        // Worked example: if the jan resource were "Jan", the stored key would be "jan" with value
        // 0, and a stored text "JAN" would match only after toLowerCase with this same locale.
        map.put(context.getResources().getString(R.string.jan).toLowerCase(locale),0);
        map.put(context.getResources().getString(R.string.feb).toLowerCase(locale),1);
        map.put(context.getResources().getString(R.string.mar).toLowerCase(locale),2);
        map.put(context.getResources().getString(R.string.apr).toLowerCase(locale),3);
        map.put(context.getResources().getString(R.string.may).toLowerCase(locale),4);
        map.put(context.getResources().getString(R.string.jun).toLowerCase(locale),5);
        map.put(context.getResources().getString(R.string.jul).toLowerCase(locale),6);
        map.put(context.getResources().getString(R.string.aug).toLowerCase(locale),7);
        map.put(context.getResources().getString(R.string.sep).toLowerCase(locale),8);
        map.put(context.getResources().getString(R.string.oct).toLowerCase(locale),9);
        map.put(context.getResources().getString(R.string.nov).toLowerCase(locale),10);
        map.put(context.getResources().getString(R.string.dec).toLowerCase(locale),11);

        return map;
    }

    /**
     * Reverse of getMonthToSequenceMapping: 0 to 11 map to the localized month names in the
     * original case; keys outside 0 to 11 return null.
     */
    public static LinkedHashMap<Integer, String> getSequenceToMonthMapping(Context context){
        LinkedHashMap<Integer,String> map=new LinkedHashMap<>();
        // Inserted in ascending key order into a LinkedHashMap, so iteration yields months in
        // calendar order.
        map.put(0,context.getResources().getString(R.string.jan));
        map.put(1,context.getResources().getString(R.string.feb));
        map.put(2,context.getResources().getString(R.string.mar));
        map.put(3,context.getResources().getString(R.string.apr));
        map.put(4,context.getResources().getString(R.string.may));
        map.put(5,context.getResources().getString(R.string.jun));
        map.put(6,context.getResources().getString(R.string.jul));
        map.put(7,context.getResources().getString(R.string.aug));
        map.put(8,context.getResources().getString(R.string.sep));
        map.put(9,context.getResources().getString(R.string.oct));
        map.put(10,context.getResources().getString(R.string.nov));
        map.put(11,context.getResources().getString(R.string.dec));

        return map;
    }

    //Methods for displaying popup

    public static PopupWindow displayPopup(IIsRunning activity, View anchorView, View view,float xpos,float ypos){
        // Shows the popup as a drop-down below anchorView, shifted by xpos and ypos. getWidth runs
        // before any null or type check, so activity must be a non-null object that is also an
        // Activity, or this line throws.
        int width=getWidth(activity);

        // The popup is as wide as the screen minus 150 pixels and as tall as its content; the new
        // window replaces any earlier one held in mwindow without dismissing it.
        mwindow=new PopupWindow(view,width, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Outside-touchable lets the window receive ACTION_OUTSIDE events for touches beyond its
        // bounds, which the interceptor below relies on to close it.
        mwindow.setOutsideTouchable(true);
        // An empty ColorDrawable gives the window a transparent background; PopupWindow needs a
        // background set for outside-touch handling to work on older platform versions.
        mwindow.setBackgroundDrawable(new ColorDrawable());
        // The interceptor sees touch events before the popup's content does.
        mwindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touches outside the popup are handled here; all other events fall through
                // to the content by returning false.
                if(event.getAction()== MotionEvent.ACTION_OUTSIDE){
                    // performClick keeps the touch-to-click contract for accessibility services
                    // when a touch listener consumes an event.
                    v.performClick();

                    // Reads the static field at touch time, so it closes whichever popup was
                    // created last, which is this one unless another displayPopup* call has run
                    // since.
                    if(mwindow!=null){
                        mwindow.dismiss();
                    }
                    // Returning true consumes the outside touch so it is not passed on further.
                    return true;
                }
                return false;
            }
        });
        // A finishing Activity can no longer host a new window, so the popup is returned built but
        // never shown; the caller gets a non-null window that is not showing.
        if(activity instanceof Activity){
            if(((Activity) activity).isFinishing()){
                return  mwindow;
            }
        }
        // Any exception while showing is caught and ignored, so the method still returns the
        // window, which may then be unshown.
        try{
            // ismIsRunning is the host's own running flag from IIsRunning; the popup is shown only
            // when it returns true. This overload does not check that anchorView is attached to a
            // window.
            if(activity!=null && activity.ismIsRunning()) {
                // The float offsets are cast to int, which truncates toward zero: xpos 12.7
                // becomes 12 and ypos -3.9 becomes -3.
                mwindow.showAsDropDown(anchorView,(int)xpos,(int)ypos);
                // Focus is enabled after showing, and update() applies that change to the popup
                // already on screen; without update() it would take effect only on the next show.
                mwindow.setFocusable(true);
                mwindow.update();
            }
        }
        catch (Exception e){

        }

        // Returned in every path, shown or not, so callers can dismiss it later or test isShowing.
        return mwindow;
    }

    /**
     * Shows the popup centred over the window that holds anchorView, at full screen width minus
     * 150 pixels; like the drop-down overload, it needs activity to be an Activity because
     * getWidth casts it.
     */
    public static PopupWindow displayPopup(IIsRunning activity, View anchorView, View view){
        int width=getWidth(activity);
        // Overwrites mwindow, so any earlier popup is no longer reachable through this class.
        mwindow=new PopupWindow(view,width, LinearLayout.LayoutParams.WRAP_CONTENT);
        mwindow.setOutsideTouchable(true);
        mwindow.setBackgroundDrawable(new ColorDrawable());
        mwindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_OUTSIDE){
                    v.performClick();

                    if(mwindow!=null){
                        mwindow.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        // Same finishing check as the drop-down overload: the window is returned unshown.
        if(activity instanceof Activity){
            if(((Activity) activity).isFinishing()){
                return  mwindow;
            }
        }
        try {
            // isAttachedToWindow guards against an anchor that has no window token yet or was
            // already detached; in that case nothing is shown and the window is returned unshown.
            if(activity!=null && activity.ismIsRunning() && anchorView.isAttachedToWindow()){
                // Gravity.CENTER with offsets 0,0 places the popup in the middle of the anchor's
                // window; anchorView only supplies the window token here, not a position.
                mwindow.showAtLocation(anchorView, Gravity.CENTER, 0,0);
                mwindow.setFocusable(true);
                mwindow.update();
            }
        }
        catch (Exception e){

        }
        return mwindow;
    }

    /**
     * Centred popup sized to its content, whose dismissal also runs CustomTheme.reverseTheme.
     * Unlike the width-based overloads it never calls getWidth, so activity is not cast before the
     * null check below.
     */
    public static PopupWindow displayPopupFromAboutSection(IIsRunning activity, View anchorView, View view){
        // Both dimensions wrap the content, so the popup is as small as the view allows rather
        // than nearly screen wide.
        mwindow=new PopupWindow(view,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mwindow.setOutsideTouchable(true);
        mwindow.setBackgroundDrawable(new ColorDrawable());
        mwindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_OUTSIDE){
                    v.performClick();

                    if(mwindow!=null){
                        mwindow.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        // Runs on every dismissal, whether from the outside-touch handler or a direct dismiss() by
        // the caller; it does not run if the popup is never shown, because a window that was never
        // shown is never dismissed.
        mwindow.setOnDismissListener(() -> CustomTheme.reverseTheme());
        if(activity instanceof Activity){
            if(((Activity) activity).isFinishing()){
                return  mwindow;
            }
        }
        try {
            if(activity!=null && activity.ismIsRunning() && anchorView.isAttachedToWindow()){
                mwindow.showAtLocation(anchorView, Gravity.CENTER, 0,0);
                mwindow.setFocusable(true);
                mwindow.update();
            }
        }
        catch (Exception e){

        }
        return mwindow;
    }

    /**
     * Centred, content-sized popup that owns the passed bitmap: the bitmap is recycled when the
     * popup closes, so the caller must not draw or reuse it after dismissal.
     */
    public static PopupWindow displayPopup(IIsRunning activity, View anchorView, View view,Bitmap bitmap){
            // Content-sized like the About popup; no getWidth call, so activity need not be an
            // Activity for this overload.
            mwindow=new PopupWindow(view,LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mwindow.setOutsideTouchable(true);
            mwindow.setBackgroundDrawable(new ColorDrawable());
            // Set before showing so the listener is in place for any dismissal path.
            mwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The null check allows popups without an image, and the isRecycled check
                    // avoids recycling twice if the bitmap was already freed elsewhere.
                    if(bitmap!=null && !bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                }
            });
            mwindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction()== MotionEvent.ACTION_OUTSIDE){
                        v.performClick();
                        if(mwindow!=null){
                            mwindow.dismiss();
                        }
                        return true;
                    }
                    return false;
                }
            });

            // If the host is finishing, the popup is returned unshown and, since it is never
            // dismissed, its dismiss listener never recycles the bitmap.
            if(activity instanceof Activity){
                if(((Activity) activity).isFinishing()){
                    return  mwindow;
                }
            }
            try {
                if(activity!=null && activity.ismIsRunning() && anchorView.isAttachedToWindow()){
                    mwindow.showAtLocation(anchorView, Gravity.CENTER, 0,0);
                    mwindow.setFocusable(true);
                    mwindow.update();
                }
            }
            catch (Exception e){

            }
            return mwindow;

    }

    /**
     * Centred popup at screen width minus 150 pixels that can also force the soft keyboard open;
     * getWidth needs activity to be an Activity.
     */
    public static PopupWindow displayPopup(IIsRunning activity, View anchorView, View view,boolean setSoftInputValues){
        int width=getWidth(activity);
        mwindow=new PopupWindow(view,width, LinearLayout.LayoutParams.WRAP_CONTENT);
        mwindow.setOutsideTouchable(true);
        mwindow.setBackgroundDrawable(new ColorDrawable());
        mwindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()== MotionEvent.ACTION_OUTSIDE){
                    v.performClick();

                    if(mwindow!=null){
                        mwindow.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
        // The soft-input mode must be set before showing, since it is applied to the window when
        // it is shown.
        if(setSoftInputValues){
           // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the system to show the keyboard when this window
           // gains focus, which the later setFocusable(true) plus update() allows.
           mwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        if(activity instanceof Activity){
            if(((Activity) activity).isFinishing()){
                return  mwindow;
            }
        }
        try {
            if(activity!=null && activity.ismIsRunning() && anchorView.isAttachedToWindow()){
                mwindow.showAtLocation(anchorView, Gravity.CENTER, 0,0);
                mwindow.setFocusable(true);
                mwindow.update();
            }
        }
        catch (Exception e){

        }
        return mwindow;
    }

    /**
     * Computes the popup width from the current display; the IIsRunning argument is cast to
     * Activity, so a null or non-Activity argument throws here.
     */
    private static int getWidth(IIsRunning activity){
        // Uses the default display of the Activity's window manager, so the width reflects the
        // current orientation.
        Display display = ((Activity)activity).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getSize fills the point with the display width and height in pixels.
        display.getSize(size);
        // Worked example: a display 1080 pixels wide gives 1080 - 150 = 930 pixels; the value is
        // in raw pixels, not density-independent units, so the margin looks smaller on denser
        // screens.
        return size.x-150;
    }

    /**
     * Returns true only for a string of exactly four characters that parses as an integer from
     * 2000 to 2099; every other input, null included, gives false without throwing.
     */
    public static boolean isYearSet(String yearString){
        int year;

        // The null test comes first so length() is never called on null; the length test rejects
        // "200" and "20000" before parsing.
        if(null==yearString || yearString.length()!=4){
            return false;
        }

        try{
            // parseInt accepts a leading sign, so "+999" or "-999" have length 4 and parse to 999
            // and -999, which the range check then rejects.
            year=Integer.parseInt(yearString);
            // Worked bounds: "2000" and "2099" pass, "1999" and "2100" fail; both limits are
            // inclusive.
            if(year<2000 || year>2099){
                return false;
            }
        }
        catch (NumberFormatException e){
            // Non-numeric text of length 4, such as "20a0", throws NumberFormatException and ends
            // here as false.
            return false;
        }
        // Reached only after the null, length, parse and range checks have all passed.
        return true;
    }
}
