package com.galsadex.mworkstation.video.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings handed to the recorder screen: size, time limits (ms), frame rates, bitrate and the
 * second at which the thumbnail is taken.
 */
public class MediaRecorderConfig implements Parcelable {
    private final boolean fullScreen;
    private final int smallVideoWidth;
    private final int smallVideoHeight;
    private final int recordTimeMax;
    private final int recordTimeMin;
    private final int maxFrameRate;
    private final int minFrameRate;
    private final int videoBitrate;
    private final int captureThumbnailsTime;
    private boolean GO_HOME;

    private MediaRecorderConfig(Buidler b) {
        fullScreen = b.fullScreen;
        smallVideoWidth = b.smallVideoWidth;
        smallVideoHeight = b.smallVideoHeight;
        recordTimeMax = b.recordTimeMax;
        recordTimeMin = b.recordTimeMin;
        maxFrameRate = b.maxFrameRate;
        minFrameRate = b.minFrameRate;
        videoBitrate = b.videoBitrate;
        captureThumbnailsTime = b.captureThumbnailsTime;
    }

    protected MediaRecorderConfig(Parcel in) {
        fullScreen = in.readByte() != 0;
        smallVideoWidth = in.readInt();
        smallVideoHeight = in.readInt();
        recordTimeMax = in.readInt();
        recordTimeMin = in.readInt();
        maxFrameRate = in.readInt();
        minFrameRate = in.readInt();
        videoBitrate = in.readInt();
        captureThumbnailsTime = in.readInt();
        GO_HOME = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (fullScreen ? 1 : 0));
        dest.writeInt(smallVideoWidth);
        dest.writeInt(smallVideoHeight);
        dest.writeInt(recordTimeMax);
        dest.writeInt(recordTimeMin);
        dest.writeInt(maxFrameRate);
        dest.writeInt(minFrameRate);
        dest.writeInt(videoBitrate);
        dest.writeInt(captureThumbnailsTime);
        dest.writeByte((byte) (GO_HOME ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaRecorderConfig> CREATOR = new Creator<MediaRecorderConfig>() {
        @Override
        public MediaRecorderConfig createFromParcel(Parcel in) {
            return new MediaRecorderConfig(in);
        }

        @Override
        public MediaRecorderConfig[] newArray(int size) {
            return new MediaRecorderConfig[size];
        }
    };

    public boolean getFullScreen() {
        return fullScreen;
    }

    public int getSmallVideoWidth() {
        return smallVideoWidth;
    }

    public int getSmallVideoHeight() {
        return smallVideoHeight;
    }

    public int getRecordTimeMax() {
        return recordTimeMax;
    }

    public int getRecordTimeMin() {
        return recordTimeMin;
    }

    public int getMaxFrameRate() {
        return maxFrameRate;
    }

    public int getMinFrameRate() {
        return minFrameRate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getCaptureThumbnailsTime() {
        return captureThumbnailsTime;
    }

    public boolean isGO_HOME() {
        return GO_HOME;
    }

    public static class Buidler {
        private boolean fullScreen;
        private int smallVideoWidth;
        private int smallVideoHeight = 480;
        private int recordTimeMax = 6000;
        private int recordTimeMin = 1500;
        private int maxFrameRate = 20;
        private int minFrameRate = 8;
        private int videoBitrate = 580000;
        private int captureThumbnailsTime = 1;

        public Buidler fullScreen(boolean fullScreen) {
            this.fullScreen = fullScreen;
            return this;
        }

        public Buidler smallVideoWidth(int width) {
            this.smallVideoWidth = width;
            return this;
        }

        public Buidler smallVideoHeight(int height) {
            this.smallVideoHeight = height;
            return this;
        }

        public Buidler recordTimeMax(int ms) {
            this.recordTimeMax = ms;
            return this;
        }

        public Buidler recordTimeMin(int ms) {
            this.recordTimeMin = ms;
            return this;
        }

        public Buidler maxFrameRate(int rate) {
            this.maxFrameRate = rate;
            return this;
        }

        public Buidler videoBitrate(int bitrate) {
            this.videoBitrate = bitrate;
            return this;
        }

        public Buidler captureThumbnailsTime(int second) {
            this.captureThumbnailsTime = second;
            return this;
        }

        public MediaRecorderConfig build() {
            return new MediaRecorderConfig(this);
        }
    }
}
