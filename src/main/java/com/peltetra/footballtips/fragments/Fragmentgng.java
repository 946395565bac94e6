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
 * Shows closed matches from the "gng" endpoints. It loads today's list on start and one date's
 * list when a date is picked in the spinner. All requests go through the shared Volley queue.
 */
public class Fragmentgng extends Fragment {

    private RequestQueue mQueue;
    private TextView mEmptyStateTextView;
    private ListView mListview;
    /**
     * Backing list of the spinner adapter. Index 0 always holds the blank entry added in
     * onCreateView, and fetched dates follow from index 1.
     */
    ArrayList<String> mDates;
    Spinner mSpinner;


    public Fragmentgng() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_gng, container, false);

        mListview = rootView.findViewById(R.id.list);

        // Get the shared RequestQueue.
        mQueue = VolleySingleton.getInstance(getActivity().getApplicationContext()).getRequestQueue();

        mDates = new ArrayList<>();
        // The blank entry takes spinner position 0, so server dates begin at position 1. The list
        // is rebuilt on every onCreateView, so dates do not pile up when the view is recreated.
        mDates.add("");

        mSpinner = rootView.findViewById(R.id.dates);
        // All other data is inserted into spinner
        LoadSpinnerDatesData(rootView);

        // The dates request was already queued above, before the connectivity check, so it goes
        // out even when offline. Failures are only logged.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // For the response
                if (mSpinner.getItemAtPosition(mSpinner.getSelectedItemPosition())== null){
                    mEmptyStateTextView.setText(R.string.no_data);
                }else if (i > 0) { // 0 is the blank entry: no date, so the list shown stays
                    String selectedDate = mSpinner.getItemAtPosition(mSpinner.getSelectedItemPosition()).toString();
                    SelectedDateMatches(selectedDate, rootView);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

                // Falls back to today's list when the selection is cleared.
                TodayMatches(rootView);
            }
        });


        // Get a reference to the ConnectivityManager to check state of network connectivity
        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Get details on the currently active default data network
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        // Find the empty view in the XML so that the listview can
        // display empty view when there is no internet.
        mEmptyStateTextView = rootView.findViewById(R.id.empty_view);
        // The spinner listener and every request callback write to mEmptyStateTextView, so it must
        // be set before any response arrives. Volley delivers responses on the main thread after
        // onCreateView returns, which keeps this order. ListView shows this view whenever its
        // adapter is missing or empty.
        mListview.setEmptyView(mEmptyStateTextView);
        // If the list is empty Empty State text view will be visible on the screen.
        if (networkInfo != null && networkInfo.isConnected()) {

            // show todays matches
            TodayMatches(rootView);
        } else {
            // Otherwise, display error
            // First, hide loading indicator so error message will be visible
            View loadingIndicator = rootView.findViewById(R.id.loading_indicator);
            // Only the offline branch hides the indicator here. When online, the response listener
            // hides it.
            loadingIndicator.setVisibility(View.GONE);

            // Update empty state with no connection error message
            mEmptyStateTextView.setText(R.string.no_internet_connection);
        }

        return rootView;
    }

    public void LoadSpinnerDatesData(final View view){

        // Set spinner data with Volley here
        String Url_spinner = VolleySingleton.api() + "bahis_sky_betting_closed_dates/gng";

        // Each element must hold a "bc_date" string. It is shown as-is and later becomes the last
        // path segment in SelectedDateMatches.
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, Url_spinner, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        try {

                            for(int i=0;i<response.length();i++){
                                JSONObject object = response.getJSONObject(i);
                                String date_value = object.getString("bc_date");
                                mDates.add(date_value);

                            }
                            // Reached only if every element parses. On a JSONException, the dates
                            // read so far stay in mDates but the spinner gets no adapter.
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(view.getContext(),
                                    android.R.layout.simple_list_item_1, mDates);
                            mSpinner.setAdapter(adapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                error.printStackTrace();
            }
        });
        // Access the RequestQueue through singleton class.
        mQueue.add(request);


    }

    /**
     * Loads the matches of one date. The date is appended to the path as it is, without encoding.
     */
    public void SelectedDateMatches(String date, final View view){

        // API for the response
        String URL_Closed_Matches = VolleySingleton.api() + "bahis_sky_betting_closed_gg/" + date;

        // Request a JSON array response from the provided URL
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, URL_Closed_Matches, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        //Progress bar hide
                        View loadingIndicator = view.findViewById(R.id.loading_indicator);
                        loadingIndicator.setVisibility(View.GONE);

                        Log.v("RESPONSE Selected Date", String.valueOf(response));

                        // No length check here, unlike TodayMatches. An empty array gives an empty
                        // adapter, and the empty view keeps whatever text it already holds.
                        ArrayList<Matches> matches = extractMatchesFromJson(response);
                        // Create a new adapter that takes the list of matches as input
                        MatchesAdapter matchesAdapter = new MatchesAdapter(view.getContext(), matches);
                        // Set the adapter on the {@link ListView}
                        mListview.setAdapter(matchesAdapter);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mEmptyStateTextView.setText(R.string.no_data);
                error.printStackTrace();

            }
        });
        // Access the RequestQueue through singleton class.
        mQueue.add(request);

    }
    /**
     * Loads today's list. It runs on start when online and again from onNothingSelected.
     */
    public void TodayMatches(final View view){

        // API for the response
        String URL_Closed_Matches = VolleySingleton.api() + "bahis_sky_betting_closed/gng";

        // Request a JSON array response from the provided URL
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, URL_Closed_Matches, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        //Progress bar hide
                        View loadingIndicator = view.findViewById(R.id.loading_indicator);
                        loadingIndicator.setVisibility(View.GONE);

                        Log.v("RESPONSE Today Matches", String.valueOf(response));

                        // On an empty array the current adapter is kept, so a list shown earlier
                        // stays on screen. The message is visible only if the list was already
                        // empty.
                        if (response.length()>0){
                            ArrayList<Matches> matches = extractMatchesFromJson(response);
                            // Create a new adapter that takes the list of matches as input
                            MatchesAdapter matchesAdapter = new MatchesAdapter(view.getContext(), matches);
                            // Set the adapter on the {@link ListView}
                            mListview.setAdapter(matchesAdapter);
                        } else {
                            mEmptyStateTextView.setText(R.string.no_data);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mEmptyStateTextView.setText(R.string.no_data);
                error.printStackTrace();
            }
        });
        // Access the RequestQueue through singleton class.
        mQueue.add(request);

    }


    /**
     * Return a list of {@link Matches} objects that has been built up from
     * parsing the given JSONResponse.
     */
    public static ArrayList<Matches> extractMatchesFromJson(JSONArray response) {

        // Create an empty ArrayList that we can start adding matches to
        ArrayList<Matches> matches = new ArrayList<>();

        // Try to parse the JSON response string. If there's a problem with the way the JSON
        // is formatted, a JSONException exception object will be thrown.
        // Catch the exception so the app doesn't crash, and print the error message to the logs.
        try {
            // A missing or mistyped key ends the loop, and the matches parsed so far are returned.
            // For example, with 4 elements and no "bc_tips" in the second, the result holds 1
            // match. An empty array gives an empty list, and null is never returned.
            for(int i=0;i<response.length();i++){
                JSONObject match = response.getJSONObject(i);
                int id = match.getInt("bc_id");
                String date = match.getString("bc_date");
                String time = match.getString("bc_time");
                String league = match.getString("bc_country");
                String homeTeam = match.getString("bc_home");
                String awayTeam = match.getString("bc_away");
                String tip    = match.getString("bc_tips");
                String score = match.getString("bc_score");

                // The constructor takes league before date and time, unlike the read order above.
                // "bc_country" fills the league argument.
                matches.add(new Matches(id, league, date, time, homeTeam, awayTeam, tip, score));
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
