package com.taltator.addapptr.consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taltator.addapptr.R;
import com.taltator.addapptr.module.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible for displaying Vendor list dialog.
 */
public class IABVendorsListDialog {

  private static final int TITLE_PADDING = 10;

  /**
   * Displays list of vendors filtered by given {@link Purpose}.
   *
   * @param activity    UI activity for displaying dialog.
   * @param vendors     List of vendors to display.
   * @param filterBy    Filter {@link Purpose}.
   */
  public static void showFilteredByPurpose(Activity activity,
                                           List<IABVendor> vendors,
                                           final Purpose filterBy) {
    // contains relies on Purpose equality; the filtered list keeps the order of the given vendors.
    final List<IABVendor> filteredVendors = new ArrayList<>();
    for (IABVendor vendor : vendors) {
      if (vendor.getPurposes().contains(filterBy)) {
        filteredVendors.add(vendor);
      }
    }
    // Filtered dialogs use the bundled strings; showUnfiltered lets the caller supply them.
    showDetailsDialog(activity, activity.getString(R.string.aatkit_cmp_details), activity.getString(R.string.aatkit_cmp_privacy_policy), filteredVendors);
  }

  /**
   * Displays list of vendors filtered by given {@link Feature}.
   *
   * @param activity  UI activity for displaying dialog.
   * @param vendors   List of vendors to display.
   * @param filterBy  Filter {@link Feature}.
   */
  public static void showFilteredByFeature(Activity activity,
                                           List<IABVendor> vendors,
                                           final Feature filterBy) {
    final List<IABVendor> filteredVendors = new ArrayList<>();
    for (IABVendor vendor : vendors) {
      if (vendor.getFeatures().contains(filterBy)) {
        filteredVendors.add(vendor);
      }
    }
    showDetailsDialog(activity, activity.getString(R.string.aatkit_cmp_details), activity.getString(R.string.aatkit_cmp_privacy_policy), filteredVendors);
  }

  /**
   * Displays list of all vendors.
   *
   * @param activity UI activity for displaying dialog.
   * @param vendors  List of vendors to display.
   */
  public static void showUnfiltered(Activity activity,
                                    String detailsString,
                                    String privacyPolicyButtonString,
                                    List<IABVendor> vendors) {
    showDetailsDialog(activity, detailsString, privacyPolicyButtonString, vendors);
  }

  private static void showDetailsDialog(final Activity activity,
                                        String detailsString,
                                        String privacyPolicyButtonString,
                                        List<IABVendor> vendors) {
    // The builder gets the Holo light dialog theme, while rows are inflated with the activity's
    // own inflater.
    ContextThemeWrapper themeWrapper = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog);
    AlertDialog.Builder builder = new AlertDialog.Builder(themeWrapper);
    LayoutInflater inflater = activity.getLayoutInflater();
    View layout = inflater.inflate(R.layout.aatkit_cmp_details_dialog, null);

    ListView listView = layout.findViewById(R.id.cmp_list_view);
    IABVendor.ListAdapter adapter = new IABVendor.ListAdapter(activity, privacyPolicyButtonString, vendors);
    listView.setAdapter(adapter);
    builder.setView(layout);
    TextView customTitle = new TextView(activity);
    customTitle.setText(detailsString);
    customTitle.setTextSize(26);
    // ARGB with alpha 0xFF, so fully opaque.
    customTitle.setTextColor(0xFF64B5F6);
    customTitle.setGravity(Gravity.LEFT);
    // Converted from dp so the title padding scales with screen density; there is no right
    // padding.
    int padding = Utils.convertDpToPixel(activity, TITLE_PADDING);
    customTitle.setPadding(padding, padding, 0, padding);
    builder.setCustomTitle(customTitle)
        .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
          }
        });
    AlertDialog dialog = builder.create();
    // Back and outside touches do not close the dialog; only the OK button does.
    dialog.setCancelable(false);
    dialog.show();
  }
}
