/*
 * Renders the consent screen's list rows, each an Element showing a name, a description, an
 * optional switch and a details button. Purposes get a switch bound to their enabled flag, so
 * toggling it writes straight back to the Purpose object; other elements hide the switch. The
 * details button calls back into ConsentActivity and picks an IAB purpose dialog, a simple consent
 * dialog or a feature dialog by element type. Rows are recycled through convertView, so every
 * per-row setting is assigned again on each call.
 */
package com.taltator.addapptr.consent;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.taltator.addapptr.ConsentActivity;
import com.taltator.addapptr.R;
import com.taltator.addapptr.module.Logger;

import java.util.List;

public class ConsentActivityListAdapter extends ArrayAdapter<ConsentActivityListAdapter.Element> {

    private ConsentActivity consentActivity;

    public ConsentActivityListAdapter(ConsentActivity consentActivity, List<Element> objects) {
        // No layout resource is given because getView inflates its own row layout and never uses
        // the base adapter's view creation.
        super(consentActivity, -1, objects);
        this.consentActivity = consentActivity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Element element = getItem(position);
        if (element == null) {
            Logger.e(this, "Element is null!");
            // A blank view keeps the list drawing when an item is missing.
            return new View(getContext());
        }
        View elementView = convertView;
        if (elementView == null) {
            elementView = consentActivity.getLayoutInflater().inflate(R.layout.aatkit_consent_activity_list_element, parent, false);
        }

        TextView title = elementView.findViewById(R.id.title);
        final Switch aSwitch = elementView.findViewById(R.id.purposeSwitch);
        TextView descriptionView = elementView.findViewById(R.id.descriptionView);
        Button detailsButton = elementView.findViewById(R.id.detailsButton);

        title.setText(element.getName());
        descriptionView.setText(element.getDescription());
        if (element instanceof Purpose) {
            aSwitch.setVisibility(View.VISIBLE);
            final Purpose purpose = (Purpose) element;
            // Cleared before setChecked: on a recycled row the old listener would otherwise fire
            // and write this row's state into the previous row's Purpose.
            aSwitch.setOnCheckedChangeListener(null);
            aSwitch.setChecked(purpose.isEnabled());
            aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    purpose.setEnabled(isChecked);
                }
            });
        } else {
            // Must be hidden explicitly, because a recycled view may come from a purpose row where
            // the switch was visible.
            aSwitch.setVisibility(View.GONE);
        }

        // Replaced on every call so the click always acts on this row's element, not the one the
        // recycled view showed before.
        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (element instanceof Purpose) {
                    if (((Purpose) element).isIAB()) {
                        consentActivity.showPurposeDetailsDialog((Purpose) element);
                    } else {
                        // A purpose that is not IAB stands for the simple consent, so it opens
                        // that dialog instead of a purpose dialog.
                        consentActivity.showSimpleConsentDetailsDialog();
                    }
                } else if (element instanceof Feature) {
                    consentActivity.showFeatureDetailsDialog((Feature) element);
                } else if (Logger.isLoggable(Log.ERROR)) {
                    Logger.e(this, "Element is not an instance of Feature or Purpose!");
                }
            }
        });

        return elementView;
    }

    /**
     * Anything shown in the list supplies a name and a description; the click handler only knows
     * Purpose and Feature.
     */
    public interface Element {

        String getName();

        String getDescription();
    }
}
