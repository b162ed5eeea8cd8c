/*
 * Pairs a field name and a file name with content given either as a File or as a byte array.
 */
package com.dravelor.xiaqihui.okhttp;

import java.io.File;

/**
 * 封装上传的文件信息
 */
public class FileParam {
    private String fileName;
    private File uploadFile;
    private String name;
    private byte[] datas;

    /**
     * The path is wrapped in a File without checking that it exists.
     */
    public FileParam(String name, String fileName, String uploadFilePath) {
        this(name, fileName, new File(uploadFilePath));
    }

    /**
     * This form leaves uploadFile null, and the File forms leave datas null, so callers tell the
     * two forms apart by which getter is null.
     */
    public FileParam(String name, String fileName, byte[] datas) {
        this.name = name;
        this.fileName = fileName;
        this.datas = datas;
    }

    public FileParam(String name, String fileName, File uploadFile) {
        this.name = name;
        this.fileName = fileName;
        this.uploadFile = uploadFile;

    }

    public String getFieldName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public File getUploadFile() {
        return uploadFile;
    }

    public byte[] getDatas() {
        return datas;
    }

}
