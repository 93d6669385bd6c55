// Plain stand-in for the vendor video player of Tencent (com.tencent.qcload.playersdk): one source of a video.
package com.tencent.qcload.playersdk.util;

public class VideoInfo {

    public enum VideoType {
        MP4
    }

    public String description;
    public VideoType type;
    /** a file path or a URL */
    public String url;
}
