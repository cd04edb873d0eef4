// Stand-in for the host's base library: the fragment base of every page, carrying its tracker.
package com.torbedor.base;

import androidx.fragment.app.Fragment;

import com.torbedor.app.track.ITrackPage;
import com.torbedor.app.track.IViewTrack;

public class FragmentBase extends Fragment implements ITrackPage {
    public IViewTrack mViewTrack = () -> this;
}
