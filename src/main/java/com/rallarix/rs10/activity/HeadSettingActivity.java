/*
 * Lets the user pick an avatar from a grid of drawable resources, the camera or the system
 * gallery, and returns it to the caller as a Bitmap extra named "avatar_bitmap" with RESULT_OK. A
 * grid tap returns the tapped cell's bitmap at once. Gallery results (request 12) and camera
 * results (request 13) go to startCrop, which launches UCrop. The cropped image comes back under
 * UCrop.REQUEST_CROP, where it is decoded and returned through finishWithAvatar. The camera path
 * reads its photo from BitmapUtil.cameraFile after buildCameraIntent started the capture.
 */
package com.rallarix.rs10.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.yalantis.ucrop.UCrop;
import com.rallarix.rs10.adapter.AdapterViewHolder;
import com.rallarix.rs10.adapter.BaseItemAdapter;
import com.rallarix.rs10.util.BitmapUtil;
import com.rallarix.rs10.util.BuglyLogger;
import com.rallarix.y10.R;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * 自定义头像
 */
public class HeadSettingActivity extends BaseBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    @Override
    public int getLayoutId() {
        return R.layout.activity_head_setting_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();

        // 获取传过来的头像集合
        List<Integer> headImgsId = getIntent().getIntegerArrayListExtra("avatar_res_array");

        GridView gridView = (GridView) findView(R.id.grid_view);
        // Without an "avatar_res_array" extra from the caller, the grid falls back to seven
        // built-in drawables.
        if (headImgsId == null) {
            headImgsId = Arrays.asList(R.drawable.ic_robot_blue, R.drawable.bb, R.drawable.mm, R.drawable.b,
                    R.drawable.g, R.drawable.yy, R.drawable.nn);
        }
        // Each list element is a drawable resource id, which the adapter shows in the item's
        // item_iv view.
        AvatarAdapter adapter = new AvatarAdapter(this, headImgsId, R.layout.item_gridview_head_layout);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);

        TextView toCamera = (TextView) findView(R.id.to_camera);
        toCamera.setOnClickListener(this);

        TextView toSysPhotos = (TextView) findView(R.id.to_sys_photos);
        toSysPhotos.setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 12 and 13 are the request codes that onClick uses; any other code is ignored here.
        switch (requestCode) {
            //获得系统相册图片
            case 12: {
                // Missing data is treated as a cancelled pick; otherwise the picked image's Uri is
                // handed to the cropper.
                if (data != null) {
                    BuglyLogger.error("获得系统相册图片" + data.getData().toString());
                    startCrop(data.getData());
                } else {
                    BuglyLogger.error("取消了");
                }
            }
            break;
            //获得照相
            case 13: {
                // The photo is read back from BitmapUtil.cameraFile, not from the returned Intent.
                if (resultCode == RESULT_OK) {
                    BuglyLogger.error("获得照相" + BitmapUtil.cameraFile.getAbsolutePath());
                    startCrop(Uri.fromFile(BitmapUtil.cameraFile));
                } else {
                    BuglyLogger.error("拍照取消了");
                }
            }
            break;
            // UCrop 裁剪结果
            case UCrop.REQUEST_CROP: {
                BuglyLogger.error("裁剪完成");
                // Only a successful crop returns an avatar; a cancelled crop leaves this screen
                // open.
                if (resultCode == RESULT_OK) {
                    Uri resultUri = UCrop.getOutput(data);
                    BuglyLogger.debug("resultUri: " + resultUri);
                    try {
                        // If reading the cropped file fails, the stack trace is printed and the
                        // activity stays open without a result.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                        finishWithAvatar(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.to_camera:
                // The capture result arrives in onActivityResult as request 13.
                Intent cameraIntent = BitmapUtil.buildCameraIntent(this);
                startActivityForResult(cameraIntent, 13);
                break;
            case R.id.to_sys_photos:
                Intent sysPhotoIntent = new Intent(Intent.ACTION_PICK, null);
                sysPhotoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(sysPhotoIntent, 12);
                break;

        }
    }

    /**
     * 返回所选头像并结束。
     */
    private void finishWithAvatar(Bitmap bitmap) {
        Intent intent = new Intent();
        // Bitmap is Parcelable, so the image itself travels in the result intent.
        intent.putExtra("avatar_bitmap", bitmap);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 裁剪从系统相册或者相机获得的图片
     */
    private void startCrop(Uri uri) {
        File cacheDir = getCacheDir();
        // Every crop writes to the same temp.png in the app cache directory.
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(cacheDir, "temp.png")))
                .withAspectRatio(1, 1)
                .withMaxResultSize(300, 300);
        // The crop result returns to onActivityResult under UCrop.REQUEST_CROP.
        uCrop.start(activity);
    }

    /**
     * gridview 里点击后直接返回所选头像
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Takes the bitmap from the drawable shown in the tapped cell's ImageView, so grid choices
        // skip the crop step.
        finishWithAvatar(((BitmapDrawable) ((ImageView) view.findViewById(R.id.item_iv)).getDrawable()).getBitmap());
    }

    class AvatarAdapter extends BaseItemAdapter<Integer> {

        public AvatarAdapter(Context context, List<Integer> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convertItem(AdapterViewHolder holder, Integer image, int position) {
            holder.setImageResource(R.id.item_iv, image);
        }
    }
}
