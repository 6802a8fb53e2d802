package com.nornetor.thecamhi.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Sizes of files and folders, and a folder's files by age. */
public class FileSizeUtils {
    private static final int SIZETYPE_B = 1;
    private static final int SIZETYPE_KB = 2;
    private static final int SIZETYPE_MB = 3;
    private static final int SIZETYPE_GB = 4;

    /**
     * The size of a file, or of everything under a folder, in sizeType units (SIZETYPE_B to
     * SIZETYPE_GB), with two decimals; 0 when the path does not exist.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        return formetFileSize(getSize(new File(filePath)), sizeType);
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static double formetFileSize(long fileSize, int sizeType) {
        double unit;
        switch (sizeType) {
            case SIZETYPE_B:
                unit = 1;
                break;
            case SIZETYPE_KB:
                unit = 1024;
                break;
            case SIZETYPE_MB:
                unit = 1048576;
                break;
            case SIZETYPE_GB:
                unit = 1073741824;
                break;
            default:
                return 0;
        }
        return Math.round(fileSize / unit * 100) / 100.0;
    }

    /** The paths of the files directly in dirPath, oldest (last modified) first. */
    public static List<String> orderByDate(String dirPath) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(dirPath).listFiles(File::isFile);
        if (files == null) {
            return paths;
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }
}
