/*
 * Loads remote images into views through Universal Image Loader, and builds table cells that pair
 * such an image with a bracketed day count. addImageColumn creates its views in code and relies on
 * downloadProfileImages for the picture, which fills the view later, off the calling thread.
 */
package com.belvelio.ttrailcoal.commonutill;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageHelper {

    public static void downloadProfileImages(String url, ImageView imgView) {

        // Null, blank, "null" or "(null)" URLs are skipped, leaving the view showing whatever it
        // already had.
        if (!CommonFunctions.checkString(url, "").equals("")) {

            // Caches on disk, scales to the target view size, decodes as RGB_565 at 2 bytes per
            // pixel instead of 4, applies EXIF rotation and fades in over 300 ms.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .build();

            // The listener methods do nothing, so start, completion, failure and cancellation have
            // no effect here beyond what the loader itself displays.
            ImageLoader.getInstance().displayImage(url, imgView, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {


                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {


                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }


    /**
     * Appends one cell to tableRow: a white box of the given width in pixels holding a 40 by 40 px
     * image and the delay in brackets, e.g. a delayDays of 3 shows "(3)". The row is painted black
     * and every cell keeps 1 px margins, so the black shows between cells as grid lines.
     */
    public static void addImageColumn(final TableRow tableRow, final String imageURL, final int delayDays, int width, Context context) {

        tableRow.setBackgroundColor(Color.BLACK);
        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(width, TableRow.LayoutParams.MATCH_PARENT);
        int leftMargin = 1;
        int topMargin = 1;
        int rightMargin = 1;
        int bottomMargin = 1;
        tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);

        linearLayout.setBackgroundColor(Color.WHITE);

        final ImageView imageView = new ImageView(context);
        // These are raw pixels, not dp, so the image's physical size changes with screen density.
        LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(40, 40);
        imageView.setLayoutParams(imageLayout);

        downloadProfileImages(imageURL, imageView);
        linearLayout.addView(imageView);


        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        TextView txtDelayDays = new TextView(context);
        leftMargin = 3;
        topMargin = 1;
        rightMargin = 1;
        bottomMargin = 1;
        textLayoutParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
        txtDelayDays.setLayoutParams(textLayoutParams);
        // The single-argument setTextSize takes sp units.
        txtDelayDays.setTextSize(15);
        txtDelayDays.setTextColor(Color.BLACK);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("(").append(delayDays).append(")");
        txtDelayDays.setText(stringBuilder.toString());

        linearLayout.addView(txtDelayDays);
        tableRow.addView(linearLayout, tableRowParams);

    }
}
