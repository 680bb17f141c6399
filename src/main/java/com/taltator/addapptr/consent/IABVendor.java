/*
 * Holds one IAB vendor: id, display name, privacy policy link, the purposes and features it uses,
 * and an enabled flag the user controls. Vendors sort by name, ignoring case. The nested
 * ListAdapter renders each vendor as a row with its name, a button that opens the policy link
 * through a view intent, and the purposes and features joined by commas.
 */
package com.taltator.addapptr.consent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taltator.addapptr.R;
import com.taltator.addapptr.module.Logger;

import java.util.List;
import java.util.Set;

public class IABVendor implements Comparable<IABVendor> {

    private final int id;
    private final String name;
    private final String privacyPolicyUrl;
    private final Set<Purpose> purposes;
    private final Set<Feature> features;

    /**
     * Every vendor starts enabled; EncodedIABConsent puts only enabled vendor ids into the consent
     * record.
     */
    private boolean enabled = true;

    IABVendor(int id, String name, String privacyPolicyUrl, Set<Purpose> purposes, Set<Feature> features) {
        this.id = id;
        this.name = name;
        this.privacyPolicyUrl = privacyPolicyUrl;
        this.purposes = purposes;
        this.features = features;
    }

    @Override
    public int compareTo(IABVendor o) {
        // Ignores case, so "alpha" sorts before "Beta", and two names that differ only in case
        // compare as 0.
        return name.compareToIgnoreCase(o.name);
    }

    public int getId() {
        return id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    Set<Purpose> getPurposes() {
        return purposes;
    }

    Set<Feature> getFeatures() {
        return features;
    }

    public static class ListAdapter extends ArrayAdapter<IABVendor> {

        private Activity activity;
        private final String privacyPolicyLabel;

        ListAdapter(Activity activity, String privacyPolicyLabel, List<IABVendor> objects) {
            // No layout resource is given because getView inflates the vendor row itself.
            super(activity, -1, objects);
            this.activity = activity;
            this.privacyPolicyLabel = privacyPolicyLabel;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View elementView = convertView;
            if (elementView == null) {
                elementView = activity.getLayoutInflater().inflate(R.layout.aatkit_vendors_view, parent, false);
            }
            final IABVendor item = getItem(position);
            if (item == null) {
                Logger.e(this, "Vendor is null!");
                // A blank view keeps the list drawing when an item is missing.
                return new View(getContext());
            }
            ((TextView) elementView.findViewById(R.id.name)).setText(item.name);

            TextView policyButton = elementView.findViewById(R.id.privacyPolicyButton);
            policyButton.setText(privacyPolicyLabel);
            // Set again on every call, so the captured item is this row's vendor even when the
            // view is recycled.
            policyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The system chooses which installed app opens the policy URL.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(item.privacyPolicyUrl));
                    activity.startActivity(i);
                }
            });
            ((TextView) elementView.findViewById(R.id.purposes)).setText(TextUtils.join(", ", item.purposes));
            ((TextView) elementView.findViewById(R.id.features)).setText(TextUtils.join(", ", item.features));
            return elementView;
        }
    }
}
