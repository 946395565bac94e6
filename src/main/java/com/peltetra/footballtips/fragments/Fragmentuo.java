/*
 * Shows a list of closed "uo" tips fetched from the server through Volley, with a spinner of past
 * dates to browse. On creation it inflates the layout and requests the dates for the spinner. If a
 * network is connected it loads the current list; otherwise it hides the loading indicator and
 * shows a no-internet message. Choosing any spinner entry after the placeholder fetches that
 * date's list and swaps in a new adapter. All three requests use the shared queue, and each list
 * response is turned into Matches objects by the static extractor.
 */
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

public class Fragmentuo extends Fragment {
    private TextView mEmptyStateTextView;
    private ListView mListview;
    private RequestQueue mQueue;
    /**
     * Shared by onCreateView, which seeds the placeholder, and the dates response, which appends
     * to it and binds it to the spinner, so the placeholder must be added before the request is
     * queued.
     */
    ArrayList<String> mDates;
    Spinner mSpinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_uo, container, false);

        mListview = rootView.findViewById(R.id.list);
        mQueue = VolleySingleton.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        mDates = new ArrayList<String>();
        // Entry 0 is a blank placeholder placed ahead of the fetched dates. The spinner's first
        // selection lands on it, and it asks for no date, so the list shown stays.
        mDates.add("");
        mSpinner = rootView.findViewById(R.id.dates);
        // The dates request is only queued here. Its response arrives after onCreateView returns,
        // by which time mEmptyStateTextView, assigned further down, is set for the selection
        // listener to use.
        LoadSpinnerDatesData(rootView);

        mSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {

                String itemSelected;
                // A null item at the selected position shows the no-data text instead of issuing a
                // request.
                if(mSpinner.getItemAtPosition(mSpinner.getSelectedItemPosition()) == null){
                    mEmptyStateTextView.setText(R.string.no_data);
                }else if (position > 0) {

                    itemSelected = mSpinner.getItemAtPosition(mSpinner.getSelectedItemPosition()).toString();
                    SelectedDateMatches(itemSelected,rootView);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // When the selection disappears, the current list is fetched again.
                TodayMatches(rootView);
            }

        });
        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, hence the null check below.
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        mEmptyStateTextView = rootView.findViewById(R.id.empty_view);
        // Whenever the list's adapter is empty or unset, this text view is shown in its place, so
        // messages set on it become visible.
        mListview.setEmptyView(mEmptyStateTextView);

        if (networkInfo != null && networkInfo.isConnected()) {
            TodayMatches(rootView);
        } else {
            View loadingIndicator = rootView.findViewById(R.id.loading_indicator);
            loadingIndicator.setVisibility(View.GONE);
            mEmptyStateTextView.setText(R.string.no_internet_connection);
        }

        return rootView;
    }

    public void LoadSpinnerDatesData (final View view){
        String URL = VolleySingleton.api() + "bahis_sky_betting_closed_dates/uo";
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.GET, URL, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Each array element contributes its bc_date after the placeholder. A
                    // JSONException stops the loop before the adapter is created, so the spinner
                    // is left without entries.
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject obj = response.getJSONObject(i);
                        mDates.add(obj.getString("bc_date"));
                    }
                    // Creating adapter object
                    ArrayAdapter<String> adapter =new ArrayAdapter<String>(view.getContext(),android.R.layout.simple_list_item_1, mDates);
                    // Setting adapter to the Spinner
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
        mQueue.add(jsonArrayRequest);
    }
    public void SelectedDateMatches (String itemSelected,final View view){
        // The selected date string is appended unchanged as the last path segment.
        String URL = VolleySingleton.api() + "bahis_sky_betting_closed_uo/" + itemSelected;
        JsonArrayRequest jsonarrayrequest = new JsonArrayRequest(Request.Method.GET, URL, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Hide loading indicator because the data has been loaded
                View loadingIndicator = view.findViewById(R.id.loading_indicator);
                loadingIndicator.setVisibility(View.GONE);
                Log.v("RESPONSE Selected Date", String.valueOf(response));
                // This path has no empty-response check. An empty array gives an empty adapter,
                // and the empty view then shows whatever text it already holds.
                ArrayList<Matches> matches = extractMatchesFromJson(response);
                MatchesAdapter matchesAdapter = new MatchesAdapter(view.getContext(), matches);
                mListview.setAdapter(matchesAdapter);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the message is changed here, and the loading indicator's visibility is left
                // as it was.
                mEmptyStateTextView.setText(R.string.no_data);
                error.printStackTrace();
            }
        });
        mQueue.add(jsonarrayrequest);
    }

    public void TodayMatches (final View view){

        String URL = VolleySingleton.api() + "bahis_sky_betting_closed/uo";
        JsonArrayRequest jsonarrayrequest = new JsonArrayRequest(Request.Method.GET, URL, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                View loadingIndicator = view.findViewById(R.id.loading_indicator);
                loadingIndicator.setVisibility(View.GONE);
                Log.v("RESPONSE Today Matches", String.valueOf(response));
                // An empty array sets the no-data message and keeps whatever adapter the list
                // already had. A non-empty array replaces that adapter.
                if(response.length() <= 0){
                    mEmptyStateTextView.setText(R.string.no_data);
                }else {
                    ArrayList<Matches> matches = extractMatchesFromJson(response);
                    MatchesAdapter matchesAdapter = new MatchesAdapter(view.getContext(), matches);
                    mListview.setAdapter(matchesAdapter);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mEmptyStateTextView.setText(R.string.no_data);
                error.printStackTrace();
            }
        });
        mQueue.add(jsonarrayrequest);
    }
    /**
     * Every element must carry all eight keys, since getInt and getString throw when a key is
     * missing. The catch sits outside the loop, so parsing stops at the first bad element and
     * returns what was built up to that point. For example, with three elements where the second
     * lacks bc_score, the method returns a list holding only the first match. It never returns
     * null.
     */
    public static ArrayList<Matches> extractMatchesFromJson(JSONArray matchesJson){

        ArrayList<Matches> matches = new ArrayList<Matches>();
        try {
            for(int i = 0; i < matchesJson.length(); i++){
                JSONObject jsonObject = matchesJson.getJSONObject(i);
                int id = jsonObject.getInt("bc_id");
                String date = jsonObject.getString("bc_date");
                String time = jsonObject.getString("bc_time");
                String country = jsonObject.getString("bc_country");
                String team1 = jsonObject.getString("bc_home");
                String team2 = jsonObject.getString("bc_away");
                String type = jsonObject.getString("bc_tips");
                String scores = jsonObject.getString("bc_score");
                // The constructor takes country before date, which differs from the order in which
                // the fields are read.
                matches.add(new Matches(id,country, date,time, team1, team2, type, scores));
            }
        }catch (JSONException e){
            Log.e("QueryUtils", "Problem parsing the JSON results", e);
        }
        return matches;
    }
}
