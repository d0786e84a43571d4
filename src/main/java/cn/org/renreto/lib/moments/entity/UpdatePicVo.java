/*
 * Describes one picked file for upload, holding local and processed paths for an image and for a
 * video, plus a file type.
 */
package cn.org.renreto.lib.moments.entity;

/**
 * Description ：上传图片
 */
public class UpdatePicVo {

    public int fileType;//文件类型
    /**
     * UpdatePictureAdapter loads this path into the picture tile.
     */
    public String localUrl;//加载本地URL
    public String imgUrl;// 压缩图片路径
    public String localVideoUrl;//视频路径
    public String videoUrl;// 压缩视频路径

    /**
     * Stores all five values as given, without checking any path.
     */
    public UpdatePicVo(int fileType, String localUrl, String imgUrl, String localVideoUrl, String videoUrl) {
        this.fileType = fileType;
        this.localUrl = localUrl;
        this.imgUrl = imgUrl;
        this.localVideoUrl = localVideoUrl;
        this.videoUrl = videoUrl;
    }

    @Override
    public String toString() {
        // Builds a readable dump of all five fields, with the string values in single quotes.
        return "UpdatePicVo{" +
                "fileType=" + fileType +
                ", localUrl='" + localUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", localVideoUrl='" + localVideoUrl + '\'' +
                ", videoUrl='" + videoUrl + '\'' +
                '}';
    }
}
