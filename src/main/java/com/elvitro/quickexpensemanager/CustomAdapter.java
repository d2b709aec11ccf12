/*
 * Builds the rows of a navigation-style list from RowItem entries, choosing a layout for each row.
 * A premium entry becomes a licensed profile row showing the version text and theme colors, or a
 * plain premium row when no license is installed. An ordinary entry shows its icon and title, and
 * without a license certain feature titles also get a premium badge. The list passed in at
 * construction backs getCount, getItem and getItemId.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.LicenseUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.List;

public class CustomAdapter extends BaseAdapter {

	private List<RowItem> rowItem;
	private Activity context;
	private String version;

	CustomAdapter(Activity context, List<RowItem> rowItem,String version) {
		this.context = context;
		this.rowItem = rowItem;
		this.version = version;
	}

	/**
	 * convertView is never reused, so every call inflates a new row view and looks up the license
	 * again.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		LayoutInflater inflater= (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (rowItem.get(position).getPremium()) {
			if(LicenseUtil.isLicenseInstalled(context)){
                view = inflater.inflate(
                        R.layout.premium_prof, parent, false);
                TextView versionTV=(TextView)view.findViewById(R.id.version);
                versionTV.setText(context.getResources().getString(R.string.version)+" "+this.version);
                TextView separator=(TextView)view.findViewById(R.id.separator);
                LinearLayout listParent=(LinearLayout)view.findViewById(R.id.listParent);
                // Only the BLACK theme paints the row background and separator. Every other theme
                // hides the separator entirely.
                if(CustomTheme.getCurrentTheme()==CustomTheme.BLACK){
                    listParent.setBackgroundColor(CustomTheme.getBackgroundColor());
                    separator.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
                }else{
                    separator.setVisibility(View.GONE);
                }
            }else {
                view = inflater.inflate(
                        R.layout.premium_item, parent, false);
            }
		} else {
			view = inflater.inflate(R.layout.list_item, parent,
					false);
			// The icon and title ids come from the androidx.media R class, so list_item must
			// contain views with those ids or findViewById returns null here.
			ImageView imgIcon = (ImageView) view.findViewById(androidx.media.R.id.icon);
			TextView txtTitle = (TextView) view.findViewById(androidx.media.R.id.title);
			txtTitle.setTextColor(CustomTheme.getPaneTextColor());
			txtTitle.setTextSize(16);
			RowItem row = rowItem.get(position);
			imgIcon.setImageResource(row.getIcon());
			txtTitle.setText(row.getTitle());
			if(!LicenseUtil.isLicenseInstalled(context)){
				// Titles are matched exactly against the current localized strings, so a row whose
				// title differs in any character gets no badge.
				if(row.getTitle().equals(context.getResources().getString(R.string.dGoogleSync))
						||(row.getTitle().equals(context.getResources().getString(R.string.dAnalytics)))
						||(row.getTitle().equals(context.getResources().getString(R.string.dBudgets)))
						||(row.getTitle().equals(context.getResources().getString(R.string.dAccounts)))
						||(row.getTitle().equals(context.getResources().getString(R.string.dBillReminder)))
						||(row.getTitle().equals(context.getResources().getString(R.string.dFavourites)))
						||(row.getTitle().equals(context.getResources().getString(R.string.dEventReports)))){
					ImageView premiumIcon = (ImageView) view.findViewById(R.id.premium);
					premiumIcon.setVisibility(View.VISIBLE);
				}
			}
		}
		return view;
	}

	@Override
	public int getCount() {
		return rowItem.size();
	}

	@Override
	public Object getItem(int position) {
		return rowItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first equal element, so if the list holds two equal items, both
		// positions report the lower index as their id.
		return rowItem.indexOf(getItem(position));
	}
}
