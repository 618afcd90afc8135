/*
 * Shows a list of files passed in as JSON through the launching intent, one item at a time, as a
 * PDF or image preview. downloadOrOpenFile is the single path that loads the item at currentIndex.
 * It resolves the item's relative savePath under the app files directory and reuses a non-empty
 * local copy, or downloads one from the item's URL with optional headers, then hands it to
 * openFile. The back/forward handlers only move currentIndex, call downloadOrOpenFile and adjust
 * button states. onCreate must parse the list and configure the HTTP client before the first load.
 */
package com.mibezo.uniapp.ccfile.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import b5.b_2;

import c5.f_2;

import com.alibaba.fastjson.JSON;
import com.mibezo.uniapp.ccdialog.Alert;
import com.mibezo.uniapp.ccfile.R;
import com.mibezo.uniapp.ccfile.base.FileModel;
import com.mibezo.uniapp.ccfile.utils.CcFileUtils;
import cn.com.mibezo.cc_fp_uniapp.utils.MsecTools;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * One click handler serves every toolbar button, dispatching on the view id.
 */
public class PdfViewerActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "PdfViewerActivity";

    /**
     * Parsed from the "fileJsonData" extra; when null or empty, onCreate shows a parameter error
     * and every button except back and close does nothing.
     */
    private List<FileModel> fileListData;

    /**
     * Index into fileListData of the item on screen, read from the "currentIndex" extra string and
     * defaulting to 0 when that extra is absent or empty.
     */
    private int currentIndex;

    /**
     * tokenKey and tokenValue become one request header, added only when both are non-empty.
     */
    private String tokenKey;
    private String tokenValue;
    /**
     * Only the exact string "1" adds the MsecTools headers to a download.
     */
    private String needMsec;

    private TextView messageView;
    private TextView titleView;
    private LinearLayout tipLayout;
    private LinearLayout fileLayout;

    private ImageButton backButton;
    private Button closeButton;
    private Button openButton;
    private ImageButton otherButton;
    private ProgressBar progressBar;
    private Button preButton;
    private Button nextButton;
    private TextView fileInfoText;
    private PDFView pdfView;
    private ZoomImageView imageView;

    private int previewStatus;

    /**
     * Matched against the whole file name, ignoring case: "Scan.JPEG" and "a.jpg" match, but
     * "a.tiff" does not because the name must end right after "tif".
     */
    private Pattern isImgPattern = Pattern.compile(".*\\.(png|jpe?g|bmp|tif)$", Pattern.CASE_INSENSITIVE);

    /**
     * Held so that a later file selection or onDestroy can reach a download that is still running;
     * it is set to null before a new one starts.
     */
    private f_2 downloadRequest;

    @Override
    public void onClick(View v) {
        // Back and close are checked before the list, so they still work after a parameter error.
        if (v.getId() == R.id.btn_back || v.getId() == R.id.btn_opt) {
            this.finish();
        } else if (fileListData == null || fileListData.size() == 0) {
            // 文件预览参数错误时没有文件，其它按钮无可操作的文件
        } else if (v.getId() == R.id.btn_open) {
            // Open either runs the load path again, when the model asks for a re-download, or
            // passes the local file to another app only if its path stays inside the files
            // directory.
            FileModel fileModel = fileListData.get(this.currentIndex);
            if (fileModel != null) {
                if (fileModel.needReDownload()) {
                    downloadOrOpenFile();
                } else if (isInsideFilesPath(fileModel.getSavePath())) {
                    CcFileUtils.openFile(PdfViewerActivity.this, CcFileUtils.getFilesPath(PdfViewerActivity.this)
                            + fileModel.getSavePath(), null);
                }
            }
        } else if (v.getId() == R.id.btn_other) {
            showCurrentFileInfo();
        } else if (v.getId() == R.id.btn_pre) {
            showPreFile();
        } else if (v.getId() == R.id.btn_next) {
            showNextFile();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_viewer);

        progressBar = findViewById(R.id.bar_progress);
        progressBar.setProgress(0);
        messageView = findViewById(R.id.txt_msg);
        titleView = findViewById(R.id.tv_title);
        tipLayout = findViewById(R.id.layout_tip);
        fileLayout = findViewById(R.id.file_view);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        otherButton = findViewById(R.id.btn_other);
        otherButton.setOnClickListener(this);
        closeButton = findViewById(R.id.btn_opt);
        // Button labels are set here rather than taken from the layout.
        closeButton.setText("关 闭");
        closeButton.setOnClickListener(this);
        preButton = findViewById(R.id.btn_pre);
        preButton.setOnClickListener(this);
        nextButton = findViewById(R.id.btn_next);
        fileInfoText = findViewById(R.id.txt_file_info);
        nextButton.setOnClickListener(this);
        openButton = findViewById(R.id.btn_open);
        openButton.setText("打 开");
        openButton.setOnClickListener(this);

        Intent intent = this.getIntent();
        String fileListJsonData = intent.getStringExtra("fileJsonData");
        tokenKey = intent.getStringExtra("tokenKey");
        tokenValue = intent.getStringExtra("tokenValue");
        String openIndex = intent.getStringExtra("currentIndex");
        if (openIndex != null && !TextUtils.isEmpty(openIndex)) {
            currentIndex = Integer.parseInt(openIndex);
        } else {
            currentIndex = 0;
        }
        needMsec = intent.getStringExtra("needMsec");

        if (fileListJsonData != null && !TextUtils.isEmpty(fileListJsonData)) {
            fileListData = JSON.parseArray(fileListJsonData, FileModel.class);
        }
        // With no items the error message stays on screen and no download is started.
        if (fileListData == null || fileListData.size() == 0) {
            messageView.setText("文件预览参数错误，可联系管理员");
            return;
        }
        // Initial button states: with one item both are disabled, at index 0 previous is disabled,
        // at the last index next is disabled. Example with 3 items at index 2: 2-1=1 is not below
        // 0, but 2+1>=3, so previous is enabled and next disabled.
        if (fileListData.size() == 1) {
            preButton.setEnabled(false);
            nextButton.setEnabled(false);
            preButton.setTextColor(getResources().getColor(R.color.btn_disabled, getTheme()));
            nextButton.setTextColor(getResources().getColor(R.color.btn_disabled, getTheme()));
        } else if (currentIndex >= 0 && (currentIndex - 1) < 0) {
            preButton.setEnabled(false);
            nextButton.setEnabled(true);
            preButton.setTextColor(getResources().getColor(R.color.btn_disabled, getTheme()));
            nextButton.setTextColor(getResources().getColor(R.color.color_main, getTheme()));
        } else if (currentIndex >= 0 && (currentIndex + 1) >= fileListData.size()) {
            preButton.setEnabled(true);
            nextButton.setEnabled(false);
            preButton.setTextColor(getResources().getColor(R.color.color_main, getTheme()));
            nextButton.setTextColor(getResources().getColor(R.color.btn_disabled, getTheme()));
        }
        titleView.setText(fileListData.get(currentIndex).getTrueName());

        // HTTP client: 20s connect, 60s read and write timeouts
        z4.a_2.g(new OkHttpClient.Builder().connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS).writeTimeout(60L, TimeUnit.SECONDS).build());
        // Loading starts only after the client above has been set, since downloadOrOpenFile may
        // issue a request at once.
        this.downloadOrOpenFile();
    }

    @Override
    protected void onDestroy() {
        // A download still running is cancelled, so its callbacks never reach this closed screen.
        if (downloadRequest != null) {
            downloadRequest.b();
        }
        super.onDestroy();
    }

    /**
     * Loads fileListData[currentIndex]. downloadStatus becomes "-1" on any failure, "0" while a
     * download runs and "1" once it finishes; messages carry codes 101 (bad path), 102 (no URL)
     * and 201 (download error).
     */
    private void downloadOrOpenFile() {
        FileModel tempFileData = fileListData.get(currentIndex);

        // The previous preview is detached first, so a new message or failure never appears over
        // the last file's content.
        if (pdfView != null) {
            fileLayout.removeViewInLayout(pdfView);
        }
        if (imageView != null) {
            fileLayout.removeViewInLayout(imageView);
        }

        // A request for a previously selected item is dropped and forgotten, so its callbacks
        // cannot open the wrong item over this one.
        if (downloadRequest != null) {
            downloadRequest.b();
            downloadRequest = null;
        }

        showCenterMessage("正在打开，请稍后");
        titleView.setText(tempFileData.getTrueName());
        fileInfoText.setText("(" + (currentIndex + 1) + "/" + fileListData.size() + "个)");

        if (tempFileData.getSavePath() == null || TextUtils.isEmpty(tempFileData.getSavePath())) {
            tempFileData.setDownloadStatus("-1");
            messageView.setText("打开失败了，可联系管理员(101)");
        } else {
            // Only one leading '/' is removed, and the result is written back to the model, so
            // later path checks see the stripped form.
            if (tempFileData.getSavePath().startsWith("/")) {
                tempFileData.setSavePath(tempFileData.getSavePath().substring(1));
            }
            // The check runs on the stripped path, the same form later joined to the files
            // directory.
            if (!isInsideFilesPath(tempFileData.getSavePath())) {
                tempFileData.setDownloadStatus("-1");
                messageView.setText("打开失败了，可联系管理员(101)");
                return;
            }

            // If the files path is "/x/files/" and savePath is "docs/a.pdf", the full name is
            // "/x/files/docs/a.pdf", downPath is "/x/files/docs" and classPathFullName is "a.pdf".
            String filePathFullName = CcFileUtils.getFilesPath(this) + tempFileData.getSavePath();
            String downPath;
            int lastFlagIndex = filePathFullName.lastIndexOf("/");
            downPath = filePathFullName.substring(0, lastFlagIndex);
            String classPathFullName = filePathFullName.substring(lastFlagIndex + 1);
            Log.d(TAG, "文件路径夹：" + downPath + ", 文件名:" + classPathFullName);

            File f = new File(filePathFullName);
            // A zero-length file counts as missing, so an empty leftover is downloaded again.
            if (f.exists() && f.length() != 0 && !tempFileData.needReDownload()) {
                openFile(f);
            } else {
                if (tempFileData.getDownloadUrl() == null || TextUtils.isEmpty(tempFileData.getDownloadUrl())) {
                    tempFileData.setDownloadStatus("-1");
                    messageView.setText("打开失败了，可联系管理员(102)");
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                    showCenterMessage("正在下载，请稍后");
                    tempFileData.setDownloadStatus("0");
                    // Open stays hidden while the download runs.
                    openButton.setVisibility(View.GONE);

                    // Msec headers go in first and the token last, so a token header with the same
                    // name replaces the Msec value.
                    Map<String, String> headers = new HashMap<>();
                    if ("1".equals(needMsec)) {
                        headers.putAll(MsecTools.getMsecHeader2(tempFileData.getDownloadUrl()));
                    }
                    if (tokenKey != null && !TextUtils.isEmpty(tokenKey) && tokenValue != null
                            && !TextUtils.isEmpty(tokenValue)) {
                        headers.put(tokenKey, tokenValue);
                    }

                    downloadRequest = z4.a_2.c().d(tempFileData.getDownloadUrl()).b(headers).f();

                    // The callback is given the folder and file name worked out above; the
                    // finished file is passed to onResponse.
                    downloadRequest.c(new b_2(downPath, classPathFullName) {

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            // An unknown length or negative progress leaves the bar unchanged;
                            // progress is read as a 0–1 fraction, so 0.456 shows as 45.
                            if (total == -1 || progress < 0) {
                                return;
                            }

                            progressBar.setProgress((int) Math.floor(100.0F * progress));
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.d(TAG, "下载文件错误:" + e.getMessage());
                            // The tip layout is still visible from showCenterMessage, so only its
                            // text changes.
                            messageView.setText("文件下载失败了，可联系管理员(201)");
                            tempFileData.setDownloadStatus("-1");
                        }

                        @Override
                        public void onResponse(File response, int id) {
                            Log.d(TAG, "下载文件:" + id);
                            // Status is set before opening, so a later preview error can still set
                            // it back to "-1".
                            tempFileData.setDownloadStatus("1");
                            openFile(response);
                        }
                    });

                }
            }
        }
    }

    /**
     * Builds an info dialog with a name line and a remark line, each added only when non-empty;
     * with neither, the message is empty.
     */
    private void showCurrentFileInfo() {
        if (fileListData.get(currentIndex) == null) {
            return;
        }
        StringBuilder msgBuilder = new StringBuilder();
        if (fileListData.get(currentIndex).getTrueName() != null
                && !TextUtils.isEmpty(fileListData.get(currentIndex).getTrueName())) {
            msgBuilder.append("文件名称：").append(fileListData.get(currentIndex).getTrueName());
        }
        if (fileListData.get(currentIndex).getRemark() != null
                && !TextUtils.isEmpty(fileListData.get(currentIndex).getRemark())) {
            msgBuilder.append("\n文件说明：").append(fileListData.get(currentIndex).getRemark());
        }

        Alert alert = new Alert(this).builder();
        alert.setTitle("文件信息").setMsg(msgBuilder.toString()).setMsgGravity(Gravity.LEFT);
        alert.setNegativeButton("关 闭", null, v -> alert.dissmiss());
        alert.setPositiveButton("其它应用打开", null, v -> {
            // Another app receives the file only when its path passes the files-directory check.
            if (isInsideFilesPath(fileListData.get(currentIndex).getSavePath())) {
                CcFileUtils.openFile(PdfViewerActivity.this, CcFileUtils.getFilesPath(PdfViewerActivity.this)
                        + fileListData.get(currentIndex).getSavePath(), null);
            }
        });
        alert.show();
    }

    /**
     * Both paths are made canonical, so ".." parts and symbolic links are resolved before
     * comparing. The target must start with the base plus a separator, so "../shared_prefs/x", the
     * base itself (an empty relative path) and a sibling such as "files2/x" all give false, as
     * does any IOException.
     */
    private boolean isInsideFilesPath(String relativePath) {
        if (relativePath == null) {
            return false;
        }
        try {
            String basePath = CcFileUtils.getFilesPath(this);
            File base = new File(basePath).getCanonicalFile();
            File target = new File(basePath + relativePath).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void hideCenterMessage() {
        tipLayout.setVisibility(View.GONE);
    }

    /**
     * This also shows close and open again and resets open's label, undoing the "下 载" label set
     * after a PDF error.
     */
    private void showCenterMessage(String msg) {
        messageView.setText(msg);
        tipLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        openButton.setVisibility(View.VISIBLE);
        openButton.setText("打 开");
    }

    /**
     * Picks the viewer by file name: ".pdf" in any case goes to PDFView, names matching
     * isImgPattern go to ZoomImageView, and anything else only gets a message. Both fields are
     * cleared first, so at most one preview is attached.
     */
    private void openFile(File file) {
        this.hideCenterMessage();
        if (pdfView != null) {
            fileLayout.removeViewInLayout(pdfView);
        }
        if (imageView != null) {
            fileLayout.removeViewInLayout(imageView);
        }
        pdfView = null;
        imageView = null;
        titleView.setText(fileListData.get(currentIndex).getTrueName());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        if (file.getName().toLowerCase().endsWith(".pdf")) {
            pdfView = new PDFView(this, null);
            pdfView.fromFile(file).defaultPage(0).c(true).onPageChange((page, pageCount) -> {
                // Pages count from 0: page 0 of 5 for item 2 of 3 shows "第1页，共5页(2/3个)".
                fileInfoText.setText("第" + (page + 1) + "页，共" + pageCount + "页(" + (currentIndex + 1) + "/"
                        + fileListData.size() + "个)");
            }).i(false).h(false).a(false).onError(t -> {
                // The local copy is deleted, so the next downloadOrOpenFile finds no file and
                // downloads it again rather than reopening the broken one.
                showCenterMessage("文件打开错误，可重新下载");
                fileListData.get(currentIndex).setDownloadStatus("-1");
                openButton.setText("下 载");
                file.delete();
            }).g(false).load();
            pdfView.Z(true);
            // The view is added after load() has been called on it.
            fileLayout.addView(pdfView, params);
        } else if (isImgPattern.matcher(file.getName()).matches()) {
            // Images are reported as a single page.
            fileInfoText.setText("第1页，共1页(" + (currentIndex + 1) + "/" + fileListData.size() + "个)");
            imageView = new ZoomImageView(this);
            Uri uri = Uri.fromFile(file);
            imageView.setImageURI(uri);
            fileLayout.addView(imageView, params);
        } else {
            // The file is kept; only the message is shown, and Open can still hand it to another
            // app.
            showCenterMessage("文件无法预览，请使用其它工具打开");
        }
    }

    /**
     * Steps back one item, enabling next and disabling previous when the first item is reached or
     * no earlier item exists.
     */
    private void showPreFile() {
        FileModel tempFileData = fileListData.get(currentIndex);
        if (tempFileData == null) {
            return;
        }

        // The current item is found again as the same object, so an item without a savePath or
        // one sharing its savePath with another still gives currentIndex.
        int findIndex = 0;
        for (int index = 0, length = fileListData.size(); index < length; index++) {
            if (fileListData.get(index) == tempFileData) {
                findIndex = index;
                break;
            }
        }

        // Example: from index 2 it moves to 1 and loads it; from index 1 it moves to 0 and then
        // disables previous, since 0-1<0; from index 0 it gets -1, disables previous and shows a
        // toast.
        findIndex = findIndex - 1;
        if (findIndex < 0 || findIndex >= fileListData.size()) {
            preButton.setEnabled(false);
            preButton.setTextColor(getResources().getColor(R.color.btn_disabled, getTheme()));

            Toast.makeText(this, "没有上一个文件", Toast.LENGTH_SHORT).show();
        } else {
            currentIndex = findIndex;
            this.downloadOrOpenFile();

            nextButton.setEnabled(true);
            nextButton.setTextColor(getResources().getColor(R.color.color_main, getTheme()));

            if (findIndex - 1 < 0) {
                preButton.setEnabled(false);
                preButton.setTextColor(getResources().getColor(R.color.btn_disabled, getTheme()));
            }
        }
    }

    /**
     * Steps forward one item, enabling previous and disabling next when the last item is reached
     * or no later item exists.
     */
    private void showNextFile() {
        FileModel tempFileData = fileListData.get(currentIndex);
        if (tempFileData == null) {
            return;
        }
        // Same lookup as in showPreFile.
        int findIndex = 0;
        for (int index = 0, length = fileListData.size(); index < length; index++) {
            if (fileListData.get(index) == tempFileData) {
                findIndex = index;
                break;
            }
        }

        // Example with 3 items: from index 1 it moves to 2, loads it and disables next, since
        // 2+1>=3; from index 2 it gets 3, disables next and shows a toast.
        findIndex = findIndex + 1;
        if (findIndex >= fileListData.size()) {
            nextButton.setEnabled(false);
            nextButton.setTextColor(getResources().getColor(R.color.btn_disabled, getTheme()));

            Toast.makeText(this, "没有下一个文件", Toast.LENGTH_SHORT).show();
        } else {
            currentIndex = findIndex;
            this.downloadOrOpenFile();

            preButton.setEnabled(true);
            preButton.setTextColor(getResources().getColor(R.color.color_main, getTheme()));

            if ((findIndex + 1) >= fileListData.size()) {
                nextButton.setEnabled(false);
                nextButton.setTextColor(getResources().getColor(R.color.btn_disabled, getTheme()));
            }
        }
    }
}
