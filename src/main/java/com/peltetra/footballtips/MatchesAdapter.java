/*
 * Turns a list of Matches into ListView rows, each showing a country flag fetched over the network
 * plus time, teams, tip and score. Recycled rows are reused, so every view in a row is set again
 * on each call.
 */
package com.peltetra.footballtips;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MatchesAdapter extends ArrayAdapter<Matches> {

    public MatchesAdapter(Context context, ArrayList<Matches> matches){
        // The 0 layout id is never used because getView inflates list_item_matches itself instead
        // of using ArrayAdapter's default row.
        super(context, 0, matches);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItemView = convertView;

        // Only a null convertView is inflated; attachToRoot is false because the ListView adds the
        // returned row itself.
        if (listItemView == null){
            listItemView = LayoutInflater.from(getContext()).inflate(
                    R.layout.list_item_matches, parent, false
            );
        }

        Matches currentMatch = getItem(position);

        // Id and date are not read, so neither appears in the row.
        String mcountry = currentMatch.getBc_country();
        String mtime = currentMatch.getBc_time();
        String mhome = currentMatch.getBc_home();
        String maway = currentMatch.getBc_away();
        String mtips = currentMatch.getBc_tips();
        String mscore = currentMatch.getBc_score();

        ImageView mCountry = listItemView.findViewById(R.id.mcountry);
        TextView mTime = listItemView.findViewById(R.id.mtime);
        TextView mHome = listItemView.findViewById(R.id.mhome);
        TextView mAway = listItemView.findViewById(R.id.maway);
        TextView mTips = listItemView.findViewById(R.id.mtips);
        TextView mScore = listItemView.findViewById(R.id.mscore);

        //getting icon from Online API
        String imageUrl = VolleySingleton.api() + "flags/" + mcountry + ".png";
        // The flag URL is built from the country string, e.g. "ES" gives the api base +
        // "flags/ES.png". Picasso loads the image asynchronously into the row's ImageView.
        Picasso.get()
                .load(imageUrl)
                .into(mCountry);

        mTime.setText(mtime);
        mHome.setText(mhome);
        mAway.setText(maway);
        mTips.setText(mtips);
        mScore.setText(mscore);

        return listItemView;
    }
}
