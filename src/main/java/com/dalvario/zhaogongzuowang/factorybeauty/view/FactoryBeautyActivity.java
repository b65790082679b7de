/*
 * A single list, photos, feeds the grid and holds the picked photos followed by two shared
 * sentinel tiles, which are told apart by reference; showTiles re-appends them after every change.
 * The voice tile's name field doubles as its state, and taps on it move between recording, idle
 * and playing. submit runs in passes: it uploads local photos, swaps in the stored names and calls
 * itself again, then does the same for the recording. Only when nothing local remains does send
 * hand every field to the presenter. The presenter answers through showLoadedStar and showStar.
 */
package com.dalvario.zhaogongzuowang.factorybeauty.view;

import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.dalvario.base.CustomBaseActivity;
import com.dalvario.base.CustomBaseBiz;
import com.dalvario.dgq.util.FileUploader;
import com.dalvario.widget.share.ShareDialog;
import com.dalvario.zhaogongzuowang.R;
import com.dalvario.zhaogongzuowang.factorybeauty.adapter.BeautyPhotoAdapter;
import com.dalvario.zhaogongzuowang.factorybeauty.model.BeautyPhoto;
import com.dalvario.zhaogongzuowang.factorybeauty.model.StarUser;
import com.dalvario.zhaogongzuowang.factorybeauty.presenter.StarPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 厂花/厂草报名: 载入自己已有的报名(有则先选编辑还是分享, 无则新报名), 上传照片和一段录音,
 * 填写姓名、公司、介绍后提交; 提交成功后弹出联系方式对话框。
 * 宫格里照片之后是添加照片格("001")和录音格("002" 已录/未录, "004" 录音中, "005" 播放中)。
 */
public class FactoryBeautyActivity extends CustomBaseActivity<CustomBaseBiz> implements StarView {
    /**
     * Request code matched in onActivityResult; results for any other code are ignored.
     */
    private static final int PICK_PHOTO = 1;
    /**
     * Cap on real photos: once there are six, showTiles leaves the add tile out, so no more can be
     * picked.
     */
    private static final int MAX_PHOTOS = 6;
    private EditText nameInput;
    private EditText companyInput;
    private EditText remarkInput;
    /**
     * Adapter data shared with the grid. Grid positions index straight into this list, so the
     * tiles must stay in it for clicks to resolve.
     */
    private final List<BeautyPhoto> photos = new ArrayList<>();
    /**
     * Both tiles are compared by reference, never by name, because the voice tile's name changes
     * with its state.
     */
    private final BeautyPhoto addTile = tile("001");
    private final BeautyPhoto voiceTile = tile("002");
    private BeautyPhotoAdapter photoAdapter;
    private StarPresenter presenter;
    /**
     * Set once an entry exists, whether loaded or just saved, so the next send updates the entry
     * instead of adding one.
     */
    private boolean editing;
    private MediaRecorder recorder;
    private MediaPlayer player;
    private long recordStart;
    /**
     * Length sent with the recording, either loaded from the entry or measured on stop. It is sent
     * as 0 whenever there is no uploaded voice.
     */
    private int voiceSeconds;

    @Override
    protected int getLayoutId() {
        return R.layout.factory_beauty_act;
    }

    /**
     * Builds a sentinel tile carrying only a name; both path fields stay null.
     */
    private static BeautyPhoto tile(String name) {
        BeautyPhoto photo = new BeautyPhoto();
        photo.name = name;
        return photo;
    }

