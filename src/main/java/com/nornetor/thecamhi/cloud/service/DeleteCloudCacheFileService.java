/*
 * Keeps the cloud video download cache under a size limit, on the worker thread that IntentService
 * gives each intent. It makes sure the cache directory exists and measures it with
 * FileSizeUtils.getFileOrFilesSize using unit code 3. While the result stays above 300, it deletes
 * the first five paths of the list that FileSizeUtils.orderByDate returns, then measures again.
 */
package com.nornetor.thecamhi.cloud.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.utils.FileSizeUtils;

import java.io.File;
import java.util.ArrayList;

public class DeleteCloudCacheFileService extends IntentService {

    public DeleteCloudCacheFileService() {
        super("DeleteCloudCacheFileService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            File cacheDir = new File(HiDataValue.getPathCameraVideoOSSDownLoadcache(this));
            if (!cacheDir.exists()){
                // A failed mkdirs is only logged; the size check still runs.
                boolean createSucces = cacheDir.mkdirs();
                Log.d("tedu", createSucces + "");
            }

//清空缓冲区
            Double cacheSize = FileSizeUtils.getFileOrFilesSize(HiDataValue.getPathCameraVideoOSSDownLoadcache(this), 3);
            Log.d("tedu--size", cacheSize+"");
            Double maxSize = Double.valueOf("300");
            // compareTo is positive only when the size is strictly above the limit, so a size of
            // exactly 300 is left alone.
            int comparison = cacheSize.compareTo(maxSize);//比较大小。同意精度
            ArrayList<String> result = new ArrayList<String>();
            while (comparison > 0) {

                //按日期删除最早的5个缓存文件
                result.addAll(FileSizeUtils.orderByDate(HiDataValue.getPathCameraVideoOSSDownLoadcache(this)));
                // Fewer than five files are all deleted; with none left the cleanup ends.
                if (result.isEmpty()) {
                    break;
                }
                for (int i = 0; i < 5 && i < result.size(); i++) {
                    deleteSingleFile(result.get(i));
                }
                // Cleared so the next pass starts from a fresh listing instead of adding to paths
                // that may already be deleted.
                result.clear();
                cacheSize = FileSizeUtils.getFileOrFilesSize(HiDataValue.getPathCameraVideoOSSDownLoadcache(this), 3);
                Log.d("tedu--size", cacheSize+"");
                comparison = cacheSize.compareTo(maxSize);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*删除单个文件*/
    private void deleteSingleFile(String filePath) {
        File file = new File(filePath);

        // Directories and missing paths are skipped and only logged.
        if (file.exists() && file.isFile()) {
            if (file.delete()) {
                Log.e("==cloud","删除单个文件" + filePath + "成功！");
            } else {
                Log.e("==cloud","删除单个文件" + filePath + "失败！");
            }
        } else {
            Log.e("==cloud","删除单个文件失败：" + filePath + "不存在！");
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w("==cloud","DeleteCloudCacheFileService 执行 onDestroy");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w("==cloud","DeleteCloudCacheFileService 执行 onCreate");
    }
}
