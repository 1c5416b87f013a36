/*
 * Full-screen image viewer. onCreate reads a string array of local file paths from the location
 * extra and the start index from position, then pages through them with one zoomable PhotoView per
 * page, loaded by Glide. Long-pressing an image asks whether to save it. On yes, the file is
 * copied into a photo folder under the public DCIM directory, keeping its name and never
 * overwriting an existing copy. It extends SimpleBaseActivity directly, so it sets its own content
 * view and has none of BaseActivity's hooks.
 */
package com.rallarix.rs10.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.uk.co.senab.photoview.HackyViewPager;
import com.uk.co.senab.photoview.PhotoView;
import com.rallarix.rs10.util.FileUtils;
import com.rallarix.y10.R;

import java.io.File;

public class BigImageActivity extends SimpleBaseActivity {

    private String[] imageUrls;
    private HackyViewPager viewPager;

    public void setupPager(HackyViewPager viewPager) {
        viewPager.setAdapter(new ImagePagerAdapter());
        // Keeps three pages on each side of the current one attached, so nearby images stay loaded
        // while swiping.
        viewPager.setOffscreenPageLimit(3);
    }


    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_big_image);

        Bundle bundle = getIntent().getExtras();
        // The launching intent must supply a location string array. Without extras this line
        // throws, and a missing array throws once the pager asks for its count.
        imageUrls = bundle.getStringArray("location");
        viewPager = (HackyViewPager) findViewById(R.id.bigimage);

        viewPager.setLocked(false);
        setupPager(viewPager);
        // ViewPager clamps the index to the page range.
        viewPager.setCurrentItem(getIntent().getExtras().getInt("position"));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu stays empty.
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    private class ImagePagerAdapter extends PagerAdapter {

        /**
         * Each page is its PhotoView object itself, so removing the object detaches the page;
         * isViewFromObject relies on this identity.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            (container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public Object instantiateItem(ViewGroup view, final int position) {
            final PhotoView imageView = new PhotoView(BigImageActivity.this);

            Glide.with(BigImageActivity.this)
                    .load("file://" + imageUrls[position])
                    .into(imageView);

            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BigImageActivity.this);
                    builder.setMessage(R.string.whether_local_saving);
                    builder.setPositiveButton(R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The target is a photo folder inside the public DCIM
                                    // directory; mkdir creates only that last level when it is
                                    // absent.
                                    String s = Environment.getExternalStoragePublicDirectory(
                                            Environment.DIRECTORY_DCIM).getPath() + "/photo";
                                    File Dir = new File(s);
                                    if (!Dir.exists()) {
                                        Dir.mkdir();
                                    }
                                    File file = new File(imageUrls[position]);

                                    // The copy keeps the source name from its last separator on:
                                    // for /data/x/img.jpg the target is the photo folder plus
                                    // /img.jpg.
                                    File pictrue = new File(s + imageUrls[position].substring(imageUrls[position].lastIndexOf(File.separator)));
                                    // An existing file with that name is never overwritten; the
                                    // user is told it already exists.
                                    if (pictrue.exists()) {
                                        Toast.makeText(BigImageActivity.this, getString(R.string.already_exist), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // copyFile's result picks the success or failure toast;
                                        // the dialog closes either way.
                                        if (FileUtils.copyFile(file, pictrue)) {
                                            Toast.makeText(BigImageActivity.this, getString(R.string.save_to_fold), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(BigImageActivity.this, getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton(R.string.no,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });

            // The page fills the container, and the same view is returned as the page key.
            view.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
