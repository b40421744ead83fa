package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * 上传进度：fileId 为 OSS 的文件名（ImageEven.fileName），progress 为 0-100
 */
public class ProgressEven {
    public String fileId;
    public int progress;
}
