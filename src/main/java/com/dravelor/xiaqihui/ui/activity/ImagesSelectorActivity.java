/*
 * Lets the user pick pictures in a three-column grid and returns their absolute paths to the
 * caller. onCreate reads the intent options, may put a camera cell at position 0, and starts
 * loadImages. loadImages scans external storage on a background thread, sorts the images newest
 * first and appends them on the UI thread. The click handler, the adapter's check marks and the
 * done button all share the selected list, so each click refreshes both the button and that cell.
 * A photo taken from the camera cell joins the selection and closes the screen at once.
 */
package com.dravelor.xiaqihui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravelor.xiaqihui.R;
import com.dravelor.xiaqihui.model.ImageItem;
import com.dravelor.xiaqihui.ui.custom.ItemClickSupport;
import com.dravelor.xiaqihui.ui.view.GridSpacingItemDecoration;
import com.dravelor.xiaqihui.utils.FileUtil;
import com.dravelor.xiaqihui.utils.ImageLoadOptions;
import com.dravelor.xiaqihui.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Picks up to "selector_max_image_number" pictures from the device's storage, newest first,
 * leaving out those under "selector_min_image_size" bytes. With "selector_show_camera" the first
 * cell takes a photo. The paths go back in "selector_results".
 */
public class ImagesSelectorActivity extends BaseTitleFragmentActivity {
    /**
     * Request code that onActivityResult uses to recognise the camera's return.
     */
    private static final int TAKE_PHOTO = 1;
    /**
     * Folders down to four levels below the storage root (the root is depth 0) are read; a folder
     * at depth 5 is not listed.
     */
    private static final int MAX_DEPTH = 4;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Grid contents: the optional camera cell first, then the scanned images. This list is changed
     * only on the UI thread, so the adapter and the click handler see the same items.
     */
    private final List<ImageItem> images = new ArrayList<>();
    /**
     * Paths chosen so far, in the order chosen. This same list is sent back as the result.
     */
    private ArrayList<String> selected;
    private int maxNumber;
    /**
     * Smallest file length, in bytes, that collect keeps; 0 keeps every image.
     */
    private long minSize;
    /**
     * Target file of the running camera capture, kept so that onActivityResult can check it and
     * add its path.
     */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_images_selector);
        ButterKnife.bind(this);
        setTitle("选择图片");
        // 9 when the caller gives no limit.
        maxNumber = getIntent().getIntExtra("selector_max_image_number", 9);
        // Read as an int extra and widened to long. A caller that stored a long under this key
        // would get the default 0.
        minSize = getIntent().getIntExtra("selector_min_image_size", 0);
        selected = new ArrayList<>();
        // Paths the caller passes in start out selected, so those images show checked once they
        // load.
        if (getIntent().getStringArrayListExtra("selector_initial_selected_list") != null) {
            selected.addAll(getIntent().getStringArrayListExtra("selector_initial_selected_list"));
        }
        if (getIntent().getBooleanExtra("selector_show_camera", false)) {
            // Placeholder for the camera cell. It is added before the scan, so it stays first and
            // is never sorted; the adapter and click handler recognise it with isCamera.
            images.add(new ImageItem("", "/CAMERA/CAMERA", 0));
        }
        recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerview.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelSize(R.dimen.size_8), false));
        recyclerview.setAdapter(new ImageAdapter());
        ItemClickSupport.addTo(recyclerview).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                ImageItem item = images.get(position);
                // Order of cases: the camera cell takes a photo; a checked image is unchecked; an
                // unchecked image is added only while below the limit, otherwise a toast names the
                // limit. For example, with maxNumber 9 and 9 chosen, a tenth click only shows the
                // toast.
                if (item.isCamera()) {
                    takePhoto();
                } else if (selected.contains(item.path)) {
                    selected.remove(item.path);
                } else if (selected.size() < maxNumber) {
                    selected.add(item.path);
                } else {
                    Utils.showOwerToast(ImagesSelectorActivity.this, "最多选择" + maxNumber + "张图片");
                }
                // Refreshes the done count and redraws only the clicked cell, whose check mark may
                // have changed.
                updateDone();
                recyclerView.getAdapter().notifyItemChanged(position);
            }
        });
        // Shows the count before any click, so pre-selected paths are counted.
        updateDone();
        // Runs after the adapter is set, so the results appended later reach the grid through
        // notifyDataSetChanged.
        loadImages();
    }

    /**
     * Sets the forward button again on each call, so its label follows the count, for example
     * 完成(2/9).
     */
    private void updateDone() {
        showForwardView("完成(" + selected.size() + "/" + maxNumber + ")", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns the selection as it stands, which may be empty.
                finishWith(selected);
            }
        });
    }

    /**
     * Shared exit for the done button and for a completed photo.
     */
    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra("selector_results", paths);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Walks the storage off the main thread, then shows what it found.
     */
    private void loadImages() {
        new Thread() {
            @Override
            public void run() {
                // Results go into a local list off the UI thread; images is not touched until
                // runOnUiThread.
                final List<ImageItem> found = new ArrayList<>();
                collect(Environment.getExternalStorageDirectory(), 0, found);
                Collections.sort(found, new Comparator<ImageItem>() {
                    @Override
                    public int compare(ImageItem a, ImageItem b) {
                        // The arguments are swapped (b before a) so lastModified sorts descending,
                        // newest first.
                        return Long.compare(b.time, a.time);
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Appended after the camera cell, which stays at position 0.
                        images.addAll(found);
                        recyclerview.getAdapter().notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }

    private void collect(File dir, int depth, List<ImageItem> found) {
        // listFiles returns null for a folder that can't be read, and that case ends this branch.
        File[] files = dir == null ? null : dir.listFiles();
        // Depth is checked after listing, so a folder past MAX_DEPTH ends the walk at that point.
        if (files == null || depth > MAX_DEPTH) {
            return;
        }
        for (File file : files) {
            // Lower-cased so that extensions match in any case, for example PHOTO.JPG.
            String name = file.getName().toLowerCase();
            // Folders whose names start with a dot are not entered.
            if (file.isDirectory() && !name.startsWith(".")) {
                collect(file, depth + 1, found);
            } else if ((name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
                    && file.length() >= minSize) {
                // Keeps the name in its original case; lastModified is the time used for sorting.
                found.add(new ImageItem(file.getName(), file.getAbsolutePath(), file.lastModified()));
            }
        }
    }

    private void takePhoto() {
        // App-specific pictures folder, with a file name made unique by the current milliseconds.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        photoFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes into photoFile through the Uri from FileUtil.getUriForFile, and the
        // write grant lets it do so.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(this, photoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished capture whose file exists counts. A cancel leaves the screen open with
        // the selection unchanged.
        if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && photoFile != null && photoFile.exists()) {
            // When the selection is full, the earliest pick is dropped. For example, with 9 of 9
            // chosen, the first is removed and the photo becomes the ninth.
            if (selected.size() >= maxNumber) {
                selected.remove(0);
            }
            selected.add(photoFile.getAbsolutePath());
            // Returns straight away, without the user pressing done.
            finishWith(selected);
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageHolder> {
        @Override
        public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(LayoutInflater.from(ImagesSelectorActivity.this).inflate(R.layout.item_image_select, parent, false));
        }

        @Override
        public void onBindViewHolder(ImageHolder holder, int position) {
            ImageItem item = images.get(position);
            // The camera cell shows a fixed icon and no check mark.
            if (item.isCamera()) {
                holder.ivImage.setImageResource(R.drawable.take_photo);
                holder.ivCheck.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().displayImage("file://" + item.path, holder.ivImage, ImageLoadOptions.getOptionsDefault());
                holder.ivCheck.setVisibility(View.VISIBLE);
                // The check state is worked out from selected on every bind, so a recycled view
                // takes on the state of its new item.
                holder.ivCheck.setSelected(selected.contains(item.path));
            }
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }

    /**
     * A static class whose constructor looks up both views once per holder, not once per bind.
     */
    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;
        final ImageView ivCheck;

        ImageHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            ivCheck = itemView.findViewById(R.id.iv_check);
        }
    }
}
