package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.List;

/**
 * Lets the user pick one icon of QEMUtility's icon list. The chosen icon key is returned with
 * RESULT_OK in the extra SELECTED_ICON_STRING; back returns RESULT_CANCELED.
 */
public class AddExpenseActivityIconsGrid extends Activity {

    private List<String> iconList;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chose_income_category);

        iconList = QEMUtility.getIconStringList();
        ExpandableGridView gridView = (ExpandableGridView) findViewById(R.id.gridviewExpenseCategory);
        // Each cell shows the white icon over its own background, as the events use them.
        gridView.setNumColumns(5);
        gridView.setAdapter(new EventsGridAdapter(this, iconList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                data.putExtra("SELECTED_ICON_STRING", iconList.get(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
