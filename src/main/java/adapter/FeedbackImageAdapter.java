package adapter;

import android.widget.BaseAdapter;

/**
 * Adapter of the feedback form's image grid; every item it holds is an image.
 */
public abstract class FeedbackImageAdapter extends BaseAdapter {

    public int getImageCount() {
        return getCount();
    }
}
