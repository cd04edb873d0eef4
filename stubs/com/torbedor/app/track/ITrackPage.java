// Stand-in for the host's analytics library: a page that tracking events name.
package com.torbedor.app.track;

public interface ITrackPage {
    default String getPageName() {
        return null;
    }

    default String getPageType() {
        return null;
    }
}
