/*
 * Checks that a part number was entered, reads the chosen state and starts QuickSearchWebview with
 * both, plus which of the two search buttons was pressed. onCreate sets up the toolbar with an up
 * arrow, fills the state spinner from the state_names array and registers this activity as the
 * click listener for both buttons, so onClick tells them apart by view id. The part number is
 * passed exactly as typed, and a blank entry only sets an error on the field.
 */
package com.calnera.kunalsingh.customersupport.fragment_classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.calnera.kunalsingh.customersupport.R;
import com.calnera.kunalsingh.customersupport.common_ui.HiTechEditText;
import com.calnera.kunalsingh.customersupport.controller.AppController;
import com.calnera.kunalsingh.customersupport.home.QuickSearchWebview;

/**
 * Quick search form, started from the drawer: a part number and a state, searched by part
 * description or by part locator in QuickSearchWebview.
 */
public class QuickSearchFragment extends AppCompatActivity implements View.OnClickListener {
    private HiTechEditText partNumberField;
    private Spinner stateSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_search);
        Toolbar toolbar = findViewById(R.id.header);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Quick Search");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        partNumberField = findViewById(R.id.edtTxtPartNo);
        stateSpinner = findViewById(R.id.spinnerState);
        stateSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.state_names)));
        findViewById(R.id.btnPartDesc).setOnClickListener(this);
        findViewById(R.id.btnPartLoc).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming first makes a field holding only spaces count as empty, so such input puts the
        // error on the field and starts nothing.
        if (partNumberField.getText().toString().trim().equalsIgnoreCase("")) {
            partNumberField.setError("This field is mandatory");
            partNumberField.requestFocus();
        } else {
            // QuickSearchWebview strips the spaces and upper-cases the part number itself.
            Intent intent = new Intent(this, QuickSearchWebview.class);
            intent.putExtra("PartID", partNumberField.getText().toString());
            // Only the two search buttons use this listener, so any id other than btnPartDesc is
            // treated as the part locator button.
            intent.putExtra("webForURL", v.getId() == R.id.btnPartDesc ? "partDesc" : "partLoc");
            // Sends the text shown for the selected entry; CatalogueTest selects position 3 and
            // expects that entry of state_names to arrive in the extra.
            intent.putExtra("stateName", stateSpinner.getSelectedItem().toString());
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Makes the toolbar's up arrow act exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from QuickSearchWebview records the screen again.
        AppController.getInstance().trackScreen(QuickSearchFragment.class.getSimpleName());
    }
}
