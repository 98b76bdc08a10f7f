// Stand-in for the Google Maps SDK's map fragment: an empty androidx fragment (the app only casts to it).
package com.google.android.gms.maps;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
}
