package com.peltetra.footballtips.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.peltetra.footballtips.Matches;
import com.peltetra.footballtips.MatchesAdapter;
import com.peltetra.footballtips.R;
import com.peltetra.footballtips.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1x2 tips tab. A spinner lists dates from the API, and the list shows today's matches or those
 * for the chosen date. All requests share the Volley queue, and responses arrive on the main
 * thread.
 */
public class Fragment1x2 extends Fragment {

    ArrayList<String> mDates;
    Spinner mSpinner;
    private ListView mListview;
    private TextView mEmptyStateTextView;
    private RequestQueue mQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_1x2, container, false);

        mListview = rootView.findViewById(R.id.list);

        mQueue = VolleySingleton.getInstance(getActivity().getApplicationContext()).getRequestQueue();

        //Dropdown spinner
        mDates = new ArrayList<>();
        // Blank first entry, so the spinner starts on it rather than on the first real date.
        // Selecting it sends no request, so the list shown stays.
        mDates.add("");
        mSpinner = rootView.findViewById(R.id.dates);

        //Load field spinner with API data
        LoadSpinnerDatesData(rootView);

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Null when the adapter holds no item at the selected position.
                if (mSpinner.getItemAtPosition(mSpinner.getSelectedItemPosition()) == null){
                    mEmptyStateTextView.setText(R.string.no_data);
                } else if (position > 0) {
                    String dateSelected = mSpinner.getItemAtPosition(mSpinner.getSelectedItemPosition()).toString();
                    SelectedDateMatches(dateSelected, rootView);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // When nothing is selected, the list falls back to today's matches.
                TodayMatches(rootView);
            }
        });

        // Get a reference to the ConnectivityManager to check state of network connectivity
        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Get details on the currently active default data network
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // Find and set empty view on ListView layout, so that it only shows when the list
        // has 0 items.
        mEmptyStateTextView = rootView.findViewById(R.id.empty_view);
        // The empty view is shown only while the adapter has no rows, so text set on it is visible
        // only then.
        mListview.setEmptyView(mEmptyStateTextView);

        // If there is a network connection, fetch data
        if (networkInfo != null && networkInfo.isConnected()) {

            // Fetch Today Matches Database
            TodayMatches(rootView);

        } else {
            // Otherwise, display error
            // First, hide loading indicator so error message will be visible
            View loadingIndicator = rootView.findViewById(R.id.loading_indicator);
            // No response will arrive to hide the indicator, so it is hidden here.
            loadingIndicator.setVisibility(View.GONE);

            // Update empty state with no connection error message
            mEmptyStateTextView.setText(R.string.no_internet_connection);
        }

        return rootView;
    }

    public void LoadSpinnerDatesData(final View view){

        String url = VolleySingleton.api() + "bahis_sky_betting_closed_dates/1x2";

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            // A malformed element stops the loop before setAdapter. The dates read
                            // so far stay in mDates, but the spinner gets no adapter.
                            for (int i = 0; i < response.length(); i++){
                                JSONObject object = response.getJSONObject(i);

                                String bcDate = object.getString("bc_date");

                                mDates.add(bcDate);
                            }

                            ArrayAdapter<String> dateslist = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_list_item_1, mDates);
                            mSpinner.setAdapter(dateslist);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The failure is only logged, and the spinner is left without entries.
                error.printStackTrace();
            }
        });

        mQueue.add(request);

    }

    public void SelectedDateMatches(String dateselected, final View view){

        // The selected text is appended to the path as it is, with no encoding.
        String url = VolleySingleton.api() + "bahis_sky_betting_closed_1x2/" + dateselected;

        JsonArrayRequest requestdate = new JsonArrayRequest(
                Request.Method.GET, url, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Hide loading indicator because the data has been loaded
                View loadingIndicator = view.findViewById(R.id.loading_indicator);
                loadingIndicator.setVisibility(View.GONE);

                Log.v("RESPONSE Selected Date", String.valueOf(response));

                // Now create list of matches and send it to MatchesAdapter as ArrayList
                ArrayList<Matches> matches = extractMatchesFromJson(response);

                // Unlike TodayMatches, an empty response is not checked. The list is replaced with
                // an empty adapter, and the empty view keeps whatever text it had.
                MatchesAdapter adapter = new MatchesAdapter(view.getContext(), matches);

                // Now set the adapter on the {@link ListView}
                mListview.setAdapter(adapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mEmptyStateTextView.setText(R.string.no_data);
                error.printStackTrace();
            }

        });
        mQueue.add(requestdate);
    }

    // Create method for Today Matches Database
    public void TodayMatches(final View view){

        String myUrl = VolleySingleton.api() + "bahis_sky_betting_closed/1x2";

        JsonArrayRequest request = new JsonArrayRequest(
                Request.Method.GET, myUrl, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                // Hide loading indicator because the data has been loaded
                View loadingIndicator = view.findViewById(R.id.loading_indicator);
                loadingIndicator.setVisibility(View.GONE);

                Log.v("RESPONSE Today Matches", String.valueOf(response));

                // An empty array only changes the message; the adapter is not replaced, so any
                // rows already shown stay.
                if (response.length() <= 0){
                    mEmptyStateTextView.setText(R.string.no_data);
                } else {

                    // Now create list of matches and send it to MatchesAdapter as ArrayList
                    ArrayList<Matches> matches = extractMatchesFromJson(response);

                    MatchesAdapter adapter = new MatchesAdapter(view.getContext(), matches);

                    // Now set the adapter on the {@link ListView}
                    mListview.setAdapter(adapter);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mEmptyStateTextView.setText(R.string.no_data);
                error.printStackTrace();
            }

        });
        mQueue.add(request);
    }

    /**
     * Each element needs an int bc_id and seven string fields. The first bad element ends parsing,
     * and the matches parsed before it are still returned. The result is never null; it is empty
     * for an empty array.
     */
    public static ArrayList<Matches> extractMatchesFromJson(JSONArray myMatches){

        // Create an empty ArrayList that we can start adding matches to
        ArrayList<Matches> matches = new ArrayList<>();

        // Try to parse the JSON response. If there's a problem with the way the JSON
        // is formatted, a JSONException exception object will be thrown.
        // Catch the exception so the app doesn't crash, and print the error message to the logs.
        try {

            for (int i = 0; i < myMatches.length(); i++){

                JSONObject currentMatch = myMatches.getJSONObject(i);

                int bc_id = currentMatch.getInt("bc_id");
                String bc_date = currentMatch.getString("bc_date");
                String bc_time = currentMatch.getString("bc_time");
                String bc_country = currentMatch.getString("bc_country");
                String bc_home = currentMatch.getString("bc_home");
                String bc_away = currentMatch.getString("bc_away");
                String bc_tips = currentMatch.getString("bc_tips");
                String bc_score = currentMatch.getString("bc_score");

                matches.add(new Matches(bc_id, bc_country, bc_date, bc_time, bc_home, bc_away, bc_tips, bc_score));

            }

        } catch (JSONException e) {
            // If an error is thrown when executing any of the above statements in the "try" block,
            // catch the exception here, so the app doesn't crash. Print a log message
            // with the message from the exception.
            Log.e("QueryUtils", "Problem parsing the JSON results", e);
        }

        // Return the list of matches
        return matches;
    }

}
