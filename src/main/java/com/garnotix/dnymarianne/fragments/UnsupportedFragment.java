/*
 * Shows a fixed unsupported layout: it inflates it into fragmentView and leaves everything else to
 * the base fragment.
 */
package com.garnotix.dnymarianne.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnotix.dnymarianne.R;

public class UnsupportedFragment extends BaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragmentView = (ViewGroup) inflater.inflate(R.layout.unsupported, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
