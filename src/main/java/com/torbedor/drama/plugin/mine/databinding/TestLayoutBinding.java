/*
 * Holds typed references to the views of the test_layout resource. inflate builds the view tree,
 * and bind looks up the image and the edit field by ID and wraps them with the root in one
 * immutable object. A missing view fails with an exception naming its resource ID, never with a
 * partial binding.
 */
package com.torbedor.drama.plugin.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torbedor.drama.plugin.mine.R;

public final class TestLayoutBinding implements ViewBinding {
  /**
   * 根节点
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imageGo;

  @NonNull
  public final EditText webEdit;

  public TestLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageGo,
      @NonNull EditText webEdit) {
    this.rootView = rootView;
    this.imageGo = imageGo;
    this.webEdit = webEdit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout's own root. Attachment, when
    // asked for, is done separately so that bind still receives that root and not the parent.
    View root = inflater.inflate(R.layout.test_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestLayoutBinding bind(@NonNull View rootView) {
    // 任一必需视图缺失时跳出，并以缺失视图的 ID 抛出异常
    int id;
    missingId: {
      id = R.id.image_go;
      ImageView imageGo = rootView.findViewById(id);
      if (imageGo == null) {
        break missingId;
      }

      id = R.id.web_edit;
      EditText webEdit = rootView.findViewById(id);
      if (webEdit == null) {
        break missingId;
      }

      // The root passed in is cast to LinearLayout, so bind expects a view whose class is a
      // LinearLayout.
      return new TestLayoutBinding((LinearLayout) rootView, imageGo, webEdit);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
