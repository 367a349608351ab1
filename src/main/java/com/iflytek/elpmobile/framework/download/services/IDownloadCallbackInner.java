package com.iflytek.elpmobile.framework.download.services;

import java.io.Serializable;

/**
 * The callback form that travels to DownloadService inside the add intent, hence Serializable.
 */
public interface IDownloadCallbackInner extends IDownloadCallback, Serializable {
}
