/*
 * Turns a list of EventRecord objects into inflated rows added to a LinearLayout.
 * createLayoutForAllEvents first flattens each record into five parallel lists (title, date range,
 * icon, icon background, id) that share one index per event. addViewToSettings then inflates one
 * row per index and tags it with the event id, so a single shared click listener can tell rows
 * apart. translateDate reformats each stored date for the subtitle.
 */
package com.elvitro.quickexpensemanager.event.util;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.QEMUtility;
import com.elvitro.quickexpensemanager.event.EventsActivity;
import com.elvitro.quickexpensemanager.event.model.EventRecord;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.ArrayList;
import java.util.List;

public class EventLayoutUtil {

    public static void createLayoutForAllEvents(Activity activity, LinearLayout linearLayout, View.OnClickListener clickListener, List<EventRecord> eventRecords) {

        List<String> eventNameDescriptions = new ArrayList<>();
        List<String> eventDates = new ArrayList<>();
        List<Integer> eventImages = new ArrayList<>();
        List<Integer> eventImageBackgrounds = new ArrayList<>();
        List<Integer> eventIds = new ArrayList<>();

        for(EventRecord eventRecord : eventRecords) {
            eventIds.add(eventRecord.getEventId());

            // Only runs when the host is EventsActivity; each record flagged 1 reports its id, so
            // if several are flagged the last one in list order wins.
            if(eventRecord.getIsDefaultEvent() == 1 && activity instanceof EventsActivity)
                ((EventsActivity)activity).setDefaultEventId(eventRecord.getEventId());

            // Name and description are joined with a colon only when the description is non-empty;
            // otherwise the name alone is shown.
            if(eventRecord.getEventDescription() != null && !eventRecord.getEventDescription().isEmpty())
                eventNameDescriptions.add(eventRecord.getEventName() + ": " + eventRecord.getEventDescription());
            else
                eventNameDescriptions.add(eventRecord.getEventName());

            eventDates.add(translateDate(eventRecord.getEventStartDate(), activity) + " - " + translateDate(eventRecord.getEventEndDate(), activity));

            // The icon is looked up under the image name plus "_white", while the background uses
            // the bare name. Both maps need an entry for the name, because the values are unboxed
            // when the row is built.
            eventImages.add(QEMUtility.getCategoryImageMap().get(eventRecord.getEventImage()+"_white"));

            eventImageBackgrounds.add(QEMUtility.getImageBackgroundMap().get(eventRecord.getEventImage()) );
        }

        addViewToSettings(activity, linearLayout, eventNameDescriptions, eventDates, eventImages, eventImageBackgrounds, eventIds, clickListener);
    }

    private static void addViewToSettings(Activity activity, LinearLayout linearLayout, List<String> eventNameDescriptions, List<String> eventDates, List<Integer> eventImages, List<Integer> eventImageBackgrounds, List<Integer> eventIds, View.OnClickListener clickListener) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loops by the size of the title list; the other four lists gain one entry in the same
        // loop pass, so they have the same length.
        for(int i = 0; i < eventNameDescriptions.size(); i++) {
            View view = inflater.inflate(R.layout.settings_list_item, linearLayout, false);

            LinearLayout linearLayout1 = view.findViewById(R.id.listParent);
            linearLayout1.setBackgroundColor(CustomTheme.getBackgroundColor());

            ImageView imageView = (ImageView) view.findViewById(androidx.media.R.id.icon);
            imageView.setImageResource(eventImages.get(i));
            imageView.setBackgroundResource(eventImageBackgrounds.get(i));

            TextView header = view.findViewById(R.id.header);
            header.setTextColor(CustomTheme.getTextColor());
            header.setText(eventNameDescriptions.get(i));

            TextView subHeader = view.findViewById(R.id.subHeader);
            subHeader.setText(eventDates.get(i));

            /*** this is event id, this gives me the event id **/
            view.setOnClickListener(clickListener);
            view.setTag(eventIds.get(i));

            linearLayout.addView(view);

        }

    }

    /**
     * Expects a hyphen-separated date with year, month and day parts. The month number picks a
     * name from the activity's mapping, and the day is parsed to drop leading zeros, so a day part
     * of "07" becomes 7. The result reads day/month name/year, with the year copied as written.
     */
    private static String translateDate(String date, Activity activity) {
        String month = null;
        String[] dateArray = date.split("-");

        month = QEMUtility.getSequenceToMonthMapping(activity).get(Integer.parseInt(dateArray[1]));

        return Integer.parseInt(dateArray[2])  + "/" + month + "/" + dateArray[0];
    }
}
