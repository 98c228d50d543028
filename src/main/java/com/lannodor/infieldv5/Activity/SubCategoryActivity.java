/*
 * Started with a title and a MenuItem extra, it lists the item's sub-categories in one column
 * through DashboardAdapter, which calls back onTaskSelected. A pick starts either another instance
 * of this screen or ViewPagerForms, both under request code 1. A submitted result is passed up
 * through every nested instance until the first opener gets it.
 */
package com.lannodor.infieldv5.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannodor.Toms.R;
import com.lannodor.infieldv5.adapters.DashboardAdapter;
import com.lannodor.infieldv5.model.MenuItem;
import com.lannodor.infieldv5.util.PrefKeys;

/**
 * A menu tile's sub-categories as tiles. A tile opens its own sub-categories or its form, and a
 * submitted form is reported back to the screen that opened this one.
 */
public class SubCategoryActivity extends AppCompatActivity implements DashboardAdapter.OnTaskSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra(PrefKeys.subCategoryTitle));
        // Needs the opener to have put the item under subCategoryItem, since its sub-category list
        // feeds the adapter.
        MenuItem item = (MenuItem) getIntent().getSerializableExtra(PrefKeys.subCategoryItem);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        DashboardAdapter adapter = new DashboardAdapter(this, item.getSubCategoryList(), new Handler());
        adapter.setTaskSelectedListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onTaskSelected(MenuItem item, String locationId, String mappingId, String distance, String latLong) {
        Intent i;
        // A null or empty sub-category list marks a leaf, which opens the form.
        if (item.getSubCategoryList() != null && !item.getSubCategoryList().isEmpty()) {
            i = new Intent(this, SubCategoryActivity.class);
            i.putExtra(PrefKeys.subCategoryTitle, item.getCaption());
            i.putExtra(PrefKeys.subCategoryItem, item);
        } else {
            i = new Intent(this, ViewPagerForms.class);
            // These literal keys must match the ones ViewPagerForms reads back.
            i.putExtra("title", item.getCaption());
            i.putExtra("locationId", locationId);
            i.putExtra("mappingid", mappingId);
            i.putExtra("distance", distance);
            i.putExtra("latlong", latLong);
            i.putExtra(PrefKeys.MENU_ITEM, item);
        }
        startActivityForResult(i, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && "submitted".equals(data.getStringExtra("submitted"))) {
            // Forwarding the same data keeps the "submitted" marker, so each screen above also
            // finishes; a cancel or back press leaves this one open.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
