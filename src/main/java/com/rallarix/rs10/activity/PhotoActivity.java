/*
 * Shows a grid of photo thumbnails kept in a per-robot folder under the app's external files
 * directory, and brings that folder in line with the photos stored on the robot. On start it lists
 * the folder and asks the SDK for control of the robot. Refresh asks the robot for its photo
 * names, downloads one at a time only those not already on disk, and appends each saved file to
 * the grid. Background work on BackgroundExecutor reports back through handler message codes,
 * handled on the main thread: 1 loaded, 2 nothing new, 3 deleted, 4 end loading, 5 one file saved.
 * A long press toggles selection mode, addSelected and removeSelected fill the selection list, and
 * Delete asks the robot to delete those names and removes the local files.
 */
package com.rallarix.rs10.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.rallarix.robot.SDKhelper;
import com.rallarix.robot.net.RequestCallback;
import com.rallarix.robot.utils.LogUtil;
import com.rallarix.rs10.adapter.PhotoAdapter;
import com.rallarix.rs10.util.BackgroundExecutor;
import com.rallarix.rs10.util.FileUtils;
import com.rallarix.rs10.util.RobotManager;
import com.rallarix.y10.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoActivity extends SimpleBaseActivity implements View.OnClickListener {
    private GridView gvPhoto;// 图片组
    private Button bRefresh;// 更新
    private Button bDelete;// 删除
    /**
     * Holds bare file names, not paths, from the latest folder listing; replacePhotoNames rebuilds
     * it.
     */
    private List<String> picture = new ArrayList<>();// 图片文件名集合
    /**
     * Holds absolute paths built from picture in refreshGrid.
     */
    private String[] picturePath;// 图片地址组
    private File file;// 图片目录
    /**
     * Selection mode flag. The adapter reads it through selectionChecker, and item taps check it
     * before opening the viewer.
     */
    private boolean clearVisible = false;// 清空状态
    /**
     * Holds the file names chosen for deletion; back() clears it.
     */
    private ArrayList<String> list = new ArrayList<>();
    private ProgressDialog dialog;
    /**
     * Holds how many files the grid should show when a download batch ends, with -1 meaning no
     * batch. When a path array reaches this length, message 4 closes the dialog. For example, 3
     * files on disk plus 2 new names gives 5, so the second appended file sends message 4.
     */
    private int getPhotoRef = -1;
    private PhotoAdapter adapter;

    /**
     * Holds the absolute paths behind the grid. The same array goes to the big image screen, so
     * positions there match grid positions.
     */
    private String[] localPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);

        // Computed once from the current robot's id; later helpers call getSmallDir again rather
        // than reading this field.
        file = getSmallDir();

        bRefresh = (Button) findViewById(R.id.photo_refersh);
        bRefresh.setOnClickListener(this);

        bDelete = (Button) findViewById(R.id.photo_delete);
        bDelete.setOnClickListener(this);


        gvPhoto = (GridView) findViewById(R.id.photo);
        gvPhoto.setOnItemClickListener(itemClickListener);
        gvPhoto.setOnItemLongClickListener(itemLongClickListener);

        dialog = new ProgressDialog(this);
        // 文件是否存在。如果不存在就创建.
        if (!file.exists()) {
            file.mkdirs();
        }


        dialog.setMessage(getString(R.string.get_picture_ing));
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);

        // Flag 0 lists the folder in the background and answers with message 1, which fills the
        // grid and dismisses the dialog just shown.
        postResult(0, null);

        // The robot lists, sends and deletes its photos only for the user who controls it.
        SDKhelper.getInstance().controlRobot(String.valueOf(RobotManager.getInstance().getRobot().getRid()), new RequestCallback() {
            @Override
            public void onResponse(Object response) {
            }

            @Override
            public void onFail(int errorCode, String msg) {
            }
        });
    }


    /**
     * Grows localPath by one slot per saved download, copying the old entries, so the order
     * follows the order of saving. When the new length reaches getPhotoRef, the batch is complete
     * and message 4 ends the loading state.
     */
    private synchronized void appendPhoto(String path) {
        // A null or empty array is replaced by a fresh one-element array.
        if (localPath == null || localPath.length == 0) {
            localPath = new String[1];
            localPath[0] = path;
        } else {
            String[] tempPaths = new String[localPath.length + 1];
            System.arraycopy(localPath, 0, tempPaths, 0, localPath.length);
            tempPaths[localPath.length] = path;
            localPath = tempPaths;
        }
        if (localPath.length == getPhotoRef) {
            getPhotoRef = -1;
            handler.sendEmptyMessage(4);
        }
        if (adapter == null) {
            adapter = new PhotoAdapter(this, localPath, selectionChecker);
            gvPhoto.setAdapter(adapter);
        } else {
            adapter.setPaths(localPath);
        }
    }


    /**
     * Returns the robot names not already in the folder listing. With an empty listing, the input
     * list itself is returned, not a copy. For example, robot [a.jpg, b.jpg] and local [a.jpg]
     * give [b.jpg].
     */
    private List<String> excludeExistFileAndLocalFile(List<String> params, String[] paths) {
        List<String> downList = params;
        if (paths.length != 0) {
            downList = new ArrayList<>();
            for (String path : params) {
                if (!Arrays.asList(paths).contains(path)) {
                    downList.add(path);
                }
            }
        }
        return downList;
    }

    /**
     * Writes the downloaded bytes on a background thread into the robot's folder, creating the
     * folder if needed. It then lists the folder and posts message 5 with the new file's full
     * path. Empty names, or names that resolve outside the folder, are logged and dropped, and no
     * message 5 is sent for them.
     */
    private void savePhotoFile(final String fileName, final byte[] bytes) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String rid = RobotManager.getInstance().getRobot().getRid() + "";
                LogUtil.e("PhotoActivity", "robotName:" + rid);
                String filePath = getApplication().getExternalFilesDir(null).getAbsolutePath() + "/" + rid + "small";
                File file = new File(filePath);

                if (!file.exists()) {
                    file.mkdir();
                }
                if (!isInsideDir(file, fileName)) {
                    LogUtil.e("PhotoActivity", "invalid photo name:" + fileName);
                    return;
                }
                FileUtils.writeBytes(filePath, bytes, fileName);
                postResult(2, file.getAbsolutePath() + "/" + fileName);
            }
        });
    }

    /**
     * Resolves both the folder and folder/name to canonical paths, which removes ".." segments and
     * follows links. The name is accepted only if the result lies strictly below the folder. For
     * example, "x.jpg" gives base/x.jpg and passes, while "../x.jpg" resolves to the parent and
     * fails. The added separator stops a sibling folder named base plus more characters from
     * matching. An IOException rejects the name.
     */
    private static boolean isInsideDir(File dir, String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        try {
            String base = dir.getCanonicalPath();
            String target = new File(dir, name).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Relists the folder in the background so picture holds current names, then chooses the reply
     * by flag. Flag 1 (after a delete) sends message 3. Flag 2 (after a save) sends message 5
     * carrying path. Any other flag sends message 1.
     */
    private void postResult(final int flag, final String path) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String[] strings = listSmallFiles();
                replacePhotoNames(strings);
                if (flag == 1) {
                    handler.sendEmptyMessage(3);
                } else if (flag == 2) {
                    Message msg = handler.obtainMessage();
                    msg.what = 5;
                    msg.obj = path;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        });
    }

    private void replacePhotoNames(String[] localPhotoPaths) {
        picture.clear();
        for (String path : localPhotoPaths) {
            picture.add(path);
        }
    }

    /**
     * File.list returns bare names, or null when the folder cannot be read.
     */
    private String[] listSmallFiles() {
        String[] strings = getSmallDir().list();
        return strings;
    }

    /**
     * 返回
     *
     * @param view
     */
    public void back(View view) {
        finish();
    }

    /**
     * 按钮点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The Refresh button also serves as Cancel, and its displayed text decides the branch, so
        // this check must match the label set by back() and by the long press. While refreshing,
        // it stays disabled until message 1, 2 or 4 turns it back on.
        switch (v.getId()) {
            case R.id.photo_refersh:// 刷新
                if (bRefresh.getText().toString().equals(getString(R.string.refresh))) {
                    dialog.setMessage(getString(R.string.get_picture_ing));
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    getPhotoNames();
                    bRefresh.setEnabled(false);
                } else {
                    back();
                }
                break;
            case R.id.photo_delete:// 删除
                if (list.size() > 0) {
                    // A new dialog replaces the field, so the handler's dismiss in message 3
                    // closes this one.
                    dialog = new ProgressDialog(this);
                    dialog.setMessage(getString(R.string.delete_ing));
                    dialog.show();
                    dialog.setCanceledOnTouchOutside(false);
                    // The robot-side request and the local deletion run independently, and local
                    // files are removed whatever the request's outcome. Flag 1 then relists the
                    // folder, and message 3 resets the selection and the grid.
                    SDKhelper.getInstance().deletePhoto(list, new RequestCallback() {
                        @Override
                        public void onResponse(Object response) {
                        }

                        @Override
                        public void onFail(int errorCode, String msg) {
                        }
                    });
                    bDelete.setEnabled(false);
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < list.size(); i++) {
                                // Entries in list are file names, joined to the folder path here.
                                File filePath = new File(file.getAbsolutePath() + "/" + list.get(i));
                                filePath.delete();
                            }
                            postResult(1, null);
                        }
                    });
                } else {
                    Toast.makeText(this, getString(R.string.choose_picture), Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
        }

    }

    /**
     * 返回
     */
    public void back() {
        clearVisible = false;
        list.clear();
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
        bDelete.setVisibility(View.GONE);
        bRefresh.setText(getString(R.string.refresh));
    }

    /**
     * 获取图片文件存放路径
     *
     * @return
     */
    public File getSmallDir() {
        // The folder is named with the robot id followed by "small". A new File is built from the
        // current robot on each call.
        File imageRoot = new File(getExternalFilesDir(null).getAbsolutePath() + "/" + RobotManager.getInstance().getRobot().getRid() + "small");
        return imageRoot;
    }

    /**
     * Turns the names in picture into absolute paths and hands them to the adapter, creating the
     * adapter on first use. It also ends a pending download batch when the count matches
     * getPhotoRef.
     */
    private void refreshGrid() {
        if (picture.size() == 0) {
            picturePath = new String[0];
        } else {
            picturePath = new String[picture.size()];
            for (int i = 0; i < picture.size(); i++) {
                picturePath[i] = file.getAbsolutePath() + "/" + picture.get(i);
            }
        }
        if (picturePath.length == getPhotoRef) {
            getPhotoRef = -1;
            handler.sendEmptyMessage(4);
        }
        if (adapter == null) {
            adapter = new PhotoAdapter(this, picturePath, selectionChecker);
            gvPhoto.setAdapter(adapter);
        } else {
            adapter.setPaths(picturePath);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Rebuilds localPath from disk, so item taps use the same files the grid
                    // shows.
                    localPath = buildPhotoPaths();
                    refreshGrid();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    bRefresh.setEnabled(true);
                    break;
                case 2:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(PhotoActivity.this, getString(R.string.no_more), Toast.LENGTH_SHORT).show();
                    bRefresh.setEnabled(true);
                    break;
                case 3:
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    localPath = buildPhotoPaths();
                    bDelete.setEnabled(true);
                    // back() clears the selection before refreshGrid, so the refilled grid starts
                    // with nothing marked.
                    back();
                    refreshGrid();
                    break;
                case 4:
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    bRefresh.setEnabled(true);
                    break;
                case 5:
                    appendPhoto((String) msg.obj);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Lists the folder again and prefixes each name with its absolute path.
     */
    private String[] buildPhotoPaths() {
        String[] strings = getSmallDir().list();
        String[] paths = new String[strings.length];
        for (int i = 0; i < strings.length; i++) {
            paths[i] = getSmallDir().getAbsolutePath() + File.separator + strings[i];
        }
        return paths;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the big image viewer with the tapped position and the whole localPath array,
            // only outside selection mode.
            if (!clearVisible) {
                Bundle b = new Bundle();
                b.putInt("position", position);
                b.putStringArray("location", localPath);
                Log.i("PhotoActivity", "position:" + position);
                Intent intent = new Intent(PhotoActivity.this, BigImageActivity.class);
                intent.putExtras(b);
                startActivity(intent);
            }
        }
    };
    /**
     * Lets the adapter query clearVisible at any time.
     */
    private PhotoAdapter.SelectionMode selectionChecker = new PhotoAdapter.SelectionMode() {
        @Override
        public boolean isSelectMode() {
            return clearVisible;
        }
    };
    /**
     * Flips selection mode, shows Delete and labels Refresh as cancel. Returning false reports the
     * long press as not consumed.
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (clearVisible) {
                clearVisible = false;

            } else {
                clearVisible = true;

            }
            adapter.notifyDataSetChanged();
            bDelete.setVisibility(View.VISIBLE);
            bRefresh.setText(getString(R.string.cancel));
            return false;
        }
    };

    /**
     * Asks the robot for its photo names and compares them with the folder in the background. An
     * empty robot list, or no new names, sends message 2. Otherwise getPhotoRef becomes local
     * count plus new count and the downloads begin. For example, 4 local files and 6 robot names,
     * 4 of them present, give 2 downloads and a target of 6.
     */
    private void getPhotoNames() {
        SDKhelper.getInstance().queryPhotoNames(new RequestCallback() {

            @Override
            public void onResponse(Object response) {
                final List<String> result = (List<String>) response;
                BackgroundExecutor.execute(new Runnable() {

                    @Override
                    public void run() {
                        localPath = buildPhotoPaths();
                        if (result.size() == 0) {
                            handler.sendEmptyMessage(2);
                        } else {
                            String[] paths = listSmallFiles();
                            List<String> downList = excludeExistFileAndLocalFile(result, paths);
                            if (downList.size() == 0) {
                                handler.sendEmptyMessage(2);
                            } else {
                                getPhotoRef = downList.size() + paths.length;
                                downloadPhotos(downList);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String msg) {
                handler.sendEmptyMessage(4);
                Toast.makeText(PhotoActivity.this, getString(R.string.lbl_loading_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Duplicates are kept, and removeSelected drops only the first equal entry.
     */
    public void addSelected(String path) {
        list.add(path);
    }

    /**
     * Downloads run one after another: the next request starts only from the previous response. A
     * failure ends the batch. The first name is removed from a copy, so the caller's list is left
     * unchanged.
     */
    public void downloadPhotos(final List<String> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        final String fileName = list.get(0);
        final List<String> downList = new ArrayList<>();
        downList.addAll(list);
        // remove(Object) drops the first equal entry, which here is element 0.
        downList.remove(fileName);
        SDKhelper.getInstance().queryPhoto(fileName, new RequestCallback() {
            @Override
            public void onResponse(Object response) {
                byte[] bytes = (byte[]) response;
                savePhotoFile(fileName, bytes);
                // The next request starts as soon as the save is queued, so file writes and
                // downloads can overlap.
                downloadPhotos(downList);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // Clears the batch target so that later appends cannot send message 4 for this
                // batch.
                getPhotoRef = -1;
                handler.sendEmptyMessage(4);
                Toast.makeText(PhotoActivity.this, getString(R.string.lbl_loading_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void removeSelected(String path) {
        list.remove(path);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items added gives an empty options menu.
        return true;
    }

}
