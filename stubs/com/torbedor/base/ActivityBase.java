// Stand-in for the host's base library: the activity base of every page, carrying its tracker.
package com.torbedor.base;

import androidx.appcompat.app.AppCompatActivity;

import com.torbedor.app.track.ITrackPage;
import com.torbedor.app.track.IViewTrack;

public class ActivityBase extends AppCompatActivity implements ITrackPage {
    public IViewTrack mViewTrack = () -> this;
}
