/*
 * Empty upload and download contract, extending only IService.
 */
package com.melvenix.android.bizservice;

public interface IUploadAndDownloadService extends IService {
}
