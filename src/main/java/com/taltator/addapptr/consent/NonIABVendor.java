/*
 * Holds a vendor's name, privacy-policy URL and optional partners URL. ListAdapter shows the
 * vendors from NonIABVendorlistProvider.getVendorsList() as rows whose buttons open those URLs
 * through an ACTION_VIEW intent.
 */
package com.taltator.addapptr.consent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taltator.addapptr.R;
import com.taltator.addapptr.module.Logger;

public class NonIABVendor {

  private final String name;
  private final String privacyPolicyUrl;
  private final String partnersUrl;

  /**
   * partnersUrl may be null; the adapter then hides the partners button.
   */
  NonIABVendor(String name, String privacyPolicyUrl,String partnersUrl) {
    this.name = name;
    this.privacyPolicyUrl = privacyPolicyUrl;
    this.partnersUrl = partnersUrl;
  }

  public static class ListAdapter extends ArrayAdapter<NonIABVendor> {
    private final Activity activity;

    public ListAdapter(Activity activity) {
      // The -1 resource id is never used, because getView inflates every row itself.
      super(activity, -1, NonIABVendorlistProvider.getVendorsList());
      this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View rowView = convertView;
      // Reuses a recycled row when one is given; otherwise it inflates a new one.
      if(rowView == null) {
        LayoutInflater inflater = activity.getLayoutInflater();
        rowView = inflater.inflate(R.layout.aatkit_non_iab_vendors_view, parent, false);
      }
      final NonIABVendor item = getItem(position);
      // A null item gets an empty placeholder view instead of a row.
      if(item == null){
        Logger.e(this, "Vendor is null!");
        return new View(getContext());
      }
      TextView nameView = rowView.findViewById(R.id.nameView);
      nameView.setText(item.name);

      View privacyPolicyButton = rowView.findViewById(R.id.privacyPolicyButton);
      privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent browserIntent = new Intent(Intent.ACTION_VIEW);
          // The captured item is bound again on every getView call, so a recycled row opens the
          // current vendor's URL.
          browserIntent.setData(Uri.parse(item.privacyPolicyUrl));
          activity.startActivity(browserIntent);
        }
      });

      final View partnersButton = rowView.findViewById(R.id.partnersView);
      // Visibility is set in both branches because a recycled row may still carry the previous
      // vendor's state.
      if(item.partnersUrl == null) {
        partnersButton.setVisibility(View.GONE);
      } else {
        partnersButton.setVisibility(View.VISIBLE);
        partnersButton.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(Uri.parse(item.partnersUrl));
            activity.startActivity(browserIntent);
          }
        });
      }
      return rowView;
    }
  }
}
