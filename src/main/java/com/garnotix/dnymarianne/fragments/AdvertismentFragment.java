/*
 * Shows the advertisement layout, whose button opens the campaign web address in whatever app
 * handles ACTION_VIEW for it, such as a browser.
 */
package com.garnotix.dnymarianne.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garnotix.dnymarianne.R;

public class AdvertismentFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and the button wired before calling super, which looks up the
        // standard views in fragmentView and returns it.
        fragmentView = (ViewGroup) inflater.inflate(R.layout.advertisment, container, false);
        Button mini = (Button) fragmentView.findViewById(R.id.mini_button);
        mini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://www.sponsor.example/campaign/"));
                startActivity(i);
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
