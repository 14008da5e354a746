/*
 * Runnable that fills the gallery's directory spinner from a list of image buckets and wires item
 * selection to image loading. It builds exactly one display name per bucket, in list order.
 * Because of that, a selected spinner position indexes straight into the same bucket list when an
 * item is picked.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.netease.android.cloudgame.plugin.export.data.ImageBucket;
import com.netease.android.cloudgame.plugin.image.R;
import com.netease.android.cloudgame.plugin.image.gallery.ImageGalleryActivity;
import com.netease.android.cloudgame.utils.ExtFunctionsKt;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

/**
 * 关联图库与目录下拉框
 */
public final class SpinnerBucketSetup implements Runnable {

  public final ImageBucketListCallback holder;
  public final ArrayList buckets;

  public SpinnerBucketSetup(ImageBucketListCallback holder, ArrayList buckets) {
    this.holder = holder;
    this.buckets = buckets;
  }

  @Override
  public void run() {
    ImageGalleryActivity activity = holder.activity;
    Spinner directorySpinner = activity.getDirectorySpinner();
    if (directorySpinner != null) {
      // Capacity equals the bucket count, and null bucket names become empty strings, so every
      // bucket still gets one row and positions stay aligned.
      ArrayList<String> bucketNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(buckets, 10));
      for (ImageBucket bucket : (Iterable<ImageBucket>) buckets) {
        bucketNames.add(ExtFunctionsKt.nullToEmpty(bucket.getBucketName()));
      }
      directorySpinner.setAdapter(new ArrayAdapter<>(activity,
          R.layout.image_bucket_spinner_item,
          R.id.bucket_name,
          bucketNames
      ));
    }

    // The spinner is fetched from the activity again, so the selection listener is set only if the
    // activity still returns a spinner.
    Spinner directorySpinner2 = holder.activity.getDirectorySpinner();
    if (directorySpinner2 != null) {
      directorySpinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          // The position maps directly to the bucket at the same index, and that bucket's images
          // are loaded by its id.
          ImageGalleryActivity.loadImages(holder.activity, ((ImageBucket) buckets.get(position)).getBucketId());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
          // ignore
        }
      });
    }
  }
}
