package com.galsadex.mworkstation.activity.chat;

/**
 * Result of fetching the file of a video message.
 */
public interface OnMp4DownloadListener {
    void onMp4DownloadSuccess(String localPath);

    void onMp4DownloadFailed(Exception e);
}
