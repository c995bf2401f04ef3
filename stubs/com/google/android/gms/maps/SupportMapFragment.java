package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import b.b.a.a.h.GoogleMap;
import b.b.a.a.h.OnMapReadyCallback;

/** Stand-in for Google Maps' map fragment (a renderer): it holds a GoogleMap and draws nothing. */
public class SupportMapFragment extends Fragment {
    public final GoogleMap map = new GoogleMap();

    /** The map's area on screen, left blank. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }
}
