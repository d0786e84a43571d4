/*
 * Static access points for the business services. The media, upload/download and app experience
 * services are built anew on each call, while the record and voice playback services come from
 * their classes' getInstance.
 */
package com.melvenix.android.bizservice;

import com.melvenix.android.bizservice.service.AppExperienceService;
import com.melvenix.android.bizservice.service.MediaService;
import com.melvenix.android.bizservice.service.PlayVoiceService;
import com.melvenix.android.bizservice.service.RecordService;
import com.melvenix.android.bizservice.service.UploadAndDownloadService;

public class BizServiceFactory {
    public static IMediaService getMediaRecorderService() {
        return new MediaService();
    }

    public static IRecordService getRecordService() {
        return RecordService.getInstance();
    }

    /**
     * Returns the concrete type, as getUploadAndDownloadService does.
     */
    public static PlayVoiceService getPlayVoiceService(){
        return PlayVoiceService.getInstance();
    }

    public static UploadAndDownloadService getUploadAndDownloadService() {
        return new UploadAndDownloadService();
    }

    public static IAppExperienceService getAppExperienceService() {
        return new AppExperienceService();
    }
}