    @Override
    protected void initViews() {
        nameInput = findViewCached(R.id.et_fac_name);
        companyInput = findViewCached(R.id.et_fac_company);
        remarkInput = findViewCached(R.id.et_fac_remark);
        GridView photoGrid = findViewCached(R.id.gv_fac_photos);
        photoAdapter = new BeautyPhotoAdapter(this, photos);
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onTileClick(photos.get(position));
            }
        });
        photoGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                BeautyPhoto photo = photos.get(position);
                // Returning false leaves the long press unhandled for the two tiles, so they
                // cannot be removed.
                if (photo == addTile || photo == voiceTile) {
                    return false;
                }
                // BeautyPhoto does not override equals, so this removes by reference. showTiles
                // then brings the add tile back if the list had been full.
                photos.remove(photo);
                showTiles();
                return true;
            }
        });
        findViewCached(R.id.btn_fac_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        showTiles();
    }

    @Override
    protected void initData() {
        presenter = new StarPresenter(this, this);
        presenter.loadStar();
    }

    /** The photos, then the add tile while there is room, then the voice tile. */
    private void showTiles() {
        // Removing both tiles first prevents duplicates and lets the size check count real photos
        // only: with 5 photos the add tile returns, with 6 it does not.
        photos.remove(addTile);
        photos.remove(voiceTile);
        if (photos.size() < MAX_PHOTOS) {
            photos.add(addTile);
        }
        photos.add(voiceTile);
        photoAdapter.notifyDataSetChanged();
    }

    private void onTileClick(BeautyPhoto photo) {
        if (photo == addTile) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_PHOTO);
        } else if (photo == voiceTile) {
            // Checked in this order: stop an active recording, stop playback, record when no file
            // exists, otherwise play the existing file.
            if ("004".equals(voiceTile.name)) {
                stopRecording();
            } else if ("005".equals(voiceTile.name)) {
                stopPlaying();
            } else if (TextUtils.isEmpty(voiceTile.localPath) && TextUtils.isEmpty(voiceTile.networkPath)) {
                startRecording();
            } else {
                startPlaying();
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    private void startRecording() {
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // Always writes the same cache file, so a new recording overwrites the previous one.
            recorder.setOutputFile(new File(getCacheDir(), "star_voice.amr").getPath());
            recorder.prepare();
            recorder.start();
            recordStart = System.currentTimeMillis();
            voiceTile.name = "004";
            showToast("正在录音，再点一下结束");
        } catch (Exception e) {
            // recorder is null if its constructor threw. Resetting the field lets submit and
            // onDestroy see that no recording is running.
            if (recorder != null) {
                recorder.release();
            }
            recorder = null;
            showToast("录音失败");
        }
    }

    private void stopRecording() {
        try {
            // MediaRecorder.stop throws when no valid audio was captured, for example on a tap
            // right after starting. The partial file is then not adopted, and the previous
            // recording stays as it was.
            recorder.stop();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            voiceTile.name = "002";
            showToast("录音失败");
            return;
        }
        recorder.release();
        recorder = null;
        voiceTile.name = "002";
        voiceTile.localPath = new File(getCacheDir(), "star_voice.amr").getPath();
        voiceTile.networkPath = null;
        // Whole seconds, at least 1: 2.7 s gives 2700 / 1000 = 2, and 0.4 s gives max(1, 0) = 1.
        voiceSeconds = (int) Math.max(1, (System.currentTimeMillis() - recordStart) / 1000);
    }

    private void startPlaying() {
        try {
            player = new MediaPlayer();
            // A local recording that has not been uploaded yet takes priority; otherwise
            // networkPath is used.
            player.setDataSource(!TextUtils.isEmpty(voiceTile.localPath) ? voiceTile.localPath : voiceTile.networkPath);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // The tile resets here when playback ends, since no tap triggers that refresh.
                    stopPlaying();
                    photoAdapter.notifyDataSetChanged();
                }
            });
            player.prepare();
            player.start();
            voiceTile.name = "005";
        } catch (Exception e) {
            if (player != null) {
                player.release();
            }
            player = null;
            showToast("播放失败");
        }
    }

    private void stopPlaying() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Resets the tile to idle even when nothing was playing, which lets onDestroy call this
        // unconditionally.
        voiceTile.name = "002";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String path = pathOf(data.getData());
        if (!TextUtils.isEmpty(path)) {
            BeautyPhoto photo = new BeautyPhoto();
            photo.name = new File(path).getName();
            photo.localPath = path;
            // Inserted just before the add tile, so the order stays photos, then add tile, then
            // voice tile.
            photos.add(photos.indexOf(addTile), photo);
            showTiles();
        }
    }

    private String pathOf(Uri uri) {
        // file URIs carry the path directly. Other URIs are looked up through the media store DATA
        // column, and a missing cursor or an empty result gives null, which the caller skips.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Joins the uploaded paths of real photos with commas, skipping the sentinels and local-only
     * photos: uploaded paths a and b give "a,b".
     */
    private String picturePaths() {
        StringBuilder paths = new StringBuilder();
        for (BeautyPhoto photo : photos) {
            if (photo != voiceTile && !TextUtils.isEmpty(photo.networkPath)) {
                paths.append(paths.length() == 0 ? "" : ",").append(photo.networkPath);
            }
        }
        return paths.toString();
    }

    private void submit() {
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }
        // An active recording is finished first so its file can be uploaded in a later pass.
        if (recorder != null) {
            stopRecording();
        }
        // local and paths are filled in the same order, so the i-th returned name matches the i-th
        // photo.
        final List<BeautyPhoto> local = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (BeautyPhoto photo : photos) {
            if (photo != voiceTile && !TextUtils.isEmpty(photo.localPath)) {
                local.add(photo);
                paths.add(photo.localPath);
            }
        }
        if (!paths.isEmpty()) {
            // Photos first, then the recording; each upload hands back the stored names in order.
            FileUploader.getInstance().uploadPictures(paths, new Handler(), "star", new FileUploader.UploadCallback() {
                @Override
                public void onComplete(String resultsString, String domain) {
                    // An empty result stops the submit. The photos keep their local paths, so
                    // submitting again retries every one.
                    if (TextUtils.isEmpty(resultsString)) {
                        showToast("图片上传失败，请重试");
                        return;
                    }
                    String[] keys = resultsString.split(",");
                    // Names are paired by position and pairing stops at the shorter list. A photo
                    // left without a name keeps its local path and is uploaded again on the next
                    // pass.
                    for (int i = 0; i < local.size() && i < keys.length; i++) {
                        local.get(i).networkPath = keys[i];
                        local.get(i).localPath = null;
                    }
                    // Re-enters submit, which now finds no local photos and moves on to the
                    // recording or to send. The name is read from the field again.
                    submit();
                }
            });
        } else if (!TextUtils.isEmpty(voiceTile.localPath)) {
            FileUploader.getInstance().uploadPicture(voiceTile.localPath, new Handler(), new FileUploader.UploadCallback() {
                @Override
                public void onComplete(String resultsString, String domain) {
                    if (TextUtils.isEmpty(resultsString)) {
                        showToast("录音上传失败，请重试");
                        return;
                    }
                    voiceTile.networkPath = resultsString;
                    voiceTile.localPath = null;
                    submit();
                }
            });
        } else {
            // Reached only when nothing local remains, so every path sent has been uploaded.
            send(name);
        }
    }

    private void send(String name) {
        String company = companyInput.getText().toString().trim();
        String remark = remarkInput.getText().toString().trim();
        // A null uploaded path becomes "", and the length is then sent as 0 whatever voiceSeconds
        // holds.
        String voice = voiceTile.networkPath == null ? "" : voiceTile.networkPath;
        String voiceLength = String.valueOf(voice.isEmpty() ? 0 : voiceSeconds);
        // star_user/add|update: picture, voice, realname, companyname, hometown1, hometown1cn,
        // hometown2, hometown2cn, companyarea1, companyarea1cn, companyarea2, companyarea2cn, remark, voicelength
        if (editing) {
            // From this screen the hometown and company-area slots are always sent as 0 and "".
            presenter.updateStar(picturePaths(), voice, name, company, 0, "", 0, "", 0, "", 0, "", remark, voiceLength);
        } else {
            presenter.addStar(picturePaths(), voice, name, company, 0, "", 0, "", 0, "", 0, "", remark, voiceLength);
        }
    }

    @Override
    public void showStar(StarUser bean) {
        // Marks the entry as existing so a later submit updates it, and returns RESULT_OK to the
        // calling screen.
        editing = true;
        setResult(RESULT_OK);
        new StartDialog(this, nameInput.getText().toString().trim()).show();
    }

    @Override
    public void showLoadedStar(StarUser bean) {
        // A null entry or one without a name counts as no registration, leaving an empty form in
        // add mode.
        if (bean == null || TextUtils.isEmpty(bean.realname)) {
            return;
        }
        editing = true;
        nameInput.setText(bean.realname);
        companyInput.setText(bean.companyname);
        remarkInput.setText(bean.remark);
        // This also removes the tiles; showTiles below puts them back after the loaded photos.
        photos.clear();
        if (!TextUtils.isEmpty(bean.picture)) {
            // Each comma-separated path becomes an already uploaded photo, so submit will not
            // upload it again.
            for (String path : bean.picture.split(",")) {
                BeautyPhoto photo = new BeautyPhoto();
                photo.name = path;
                photo.networkPath = path;
                photos.add(photo);
            }
        }
        // An empty stored voice becomes null, so a tap on the voice tile starts a recording
        // instead of playing.
        voiceTile.networkPath = TextUtils.isEmpty(bean.voice) ? null : bean.voice;
        voiceSeconds = bean.voicelength;
        showTiles();
        final StarSelectDialog choice = new StarSelectDialog(this, "你已经报名了", "编辑资料", "分享拉票");
        choice.setListener(new StarSelectDialog.StarSelectListener() {
            @Override
            public void onEditClick() {
                choice.dismiss();
            }

            @Override
            public void onShareClick() {
                choice.dismiss();
                new ShareDialog(FactoryBeautyActivity.this, FactoryBeautyActivity.this, 0).show();
            }
        });
        choice.show();
    }

    @Override
    public void showMessage(String text) {
        showToast(text);
    }

    @Override
    protected void onDestroy() {
        // Releases an unfinished recording without calling stop, so its file is not adopted.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        stopPlaying();
        super.onDestroy();
    }
}
