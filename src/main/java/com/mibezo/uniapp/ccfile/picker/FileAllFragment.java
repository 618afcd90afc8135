/*
 * Lets the user walk folders under external storage and tick files, keeping the ticked list in the
 * PickerManager singleton. onCreateView builds the list and shows the root. showDir refills the
 * backing list and refreshes the adapter. A click either opens a folder or toggles a file. Each
 * toggle reports the signed change in total bytes to the listener, which must be set before any
 * file is clicked.
 */
package com.mibezo.uniapp.ccfile.picker;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.mibezo.uniapp.ccfile.R;
import com.mibezo.uniapp.ccfile.picker.model.FileEntity;
import com.mibezo.uniapp.ccfile.picker.model.FileType;
import com.mibezo.uniapp.ccfile.utils.FileComparator;
import com.mibezo.uniapp.ccfile.utils.FilePickUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 全部文件：从外部存储根目录浏览文件夹，选择文件
 */
public class FileAllFragment extends Fragment {

    /**
     * Handed to FileSelectFilter to decide which entries are listed.
     */
    private List<FileType> mTypes;
    private OnUpdateDataListener mListener;
    private File mRoot;
    private File mCurrent;
    /**
     * Backing list of the adapter, refilled in place by showDir so the adapter keeps the same
     * reference.
     */
    private final List<File> mFiles = new ArrayList<>();
    private TextView tv_back;
    private FileAdapter mAdapter;

    public static FileAllFragment newInstance(List<FileType> types) {
        FileAllFragment fragment = new FileAllFragment();
        fragment.mTypes = types;
        return fragment;
    }

    public void setOnUpdateDataListener(OnUpdateDataListener listener) {
        mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_file_all, container, false);
        tv_back = view.findViewById(R.id.tv_back);
        // The back row is hidden at the root, so getParentFile() is only reached from folders
        // below it.
        tv_back.setOnClickListener(v -> showDir(mCurrent.getParentFile()));
        mAdapter = new FileAdapter();
        ((ListView) view.findViewById(R.id.file_list_view)).setAdapter(mAdapter);
        mRoot = Environment.getExternalStorageDirectory();
        showDir(mRoot);
        return view;
    }

    /**
     * 显示文件夹的内容：文件夹在前，文件按类型过滤
     */
    private void showDir(File dir) {
        mCurrent = dir;
        mFiles.clear();
        // listFiles gives null when the folder cannot be read; that case leaves the list empty
        // instead of failing.
        File[] files = dir.listFiles(new FileSelectFilter(mTypes));
        if (files != null) {
            Arrays.sort(files, new FileComparator());
            mFiles.addAll(Arrays.asList(files));
        }
        tv_back.setVisibility(dir.equals(mRoot) ? View.GONE : View.VISIBLE);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Linear scan that compares each stored path with this file's absolute path and returns -1
     * when none matches. It runs for every row drawn and every click.
     */
    private int indexOfSelected(File file) {
        List<FileEntity> files = PickerManager.getInstance().files;
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getPath().equals(file.getAbsolutePath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 点击文件夹进入，点击文件选中或取消选中
     */
    private void onItemClick(File file) {
        if (file.isDirectory()) {
            showDir(file);
            return;
        }
        PickerManager manager = PickerManager.getInstance();
        int index = indexOfSelected(file);
        // An already selected file is removed and reported as a negative delta, for example -2048
        // for a 2 KB file. Deselecting still works when the limit has been reached.
        if (index >= 0) {
            manager.files.remove(index);
            mListener.update(-file.length());
        } else if (manager.files.size() >= manager.maxCount) {
            Toast.makeText(getContext(), getString(R.string.file_select_max, manager.maxCount), Toast.LENGTH_SHORT).show();
            return;
        } else {
            manager.files.add(new FileEntity(file));
            mListener.update(file.length());
        }
        mAdapter.notifyDataSetChanged();
    }

    private class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFiles.size();
        }

        @Override
        public Object getItem(int i) {
            return mFiles.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {
            // Rows are recycled, so every field below is set on each call, including the click
            // listener.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_picker, parent, false);
            }
            File file = mFiles.get(i);
            ((TextView) view.findViewById(R.id.tv_name)).setText(file.getName());
            ((TextView) view.findViewById(R.id.tv_detail)).setText(file.isDirectory() ? "文件夹" : FilePickUtils.getReadableFileSize(file.length()));
            ImageView choose = view.findViewById(R.id.iv_choose);
            // INVISIBLE rather than GONE keeps folder rows aligned with file rows.
            choose.setVisibility(file.isDirectory() ? View.INVISIBLE : View.VISIBLE);
            choose.setImageResource(indexOfSelected(file) >= 0 ? R.drawable.ic_checked : R.drawable.ic_uncheck);
            // The lambda captures this row's file and replaces the listener left over from the
            // row's previous use.
            view.setOnClickListener(v -> onItemClick(file));
            return view;
        }
    }
}
