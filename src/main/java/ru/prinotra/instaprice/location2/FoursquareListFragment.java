/*
 * Shows places near the current location and returns the picked one's name and category as a
 * result of D. When the view is created it reads the shared location and venue models from
 * LocalizationRepository. It then starts a VenueSearchTask whose FoursquareListCallback fills the
 * list and switches visibility. With no coordinates it shows only the no-location text.
 */
package ru.prinotra.instaprice.location2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

import ru.prinotra.instaprice.foursquare.FoursquarePlace;
import ru.prinotra.instaprice.foursquare.VenueSearch;
import ru.prinotra.instaprice.model.LocalizationModel;
import ru.prinotra.instaprice.model.LocalizationRepository;
import ru.prinotra.instaprice.service.VenueSearchTask;
import ru.prinotra.instapricepro.R;

public final class FoursquareListFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * This field and the next four are package-private because FoursquareListCallback reads and
     * writes them directly.
     */
    FoursquareAdapter adapter;
    ListView list;
    LocalizationModel localization;
    ProgressBarCircularIndeterminate progressBar;
    VenueSearch venueModel;
    private TextView noLocationView;
    private VenueSearchTask searchTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.location_foursquare_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // These models must be set before the search starts, since the callback reads the venues
        // and the location from these fields.
        venueModel = LocalizationRepository.getVenueSearch();
        localization = LocalizationRepository.getCurrentModel();
        list = (ListView) view.findViewById(R.id.listFoursquare);
        progressBar = (ProgressBarCircularIndeterminate) view.findViewById(R.id.pbLoading);
        noLocationView = ( TextView )view.findViewById(R.id.txtNoLocation);
        double lat = localization.latitude;
        double lon = localization.longitude;
        // Both coordinates must be non-zero, so a latitude or longitude of exactly 0 is treated as
        // having no location.
        if (lat != 0d && lon != 0d) {
            searchTask = new VenueSearchTask(lat, lon, "");
            // The callback is attached before execute so the task can report start and finish to
            // it.
            searchTask.listener = new FoursquareListCallback(this);
            searchTask.execute();
        } else {
            // With no location, only the message stays visible and no search runs.
            noLocationView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            list.setVisibility(View.GONE);
        }


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Location rows and venue rows are both FoursquarePlace items, so either can be returned.
        FoursquarePlace item = (FoursquarePlace)parent.getAdapter().getItem(position);

        Intent intent = new Intent();
        intent.putExtra("name", item.name);
        intent.putExtra("category", item.categoryName);

        // The result carries the "name" and "category" extras, then D is finished.
        D.setResult(Activity.RESULT_OK, intent);
        D.finish();
    }
}
