/*
 * Hosts a single FileAllFragment inside file_picker_content and reports the user's choice back to
 * the caller. The selection itself lives in the shared PickerManager instance's files list. The
 * fragment calls update() whenever the selection changes, and that keeps the size and count labels
 * current. The confirm button returns the picks as a JSON string in the "data" extra. The back
 * button and system back clear the selection instead.
 */
package com.mibezo.uniapp.ccfile.picker;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mibezo.uniapp.ccfile.R;
import com.mibezo.uniapp.ccfile.picker.model.FileEntity;
import com.mibezo.uniapp.ccfile.utils.FilePickUtils;

import java.util.List;

/**
 * FilePickerActivity选择文件窗体Activity
 */
public class FilePickerActivity extends FragmentActivity implements View.OnClickListener, OnUpdateDataListener {

    /**
     * Tag for the log line written on each button click.
     */
    public static String TAG = FilePickerActivity.class.getName();


    /**
     * 选择的返回按钮
     */
    private Button btn_back;

    /**
     * 总大小
     */
    private TextView tv_size;

    /**
     * 确认按钮
     */
    private TextView tv_confirm;

    /**
     * 所有文件
     */
    private Fragment allFileFragment;


    /**
     * 当前文件大小
     */
    private long currentSize;

    /**
     * 是否点击确认
     */
    private boolean isConfirm = false;


    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These steps run in order: views are looked up before listeners are attached to them, and
        // shared picker state is reset before the fragment is created, so the fragment starts with
        // an empty selection and the current max count.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_filepicker);

        //初始化视图
        initView();

        //初始化事件
        initEvent();

        //初始化选择器的配置
        initPickerConfig();

        //初始化数据
        setFragment();

    }

    /**
     * onDestroy
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tv_size = findViewById(R.id.tv_size);
        tv_confirm = findViewById(R.id.tv_confirm);
        btn_back = findViewById(R.id.btn_back);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        tv_confirm.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    /**
     * 初始化选择器的配置
     */
    private void initPickerConfig() {
        // The manager is a shared instance, so picks from an earlier run are cleared here. The
        // caller sets the file types. Without a "maxCount" extra, the limit is 5.
        if (PickerManager.getInstance().files != null) {
            PickerManager.getInstance().files.clear();
        }
        int maxCount = getIntent().getIntExtra("maxCount", 5);
        PickerManager.getInstance().setMaxCount(maxCount);
    }

    /**
     * 设置文件
     */
    private void setFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragment(transaction);
        // The first call creates the fragment with the configured file types, registers this
        // activity as its listener and adds it. Later calls only show it again, since hideFragment
        // hid it earlier in the same transaction.
        if (allFileFragment == null) {
            allFileFragment = FileAllFragment.newInstance(PickerManager.getInstance().getFileTypes());
            ((FileAllFragment) allFileFragment).setOnUpdateDataListener(this);
            transaction.add(R.id.file_picker_content, allFileFragment);
        } else {
            transaction.show(allFileFragment);
        }

        transaction.commit();
    }

    /**
     * 隐藏fragment
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (allFileFragment != null) {
            transaction.hide(allFileFragment);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // System back has already finished the activity through super. The shared selection is
        // then cleared unless confirm was pressed, so a cancelled pick does not carry over.
        if (!isConfirm) {
            PickerManager.getInstance().files.clear();
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Log.i(TAG, "点击按钮");

        // Two picked files give a result such as
        // [{"name":"a.txt","path":"/x/a.txt"},{"name":"b.pdf","path":"/x/b.pdf"}] under "data", in
        // selection-list order.
        if (id == R.id.tv_confirm) {
            isConfirm = true;
            List<FileEntity> files = PickerManager.getInstance().files;
            JSONArray paths = new JSONArray();
            // A null list yields "[]", not a missing extra.
            if (files != null) {
                for (FileEntity file : files) {
                    JSONObject fileObj = new JSONObject();
                    fileObj.put("name", file.getName());
                    fileObj.put("path", file.getPath());
                    paths.add(fileObj);
                }
            }

            Intent intent = new Intent();
            intent.putExtra("data", paths.toJSONString());
            setResult(RESULT_OK, intent);
            finish();
        } else if (id == R.id.btn_back) {
            PickerManager.getInstance().files.clear();
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    public void update(long size) {

        // The value is added to a running total rather than replacing it, so a negative size
        // lowers the total shown.
        currentSize += size;
        tv_size.setText(getString(R.string.already_select, FilePickUtils.getReadableFileSize(currentSize)));

        // Builds the count label, for example "(2/5)" for two picked files with a limit of 5.
        String selectCount = "(" + PickerManager.getInstance().files.size() + "/" + PickerManager.getInstance().maxCount + ")";
        tv_confirm.setText(getString(R.string.file_select_res, selectCount));
    }

}
